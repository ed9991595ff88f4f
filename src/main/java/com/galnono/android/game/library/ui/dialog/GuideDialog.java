/*
 * Shows a paged guide in a dialog, each page pairing a GIF with a description and an optional
 * caption that follows GIF playback. The constructor inflates the layout, builds one indicator dot
 * per page when there are two or more, and installs a pager adapter that binds each page's views
 * into its GuideItem when the page is created. Each GuideItem's updateTask then polls those views
 * through ThreadHelper, changing the caption as playback moves. Dismissing the dialog marks every
 * item released so its polling stops, then forwards to any listener set through
 * setOnDismissListener.
 */
package com.galnono.android.game.library.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.core.AppContext;
import app.core.ColorIds;
import app.core.DimenIds;
import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.ViewIds;

import utils.DimenUtils;
import utils.ResUtils;
import utils.ThreadHelper;

import theme.ThemeInflater;
import theme.ThemeManager;

import java.util.List;

import pl.droidsonroids.gif.GifDrawable;
import pl.droidsonroids.gif.GifImageView;

public class GuideDialog extends BaseDialog {
    /**
     * Index of the page whose dot is highlighted; onPageSelected reads it to reset the old dot
     * before moving the highlight.
     */
    public int currentPage = 0;
    public ViewPager pager;
    public List<GuideItem> pages;
    public int dotResId;
    public int dotColorNormal;
    public int dotColorSelected;
    /**
     * Listener supplied by callers; it runs after the internal cleanup rather than replacing it.
     */
    public DialogInterface.OnDismissListener userDismissListener = null;
    /**
     * Installed through super.setOnDismissListener in the constructor, so caller listeners never
     * displace it. Stopping every item here ends each updateTask loop on its next run.
     */
    public DialogInterface.OnDismissListener dismissListener = new DialogInterface.OnDismissListener() {
        @Override
        public void onDismiss(DialogInterface dialog) {
            for (GuideItem p: pages) {
                p.stopAnimation();
            }
            if (userDismissListener != null)
                userDismissListener.onDismiss(dialog);
        }
    };

    /**
     * A caption that becomes current once GIF playback reaches time.
     */
    public static class GuideStep {
        public int time;
        public int textRes;
    }
    /**
     * One guide page. gifView and tipView are bound by the pager adapter when the page view is
     * created, not in the constructor.
     */
    public static class GuideItem {
        public int gifRes;
        public GifImageView gifView;
        public TextView tipView;
        public String description;
        public int textColor = 0;
        public List<GuideStep> timings = null;
        public ImageView dotView;
        public int offsetX = 0;
        public int offsetY = 0;

        /**
         * Once true, the next run of updateTask drops its view and timing references and stops
         * rescheduling; nothing in this class sets it back to false.
         */
        public boolean released = false;

        /**
         * The drawable id is resolved through the theme here, so gifRes always holds the
         * themed id.
         */
        public GuideItem(int ImageResId, String desc) {
            this.gifRes = ThemeManager.getInstance().resolveDrawableId(ImageResId);
            description = desc;
        }

        public void stopAnimation() {
            released = true;
        }

        public void setTextColor(int color) {
            textColor = color;
        }

        /**
         * tList must be non-empty and sorted by ascending time. The caption lookup reads its
         * first entry and stops at the first later entry.
         */
        public void setSteps(List<GuideStep> tList, int ofstX, int ofstY) {
            offsetX = ofstX;
            offsetY = ofstY;
            timings = tList;
            // Starts polling at once; if the page view has not been created yet, the task keeps
            // retrying every second until gifView is bound and laid out.
            ThreadHelper.post(updateTask);
        }

