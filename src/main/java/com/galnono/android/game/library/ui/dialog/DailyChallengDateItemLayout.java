/*
 * A day cell in a daily-challenge calendar. Once inflated from XML, it looks up its child views
 * into public fields for callers to fill in, and colors its three text views with the configured
 * text color.
 */
package com.galnono.android.game.library.ui.dialog;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import app.core.AppContext;
import app.core.ViewIds;

import utils.ResUtils;

public class DailyChallengDateItemLayout extends LinearLayout {
    public TextView bottomText;
    public TextView contentText;
    public View contentLayout;
    public View coverLayout;
    public View innerLayout;
    public ImageView image1;
    public TextView topText;
    public ImageView coverImage;

    public DailyChallengDateItemLayout(Context ctx, @Nullable AttributeSet attrs) {
        super(ctx, attrs);
    }

    @Override
    public void onFinishInflate() {
        // The fields stay null until inflation finishes. The three text views must exist in the
        // layout, since they are used right away; views under the other ids are only stored and
        // may be null.
        super.onFinishInflate();
        image1 = this.findViewById(ViewIds.img_1);
        coverImage = this.findViewById(ViewIds.img_cover);

        topText = this.findViewById(ViewIds.tv_top);
        topText.setTextColor(ResUtils.getColor(AppContext.config.textColor));
        contentText = this.findViewById(ViewIds.tv_content);
        contentText.setTextColor(ResUtils.getColor(AppContext.config.textColor));
        bottomText = this.findViewById(ViewIds.tv_bottom);
        bottomText.setTextColor(ResUtils.getColor(AppContext.config.textColor));

        contentLayout = this.findViewById(ViewIds.content_layout);
        coverLayout = this.findViewById(ViewIds.cover_layout);
        innerLayout = this.findViewById(ViewIds.inner_layout);

    }


}
