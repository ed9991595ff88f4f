package com.galnono.android.game.library.ui.dialog;

import android.content.Context;

import app.core.StringIds;

import utils.ResUtils;

/**
 * Shows the build time under the version title, with one button that closes it.
 */
public class VersionInfoDialog extends MessageDialog {
    /**
     * buildTime is shown as the message text.
     */
    public VersionInfoDialog(Context context, String buildTime) {
        super(context, ResUtils.getString(StringIds.lib_version), buildTime);
        setPositiveButton(StringIds.lib_button_confirm, v -> dismiss());
    }

    /**
     * Only calls show(); the confirm button set in the constructor closes it.
     */
    public void showInfo() {
        show();
    }
}
