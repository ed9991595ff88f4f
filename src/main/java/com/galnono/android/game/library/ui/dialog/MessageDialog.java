/*
 * Builds a message dialog with an optional title, an optional icon and a confirm and cancel
 * button. The constructor attaches fixed click handlers that forward to listener fields, so
 * setPositiveButton and setNegativeButton can change the text and listener at any time after
 * construction. The cancel button starts hidden and appears once setNegativeButton is called;
 * neither handler dismisses the dialog in this class.
 */
package com.galnono.android.game.library.ui.dialog;

import android.content.Context;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import app.core.AppContext;
import app.core.LayoutIds;
import app.core.ViewIds;

import utils.ResUtils;

public class MessageDialog extends BaseDialog {
	private View vBottomBtnLayout;
	private View.OnClickListener negativeBtnListener;
	private View.OnClickListener positiveBtnListener;
	private TextView tvConfirm;
	protected TextView tvCancel;
	private TextView tvMessage;
	LinearLayout titleRow;
	private ImageView ivTitle;
	TextView tvTitle;
	
	public MessageDialog(Context context, String title, String msg) {
		super(context);
		setContentView(LayoutIds.lib_dialog_message);

		// An empty or null title hides the title view instead of showing blank text.
		if (TextUtils.isEmpty(title)) {
			((TextView) findViewById(ViewIds.tv_title)).setVisibility(View.GONE);
		} else {
			((TextView) findViewById(ViewIds.tv_title)).setText(title);
		}
		ivTitle = findViewById(ViewIds.iv_title);
		titleRow = findViewById(ViewIds.title_row);
		tvMessage = findViewById(ViewIds.tv_message);
		tvMessage.setText(msg);

		findViewById(ViewIds.v_root).setBackgroundResource(AppContext.config.dialogBackground);

		vBottomBtnLayout = findViewById(ViewIds.bottom_btn_layout);

		tvConfirm = findViewById(ViewIds.tv_confirm);
		tvConfirm.setBackgroundResource(AppContext.config.positiveBackground);
		tvConfirm.setTextColor(ResUtils.getColor(AppContext.config.accentTextColor));

		tvCancel = findViewById(ViewIds.tv_cancel);
		tvCancel.setBackgroundResource(AppContext.config.neutralBackground);
		tvCancel.setTextColor(ResUtils.getColor(AppContext.config.accentTextColor));

		if (AppContext.config.buttonHeight > 0) {
			tvConfirm.getLayoutParams().height = AppContext.config.buttonHeight;
			tvCancel.getLayoutParams().height = AppContext.config.buttonHeight;
		}

		tvConfirm.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With no listener set, a tap does nothing.
				if (positiveBtnListener != null) {
					positiveBtnListener.onClick(v);
				}
			}
		});
		tvCancel.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (negativeBtnListener != null) {
					negativeBtnListener.onClick(v);
				}
			}
		});
		// Cancel stays hidden until setNegativeButton is called.
		tvCancel.setVisibility(View.GONE);

		// Only null hides the message; an empty string leaves the view visible.
		if (msg == null) {
			((TextView) findViewById(ViewIds.tv_message)).setVisibility(View.GONE);
		}

		// Applied last so title and message take the configured text colour; button colours change
		// only through setButtonTextColor.
		setTextColor(ResUtils.getColor(AppContext.config.textColor));
	}
	
	public TextView getNegativeButton() {
		return tvCancel;
	}

	public TextView getPositiveButton() {
		return tvConfirm;
	}

	public void setBottomBtnLayoutVisibility(boolean visibility) {
		vBottomBtnLayout.setVisibility(visibility ? View.VISIBLE : View.GONE);
	}

	public void setButtonTextColor(int color) {
		tvCancel.setTextColor(color);
		tvConfirm.setTextColor(color);
	}

	public void setMessage(String message) {
		tvMessage.setText(message);
	}

	public void setMessageGravity(int gravity) {
		tvMessage.setGravity(gravity);
	}

	public void setNegativeButton(int negativeRes, View.OnClickListener listener) {
		setNegativeButton(ResUtils.getString(negativeRes), listener);
	}

	public void setNegativeButtonText(String text) {
		tvCancel.setText(text);
	}

	public void setPositiveButton(int positiveRes, View.OnClickListener listener) {
		setPositiveButton(ResUtils.getString(positiveRes), listener);
	}

	/**
	 * Same effect as setTitleAndMsgColor.
	 */
	public void setTextColor(int color) {
		((TextView) findViewById(ViewIds.tv_title)).setTextColor(color);
		((TextView) findViewById(ViewIds.tv_message)).setTextColor(color);
	}

	public void setTitleAlignToLeft() {
		if (titleRow != null) {
			// The cast requires titleRow to sit in a FrameLayout; another parent type would throw
			// here.
			FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) titleRow.getLayoutParams();
			layoutParams.gravity = Gravity.LEFT;
			titleRow.setLayoutParams(layoutParams);
		}
	}
	
	public void setTitleAndMsgColor(int textColor) {
		((TextView) findViewById(ViewIds.tv_title)).setTextColor(textColor);
		((TextView) findViewById(ViewIds.tv_message)).setTextColor(textColor);
	}
	
	public void setTitleIcon(int resID) {
		// Does nothing when the layout has no icon view.
		if (ivTitle != null) {
			ivTitle.setImageResource(resID);
			ivTitle.setVisibility(View.VISIBLE);
		}
	}

	public void setNegativeButton(String text, View.OnClickListener onClickListener) {
		// Also reveals the button row, in case setBottomBtnLayoutVisibility(false) hid it.
		vBottomBtnLayout.setVisibility(View.VISIBLE);
		tvCancel.setVisibility(View.VISIBLE);
		tvCancel.setText(text);
		negativeBtnListener = onClickListener;
	}

	public void setPositiveButton(String text, View.OnClickListener onClickListener) {
		vBottomBtnLayout.setVisibility(View.VISIBLE);
		tvConfirm.setVisibility(View.VISIBLE);
		tvConfirm.setText(text);
		positiveBtnListener = onClickListener;
	}


}
