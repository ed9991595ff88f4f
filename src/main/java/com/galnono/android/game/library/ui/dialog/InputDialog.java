/*
 * Asks the user for a line of text. The constructor sets the title, styles both buttons from
 * AppContext.config and wires them to forward clicks to positiveListener and negativeListener. The
 * text watcher is registered before the default text is set, so setting that text already fixes
 * the confirm button's first enabled state. getInputText returns the text as typed.
 */
package com.galnono.android.game.library.ui.dialog;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import app.core.AppContext;
import app.core.LayoutIds;
import app.core.ViewIds;

import utils.ResUtils;

public class InputDialog extends BaseDialog {
    public TextView confirmButton;
    public TextView cancelButton;
    public TextView titleView;
    public EditText inputField;
    public View.OnClickListener positiveListener;
    public View.OnClickListener negativeListener;

    public InputDialog(Context context, String title, String defaultText) {
        super(context);
        setContentView(LayoutIds.lib_dialog_edittext);
        View root = findViewById(ViewIds.v_root);
        root.setBackgroundResource(AppContext.config.background);
        titleView = findViewById(ViewIds.tv_title);
        titleView.setText(title);
        inputField = findViewById(ViewIds.tv_input);
        confirmButton = findViewById(ViewIds.tv_confirm);
        cancelButton = findViewById(ViewIds.tv_cancel);
        confirmButton.setBackgroundResource(AppContext.config.confirmBackground);
        cancelButton.setBackgroundResource(AppContext.config.cancelBackground);
        confirmButton.setTextColor(ResUtils.getColor(AppContext.config.textColor));
        cancelButton.setTextColor(ResUtils.getColor(AppContext.config.textColor));
        // The cancel button starts hidden and stays hidden unless a caller changes its visibility.
        cancelButton.setVisibility(View.GONE);
        confirmButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (positiveListener != null) {
                            positiveListener.onClick(v);
                        }
                    }
                }
        );
        cancelButton.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (negativeListener != null) {
                            negativeListener.onClick(v);
                        }
                    }
                }
        );
        // The confirm button is enabled only for non-blank input
        inputField.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Trimming makes whitespace-only input count as empty: "  " disables the button,
                // while " a " enables it.
                if (s.toString().trim().length() > 0) {
                    confirmButton.setEnabled(true);
                    confirmButton.setAlpha(1.0f);
                } else {
                    confirmButton.setEnabled(false);
                    confirmButton.setAlpha(0.5f);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        // This must come after addTextChangedListener. Setting the text fires onTextChanged, so an
        // empty, blank or null default leaves confirm disabled and faded from the start.
        inputField.setText(defaultText);
    }

    /**
     * Returns the raw text, including any surrounding spaces that the watcher ignores.
     */
    public String getInputText() {
        return inputField.getText().toString();
    }

    public void setInputBackground(int resId) {
        inputField.setBackgroundResource(resId);
    }

    public void setInputTextColor(int color) {
        inputField.setTextColor(color);
    }

    public void setButtonTextColor(int color) {
        cancelButton.setTextColor(color);
        confirmButton.setTextColor(color);
    }

    public void setPositiveButton(int resId, View.OnClickListener listener) {
        setPositiveButton(ResUtils.getString(resId), listener);
    }

    /**
     * Applies one color to the title, the input and both buttons, replacing the config colors.
     */
    public void setTextColor(int color) {
        cancelButton.setTextColor(color);
        confirmButton.setTextColor(color);
        titleView.setTextColor(color);
        inputField.setTextColor(color);
    }

    /**
     * Only stores the listener and reveals the button. Whether it is enabled stays under the text
     * watcher's control.
     */
    public void setPositiveButton(String text, View.OnClickListener listener) {
        confirmButton.setVisibility(View.VISIBLE);
        confirmButton.setText(text);
        positiveListener = listener;
    }
}
