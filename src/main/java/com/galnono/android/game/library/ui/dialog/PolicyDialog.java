package com.galnono.android.game.library.ui.dialog;

import android.app.Activity;

import app.core.StringIds;

import utils.ResUtils;

/**
 * The user agreement, with accept and decline buttons set by the caller.
 */
public class PolicyDialog extends MessageDialog {
    public PolicyDialog(Activity activity) {
        super(activity, ResUtils.getString(StringIds.user_agreement), ResUtils.getString(StringIds.user_agreement_content));
    }

    /**
     * Gives both buttons the same background, so accept and decline look alike.
     */
    public void setButtonBackground(int resId) {
        getPositiveButton().setBackgroundResource(resId);
        getNegativeButton().setBackgroundResource(resId);
    }
}