        // Shows the hint text matching the current GIF frame time, polling until the view is laid out
        public Runnable updateTask = new Runnable() {
            @Override
            public void run() {
                if (released) {
                    gifView = null;
                    tipView = null;
                    timings = null;
                    return;
                }
                // gifView is null until the adapter creates the page, and its width is zero until
                // layout, so the task waits in one-second steps rather than reading sizes too
                // early.
                if (gifView == null || gifView.getWidth() == 0) {
                    ThreadHelper.postDelayed(updateTask, 1000);
                    return;
                }
                // Margins are set only on the first pass, while the caption is still hidden; later
                // passes just change the text.
                if (tipView.getVisibility() != View.VISIBLE) {
                    tipView.setVisibility(View.VISIBLE);
                    FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) tipView.getLayoutParams();
                    if (offsetY > 0) {
                        int dw = gifView.getDrawable().getIntrinsicWidth();
                        int viewW = gifView.getWidth();
                        // Shifts the caption by the gap left when a narrower drawable is centred:
                        // for a 300 px drawable in a 500 px view the margin becomes offsetX + 100,
                        // and with no gap it is just offsetX.
                        lp.leftMargin = offsetX + (dw >= viewW ? 0 : ((viewW - dw) / 2));
                    }
                    if (offsetY > 0) {
                        int dh = gifView.getDrawable().getIntrinsicHeight();
                        int viewH = gifView.getHeight();
                        lp.topMargin = offsetY + (dh >= viewH ? 0: ((viewH - dh) / 2));
                    }
                    tipView.setLayoutParams(lp);
                }

                GifDrawable drawable = (GifDrawable) gifView.getDrawable();
                // A negative position is wrapped forward by one duration to bring it into the
                // clip's range.
                int positon = drawable.getCurrentPosition();
                if (positon<0)
                    positon += drawable.getDuration();
                // Picks the last step whose time has been reached: with steps at 0, 1500 and 3000
                // and position 2000, the loop keeps the 1500 step and breaks at 3000. Before the
                // first step's time, the first step is still shown.
                GuideStep hint = timings.get(0);
                for (GuideStep timedHint: timings) {
                    if (timedHint.time > positon)
                        break;
                    hint = timedHint;
                }
                // The caption is padded with a space on each side.
                tipView.setText(" " + ResUtils.getString(hint.textRes) + " ");
                // Refreshes five times a second until the item is released.
                ThreadHelper.postDelayed(updateTask, 200);
            }
        };
    }

    @Override
    public void setOnDismissListener(DialogInterface.OnDismissListener listener) {
        // Overridden to store the listener only, since the dialog's own dismiss listener must stay
        // in place to stop the caption polling.
        userDismissListener = listener;
    }

    public GuideDialog(Context context, List<GuideItem> pages) {
        super(context);
        // Inflated through the theme inflater from the application context so themed resources
        // apply.
        View contentView = ThemeInflater.from(AppContext.application).inflate(LayoutIds.lib_dialog_guide, null);
        TextView tvTitle = contentView.findViewById(ViewIds.tv_title);
        tvTitle.setBackgroundResource(AppContext.config.neutralBackground);
        tvTitle.setTextColor(ResUtils.getColor(AppContext.config.accentTextColor));

        contentView.setBackgroundResource(AppContext.config.dialogBackground);
        setContentView(contentView);
        dotResId = DrawableIds.lib_pager_hint;
        dotColorSelected = ResUtils.getColor(ColorIds.lib_pager_hint_select);
        dotColorNormal = ResUtils.getColor(ColorIds.lib_pager_hint);
        this.pages = pages;
        LinearLayout hintContainer = findViewById(ViewIds.hint_layout);
        // With one page or none, the dot row is hidden and every dotView stays null, which
        // onPageSelected checks for.
        if (this.pages.size() <= 1) {
            hintContainer.setVisibility(View.GONE);
        } else {
            LinearLayout container = (LinearLayout) (findViewById(ViewIds.container));
            FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) container.getLayoutParams();
            // Lifts the content by 44 dp to leave room for the dot row below it.
            lp.bottomMargin = DimenUtils.dpToPx(44);
            container.setLayoutParams(lp);
            for (GuideItem p : this.pages) {
                ImageView dotView = new ImageView(getContext());
                dotView.setImageResource(dotResId);
                LinearLayout.LayoutParams imgLp = new LinearLayout.LayoutParams(ResUtils.getDimension(DimenIds.dp6), ResUtils.getDimension(DimenIds.dp6));
                imgLp.gravity = Gravity.CENTER;
                imgLp.leftMargin = ResUtils.getDimension(DimenIds.dp2);
                imgLp.rightMargin = ResUtils.getDimension(DimenIds.dp2);
                dotView.setLayoutParams(imgLp);
                hintContainer.addView(dotView, imgLp);
                p.dotView = dotView;
                // Every dot starts unselected; the manual onPageSelected(0) below highlights the
                // first.
                dotView.setColorFilter(dotColorNormal);
            }
        }
        pager = findViewById(ViewIds.viewpager);
        // Keeps up to five pages on each side of the current one alive, so their views are not
        // rebuilt while swiping.
        pager.setOffscreenPageLimit(5);
        ViewPager.OnPageChangeListener onPageChangeListener = new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                try {
                    // Checking only the old page's dot works because dots exist for all pages or
                    // for none. Exceptions, such as an index outside pages, are printed and
                    // ignored, leaving currentPage unchanged.
                    if (pages.get(currentPage).dotView != null) {
                        pages.get(currentPage).dotView.setColorFilter(dotColorNormal);
                        pages.get(position).dotView.setColorFilter(dotColorSelected);
                    }
                    currentPage = position;
                }catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        };
        // Called by hand so the first dot is highlighted before any swipe; with currentPage 0 it
        // resets and then selects the same dot.
        onPageChangeListener.onPageSelected(0);
        pager.addOnPageChangeListener(onPageChangeListener);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                // instantiateItem returns the page view itself as the key, so identity comparison
                // suffices.
                return view == object;
            }
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                View view = ThemeInflater.from(AppContext.application).inflate(LayoutIds.lib_dialog_guide_page, null);
                GifImageView gifView = view.findViewById(ViewIds.iv_guide);
                TextView tvOnGif = view.findViewById(ViewIds.tv_on_gif);
                // These bindings let the item's updateTask find its views; destroyItem does not
                // clear them.
                pages.get(position).tipView = tvOnGif;
                GuideItem page = GuideDialog.this.pages.get(position);
                page.gifView = gifView;
                gifView.setImageResource(page.gifRes);

                TextView desc = view.findViewById(ViewIds.tv_desc);
                desc.setText(page.description);
                // A textColor of 0 keeps the colour from the page layout.
                if (page.textColor != 0)
                    desc.setTextColor(page.textColor);

                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

                return view;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }

        });
        // Must go through super, because this class's override only records a caller listener.
        super.setOnDismissListener(dismissListener);
    }

    @Override
     public void setTitle(CharSequence title) {
        // Looks the title up in the content view on each call rather than caching it.
        TextView tvTitle = (TextView) getContentView().findViewById(ViewIds.tv_title);
        tvTitle.setText(title);
    }
}
