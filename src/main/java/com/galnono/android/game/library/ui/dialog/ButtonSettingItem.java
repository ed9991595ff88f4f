/*
 * Builds one dialog row made of an optional name label and a tappable button area with an icon,
 * button text, up to two description lines, and a badge or dot. Configuration lives in public
 * fields: createView inflates the row layout, applies every field, and keeps references to the
 * created views. Each setter stores its value and, when those views already exist, also pushes it
 * to them, so most setters work before or after createView; setAlpha and setHideName are only read
 * by createView. The click handler, badge, dot, alpha and content description all sit on
 * badgeLayout rather than on the root view.
 */
package com.galnono.android.game.library.ui.dialog;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galnono.android.game.library.ui.fooclasses.BadgeLinearLayout;

import app.core.AppContext;
import app.core.DimenIds;
import app.core.LayoutIds;
import app.core.ViewIds;

import utils.ResUtils;

import theme.ThemeInflater;

public class ButtonSettingItem extends DialogItem {
    public View rootView = null;
    public View.OnClickListener nameClickListener;
    public String buttonText;
    /**
     * Badge bitmap position and size, forwarded unchanged to BadgeLinearLayout.setBadge both at
     * creation and from setBadge.
     */
    public int badgeX, badgeY, badgeSize;
    public boolean showDot;
    public Bitmap badgeBitmap;
    /**
     * Zero means unset: createView then uses the configured secondary text color for the button
     * text and both description lines.
     */
    public int textColor = 0;

    /**
     * Zero leaves the icon view as the layout inflates it; any other value is a drawable resource
     * shown in iconView.
     */
    public int iconRes = 0;
    public ImageView iconView;

    public int descIconRes = 0;
    public int descTopMargin = 0;

    public String descText, descText2;
    public TextView descView, descView2;

    public ImageView descIconView;
    public View descContainer;

    public View.OnClickListener clickListener;
    public float alpha = 1.0f;

    public TextView nameView;
    public TextView buttonView;
    public boolean hideName = false;
    /**
     * -1 keeps the layout's own background; any other value is a drawable resource applied to
     * badgeLayout.
     */
    public int backgroundRes = -1;
    public BadgeLinearLayout badgeLayout;

    public ButtonSettingItem(String text) {
        super(text);
    }

    public ButtonSettingItem setAlpha(float alpha) {
        this.alpha = alpha;
        return this;
    }


