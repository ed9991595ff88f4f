/*
 * Shows a single-button notice whose message and button text come from the caller, styled from
 * AppContext.config. The button forwards taps to a listener set later through setConfirmListener,
 * and setDismissEnabled can block it.
 */
package com.galnono.android.game.library.ui.dialog;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppContext;
import app.core.LayoutIds;
import app.core.ViewIds;

import utils.ResUtils;

public class NoNetworkDialog extends BaseDialog {
    public TextView confirmButton;
    public View.OnClickListener clickListener;

    public NoNetworkDialog(Context context, String title, String buttonText) {
        super(context);
        setContentView(LayoutIds.lib_dialog_no_network);
        findViewById(ViewIds.v_root).setBackgroundResource(AppContext.config.dialogBackground);

        TextView tvTitle = findViewById(ViewIds.tv_message);
        tvTitle.setTextColor(ResUtils.getColor(AppContext.config.textColor));
        tvTitle.setText(title);

        confirmButton = findViewById(ViewIds.tv_confirm);
        confirmButton.setText(buttonText);
        confirmButton.setBackgroundResource(AppContext.config.positiveBackground);
        confirmButton.setTextColor(ResUtils.getColor(AppContext.config.accentTextColor));
        // Forwards to clickListener. Until setConfirmListener is called, taps do nothing.
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null)
                    clickListener.onClick(v);
            }
        });
        if (AppContext.config.buttonHeight > 0) {
            // The cast requires the button's parent to be a LinearLayout; another container type
            // would throw here.
            LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) confirmButton.getLayoutParams();
            lp.height = AppContext.config.buttonHeight;
        }
    }

    public void setDismissEnabled(boolean e) {
        // Disabling also dims the button to half opacity, so it visibly cannot be tapped.
        confirmButton.setEnabled(e);
        confirmButton.setAlpha(e?1.0f:0.5f);
    }

    public void setConfirmListener(View.OnClickListener l) {
        // Can be replaced or set to null at any time, since the button's handler reads this field
        // on each tap.
        clickListener = l;
    }
}
