/*
 * Displays a currency dialog with a title, a current-amount line, a description, two or three
 * reward rows, and a confirm area that holds a video icon, an amount and a status text. Colors,
 * icons and backgrounds all come from AppContext.config. The constructor sets one click handler on
 * the confirm area, which forwards to confirmListener. setVideoButton and setWaitButton set that
 * listener and enable the area only when it is non-null, while setWaitText disables the area to
 * show a message.
 */
package com.galnono.android.game.library.ui.dialog;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AppContext;
import app.core.LayoutIds;
import app.core.ViewIds;

import utils.ResUtils;

import java.util.List;

public class DiamondDialog extends BaseDialog {
    public View confirmLayout;
    /**
     * Read on each click, and ignored while it is null.
     */
    public View.OnClickListener confirmListener;
    public ImageView videoIcon;
    public ImageView diamondIcon;

    public DiamondDialog(Context context, String title, String subtitle, long amount, String description, List rewards, boolean hasVideo) {
        super(context);
        setContentView(LayoutIds.lib_dialog_diamond);
        View rootLayout = findViewById(ViewIds.v_root);
        rootLayout.setBackgroundResource(AppContext.config.background);
        TextView titleText = findViewById(ViewIds.tv_title);
        titleText.setText(title);
        titleText.setTextColor(ResUtils.getColor(AppContext.config.titleTextColor));

        TextView subtitleText = findViewById(ViewIds.tv_current);
        subtitleText.setTextColor(ResUtils.getColor(AppContext.config.titleTextColor));
        subtitleText.setText(subtitle);

        TextView amountText = findViewById(ViewIds.tv_diamond_num);
        amountText.setTextColor(ResUtils.getColor(AppContext.config.titleTextColor));
        // Concatenating with an empty string turns the long into decimal text.
        amountText.setText(amount + "");

        TextView descText = findViewById(ViewIds.tv_desc);
        descText.setText(description);
        descText.setTextColor(ResUtils.getColor(AppContext.config.titleTextColor));
        // An alpha of 0.6 fades the description. styleText applies the same value to the reward
        // rows.
        descText.setAlpha(0.6f);

        ImageView amountIcon = findViewById(ViewIds.iv_diamond);
        amountIcon.setImageResource(AppContext.config.diamondIcon);

        confirmLayout = findViewById(ViewIds.v_confirm);
        videoIcon = confirmLayout.findViewById(ViewIds.iv_video);
        videoIcon.setImageResource(AppContext.config.videoIcon);
        diamondIcon = confirmLayout.findViewById(ViewIds.iv_diamond_btn);
        diamondIcon.setImageResource(AppContext.config.diamondIcon);
        confirmLayout.setBackgroundResource(AppContext.config.confirmBackground);
        confirmLayout.setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (confirmListener != null) {
                            confirmListener.onClick(v);
                        }
                    }
                }
        );

        TextView amountText2 = confirmLayout.findViewById(ViewIds.tv_diamond_num2);
        amountText2.setTextColor(ResUtils.getColor(AppContext.config.textColor));
        // Only a positive configured height overrides the layout. The params are changed in place
        // without setLayoutParams, which works here because the dialog has not been laid out yet.
        if (AppContext.config.buttonHeight > 0) {
            ViewGroup.LayoutParams layoutParams = confirmLayout.getLayoutParams();
            layoutParams.height = AppContext.config.buttonHeight;
        }

        // rewards must hold at least two RewardItem entries. A third is optional, and without it
        // the third row is hidden.
        RewardItem reward = (RewardItem) rewards.get(0);
        TextView rewardText = styleText(findViewById(ViewIds.tv_name_1));
        rewardText.setText(reward.name);
        rewardText = styleText(findViewById(ViewIds.tv_value_1));
        rewardText.setText(reward.value);
        ImageView rewardIcon = findViewById(ViewIds.iv_diamond_1);
        rewardIcon.setImageResource(AppContext.config.diamondIcon);

        reward = (RewardItem) rewards.get(1);
        rewardText = styleText(findViewById(ViewIds.tv_name_2));
        rewardText.setText(reward.name);
        rewardText = styleText(findViewById(ViewIds.tv_value_2));
        rewardText.setText(reward.value);
        rewardIcon = findViewById(ViewIds.iv_diamond_2);
        rewardIcon.setImageResource(AppContext.config.diamondIcon);

        if (rewards.size() >= 3) {
            reward = (RewardItem) rewards.get(2);
            rewardText = styleText(findViewById(ViewIds.tv_name_3));
            rewardText.setText(reward.name);
            rewardText = styleText(findViewById(ViewIds.tv_value_3));
            rewardText.setText(reward.value);
            rewardIcon = findViewById(ViewIds.iv_diamond_3);
            rewardIcon.setImageResource(AppContext.config.diamondIcon);
        } else {
            View rewardItem = findViewById(ViewIds.v_mission_3);
            rewardItem.setVisibility(View.GONE);
        }
    }

    /**
     * Applies the title color and 0.6 alpha, then returns the same view so it can wrap
     * findViewById inline.
     */
    public final TextView styleText(TextView textView) {
        textView.setTextColor(ResUtils.getColor(AppContext.config.titleTextColor));
        textView.setAlpha(0.6f);
        return textView;
    }

    /**
     * Same as setWaitButton with no video text, so the status line stays hidden.
     */
    public void setVideoButton(long amount, View.OnClickListener listener) {
        setWaitButton(null, amount, listener);
    }

    /**
     * A null listener leaves the area visible but disabled at half alpha. The status text is
     * hidden first and shown again only for a non-empty video string. For example, video "" with a
     * listener gives an enabled button showing just the amount and the diamond icon.
     */
    public void setWaitButton(String video, long amount, View.OnClickListener listener) {
        confirmLayout.setVisibility(View.VISIBLE);
        confirmLayout.setAlpha(listener != null ? 1.0f : 0.5f);
        confirmLayout.setEnabled(listener != null);
        TextView amountText = confirmLayout.findViewById(ViewIds.tv_diamond_num2);
        amountText.setVisibility(View.VISIBLE);
        amountText.setText(amount + "");
        diamondIcon.setVisibility(View.VISIBLE);
        TextView videoText = confirmLayout.findViewById(ViewIds.tv_video_desc);
        videoText.setVisibility(View.GONE);
        confirmListener = listener;
        if (video != null && video.length() > 0) {
            videoText = confirmLayout.findViewById(ViewIds.tv_video_desc);
            videoText.setTextColor(ResUtils.getColor(AppContext.config.textColor));
            videoText.setText(video);
            videoText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Recolors only the amount text inside the confirm area.
     */
    public void setTitleColor(int color) {
        TextView amountText = confirmLayout.findViewById(ViewIds.tv_diamond_num2);
        amountText.setTextColor(color);
    }

    /**
     * Shows the message and disables the area at half alpha. The stored listener is kept, but
     * clicks are blocked while the area is disabled. The amount and the diamond icon keep whatever
     * visibility they had.
     */
    public void setWaitText(String message) {
        confirmLayout.setVisibility(View.VISIBLE);
        confirmLayout.setAlpha(0.5f);
        confirmLayout.setEnabled(false);
        TextView videoText = confirmLayout.findViewById(ViewIds.tv_video_desc);
        videoText.setTextColor(ResUtils.getColor(AppContext.config.textColor));
        videoText.setText(message);
        videoText.setVisibility(View.VISIBLE);
    }

    /**
     * Holds the name and value texts for one reward row.
     */
    public static class RewardItem {
        public String name;
        public String value;

        public RewardItem(String name, String value) {
            this.name = name;
            this.value = value;
        }
    }
}