    @Override
    public View createView(Context context, ViewGroup parent) {
        // Inflated from the application context through ThemeInflater instead of the passed
        // context; attachToRoot is false, so the caller adds the view with its own layout params.
        View v = ThemeInflater.from(AppContext.application).inflate(LayoutIds.lib_setting_item_button, parent, false);
        rootView = v;

        badgeLayout = v.findViewById(ViewIds.v_button);
        iconView = v.findViewById(ViewIds.button_icon);
        if (iconRes != 0) {
            iconView.setVisibility(View.VISIBLE);
            iconView.setImageDrawable(ResUtils.getDrawable(iconRes));
        }
        if (-1 != backgroundRes) {
            badgeLayout.setBackground(ResUtils.getDrawable(backgroundRes));
        }

        // With the name hidden, the button area is widened to fill the row; otherwise it may be
        // pinned to the dp104 width when the config asks for fixed button widths.
        if (hideName) {
            v.findViewById(ViewIds.tv_name).setVisibility(View.GONE);
            badgeLayout.getLayoutParams().width = LinearLayout.LayoutParams.MATCH_PARENT;
        } else {
            if (AppContext.config.fixedButtonWidth) {
                badgeLayout.getLayoutParams().width = ResUtils.getDimen(DimenIds.dp104);
            }
            nameView = v.findViewById(ViewIds.tv_name);
            nameView.setText(title);
            // A nonzero padding value inherited from DialogItem is applied as the name's text
            // color; zero falls back to the configured text color.
            if (padding != 0) {
                nameView.setTextColor(padding);
            } else {
                nameView.setTextColor(ResUtils.getColor(AppContext.config.textColorRes));
            }
            if (nameClickListener != null) {
                v.findViewById(ViewIds.tv_name).setOnClickListener(nameClickListener);
            }
        }

        // Every row gets the same height from the app config, whether or not the name is shown.
        badgeLayout.getLayoutParams().height = AppContext.config.itemHeight;

        buttonView = v.findViewById(ViewIds.tv_button);
        if (!TextUtils.isEmpty(buttonText)) {
            buttonView.setText(buttonText);
        }
        if (textColor != 0) {
            buttonView.setTextColor(textColor);
        } else {
            buttonView.setTextColor(ResUtils.getColor(AppContext.config.secondaryTextColorRes));
        }

        descView = v.findViewById(ViewIds.tv_button_desc);
        descView2 = v.findViewById(ViewIds.tv_button_desc2);
        descIconView = v.findViewById(ViewIds.button_desc_icon);
        descContainer = v.findViewById(ViewIds.button_desc_container);
        // The description container becomes visible only when descText is non-empty; descText2 on
        // its own does not change the container's visibility.
        if (!TextUtils.isEmpty(descText)) {
            descContainer.setVisibility(View.VISIBLE);
            descView.setText(descText);
            if (descTopMargin != 0) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) descView.getLayoutParams();
                lp.topMargin = descTopMargin;
                descView.setLayoutParams(lp);
            }
        }
        if (!TextUtils.isEmpty(descText2)) {
            descView2.setText(descText2);
            if (descTopMargin != 0) {
                LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) descView.getLayoutParams();
                lp.topMargin = descTopMargin;
                descView2.setLayoutParams(lp);
            }
        }
        if (descIconRes != 0) {
            descIconView.setImageDrawable(AppContext.application.getDrawable(descIconRes));
        }

        if (textColor != 0) {
            descView.setTextColor(textColor);
            descView2.setTextColor(textColor);
        } else {
            descView.setTextColor(ResUtils.getColor(AppContext.config.secondaryTextColorRes));
            descView2.setTextColor(ResUtils.getColor(AppContext.config.secondaryTextColorRes));
        }

        // Badge, dot, click listener and alpha are applied after all child views are set up;
        // buttonText doubles as the accessibility description, so an unset buttonText gives the
        // button no description.
        badgeLayout.setBadge(badgeBitmap, badgeX, badgeY, badgeSize);
        badgeLayout.setShowDot(showDot);
        badgeLayout.setOnClickListener(clickListener);
        badgeLayout.setContentDescription(buttonText);
        badgeLayout.setAlpha(alpha);
        return v;
    }

    public ButtonSettingItem setHideName(boolean hide) {
        this.hideName = hide;
        return this;
    }

    public ButtonSettingItem setBackgroundRes(int res) {
        this.backgroundRes = res;
        if (badgeLayout != null) {
            badgeLayout.setBackground(ResUtils.getDrawable(res));
        }
        return this;
    }

    /**
     * Unlike createView, a zero resource here actively hides an icon view that already exists.
     */
    public ButtonSettingItem setIconRes(int iconRes) {
        this.iconRes = iconRes;
        if (iconView != null) {
            if (iconRes == 0) {
                iconView.setVisibility(View.GONE);
            } else {
                iconView.setVisibility(View.VISIBLE);
                iconView.setImageDrawable(ResUtils.getDrawable(iconRes));
            }
        }

        return this;
    }

    /**
     * An empty or null text hides the live button text view, whereas createView in that case just
     * leaves the layout's default text.
     */
    public ButtonSettingItem setButtonText(String text) {
        this.buttonText = text;
        if (buttonView != null) {
            if (TextUtils.isEmpty(text)) {
                buttonView.setVisibility(View.GONE);
            } else {
                buttonView.setVisibility(View.VISIBLE);
                buttonView.setText(text);
            }
        }

        return this;
    }

    /**
     * Updates the button and both description views together; descView2 is present whenever
     * descView is, since createView looks up both in the same pass.
     */
    public ButtonSettingItem setTextColor(int color) {
        this.textColor = color;
        if (buttonView != null) {
            buttonView.setTextColor(color);
        }

        if (descView != null) {
            descView.setTextColor(color);
            descView2.setTextColor(color);
        }
        return this;
    }

    /**
     * Returns nothing, so unlike most setters here it cannot be chained.
     */
    public void setBadge(Bitmap bitmap, int posX, int posY, int drawableSize) {
        this.badgeBitmap = bitmap;
        this.badgeX = posX;
        this.badgeY = posY;
        this.badgeSize = drawableSize;

        if (badgeLayout != null) {
            badgeLayout.setBadge(bitmap, badgeX, badgeY, badgeSize);
        }
    }

    public ButtonSettingItem setClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
        if (badgeLayout != null) {
            badgeLayout.setOnClickListener(clickListener);
        }
        return this;
    }

    /**
     * Controls only the dot flag, which is separate from the bitmap badge set by setBadge.
     */
    public void setShowBadge(boolean show) {
        this.showDot = show;
        if (badgeLayout != null) {
            badgeLayout.setShowDot(show);
        }
    }
}
