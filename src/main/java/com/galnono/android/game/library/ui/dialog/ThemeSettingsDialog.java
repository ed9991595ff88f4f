/*
 * Shows a tabbed dialog with one ViewPager page per ThemeOption and a row of title tabs above it.
 * setupViews, run from the constructor, builds one tab per option and a pager whose pages come
 * from each option's createView. A page-change listener restyles the tabs and records
 * selectedIndex, and a tab click moves the pager unless that index is in disabledIndices. Runnable
 * r reapplies the theme-dependent backgrounds from config, either through refreshTheme or through
 * ThemeManager between registerListener and unregisterListener. Showing the dialog sizes it from
 * the screen and then refreshes the current page.
 */
package com.galnono.android.game.library.ui.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galnono.android.game.library.ui.fooclasses.BaseTextView;

import app.core.AppContext;
import app.core.ColorIds;
import app.core.DimenIds;
import app.core.LayoutIds;
import app.core.ViewIds;

import utils.DeviceProfile;
import utils.ResUtils;

import theme.ThemeManager;

import java.util.ArrayList;
import java.util.List;

public class ThemeSettingsDialog extends BaseDialog {
    /**
     * Positions in this list are shared by the tabs, the pager pages and disabledIndices.
     */
    public List<ThemeOption> options;
    public int selectedIndex = 0;
    public ViewPager pager;
    public ViewPager.OnPageChangeListener pageListener;
    /**
     * A value of 0 leaves a tab's text color unchanged, here and in setColors and r.
     */
    public int selectedColor = 0;
    public int unselectedColor = 0;
    public List<TextView> tabViews;
    public Context context;
    public ArrayList<Integer> disabledIndices = new ArrayList<>();

    /**
     * Base for the per-cell data kept by pages such as BackgroundPage; a price above 0 makes the
     * grid show its price overlay.
     */
    public static abstract class ThemeEntry {
        public int labelRes;
        public int priceIconRes;
        public int price = 0;
    }

    /**
     * One tab and its page: name becomes the tab title, and color is the background resource the
     * tab gets while it is selected. The pager calls createView when it instantiates the page, and
     * refreshPages calls refresh.
     */
    public static abstract class ThemeOption {
        public String name;
        public int color;

        public void setTitle(String name) {
            this.name = name;
        }

        public void setBackgroundRes(int color) {
            this.color = color;
        }

        /**
         * Only forwards to setBackgroundRes; both set the selected tab's background resource.
         */
        public void setButtonBackground(int color) {
            setBackgroundRes(color);
        }

        public abstract View createView(Context context, ViewGroup parent);
        public abstract void refresh();
    }

    public ThemeSettingsDialog(Context context, List<ThemeOption> options, int selectedTextColor, int unselectedTextColor) {
        super(context);
        this.selectedColor = selectedTextColor;
        this.unselectedColor = unselectedTextColor;
        this.context = context;
        this.options = options;
        setupViews();
    }

    private void setupViews() {
        setContentView(LayoutIds.lib_dialog_theme_settings);
        tabViews = new ArrayList<>();

        findViewById(ViewIds.v_root).setBackgroundResource(AppContext.config.dialogBackground);

        pager = findViewById(ViewIds.viewpager);

        LinearLayout topBar = findViewById(ViewIds.v_toolbar_container);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams)topBar.getLayoutParams();
        lp.height = AppContext.config.iconSizeDp;
        if (lp.height < 0)
            AppContext.config.iconSizeDp = ResUtils.getDimension(DimenIds.dp48);
        topBar.setLayoutParams(lp);
        for (int i = 0; i < options.size(); i++) {
            BaseTextView tv = new BaseTextView(AppContext.application);
            tv.setSingleLine(true);
            tv.setLines(1);
            tv.setTextColor(ResUtils.getColor(ColorIds.white));
            tv.setIncludeFontPadding(false);
            tv.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            tv.setFocusable(true);
            // -1 repeats the marquee without end; a marquee scrolls only while its view is
            // selected, and onPageSelected selects just the current tab.
            tv.setMarqueeRepeatLimit(-1);
            tv.setHorizontallyScrolling(true);
            tv.setGravity(Gravity.CENTER);
            tv.setTextSize(TypedValue.COMPLEX_UNIT_PX,
                    ResUtils.getDimension(DimenIds.lib_button_text_size));
            tv.setText(options.get(i).name);
            // The index is stored as the tag so the shared click listener can read which tab was
            // clicked.
            tv.setTag(i);
            tv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (int)v.getTag();
                    if (!isEnabled(index)) {
                        return;
                    }
                    selectPage(index);
                }
            });
            tabViews.add(tv);
            // Zero width with weight 1 splits the bar equally between the tabs.
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1);
            topBar.addView(tv, layoutParams);
        }

        // Keeps up to five pages on each side alive, so with six or fewer options no page is
        // destroyed and rebuilt while swiping.
        pager.setOffscreenPageLimit(5);
        ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {
            int selectPadding = ResUtils.getDimension(DimenIds.dp6);
            @Override
            public void onPageScrolled(int position, float positionOffset,
                    int positionOffsetPixels) {}

            @Override
            public void onPageSelected(int position) {
                // Restyles every tab, not just the old and new ones, so no tab keeps the selected
                // look by mistake.
                for (int index = 0; index < tabViews.size(); index++) {
                    if (index == position) {
                        tabViews.get(index).setBackgroundResource(options.get(index).color);
                        if (selectedColor != 0)
                            tabViews.get(index).setTextColor(selectedColor);
                        tabViews.get(index).requestFocus();
                        tabViews.get(index).setSelected(true);
                    } else {
                        tabViews.get(index).setBackground(null);
                        if (unselectedColor != 0)
                            tabViews.get(index).setTextColor(unselectedColor);
                        tabViews.get(index).setSelected(false);
                    }
                    // Padding is reset on every tab each time, so selected and unselected tabs
                    // keep the same insets.
                    tabViews.get(index).setPadding(selectPadding, 0, selectPadding, 0);
                }

                selectedIndex = position;
                // The outside listener is told after selectedIndex is updated, so it can read the
                // new value.
                if (pageListener != null) {
                    pageListener.onPageSelected(position);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}
        };

        // Called directly before the pager has an adapter, so tab 0 is styled from the start;
        // pageListener is still unset here because this runs inside the constructor.
        pageChangeListener.onPageSelected(0);
        pager.addOnPageChangeListener(pageChangeListener);
        // The option builds each page when the pager needs it, and the view itself serves as the
        // key object that isViewFromObject compares by identity.
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return options.size();
            }

            @Override
            public boolean isViewFromObject(View arg0, Object arg1) {
                return arg0 == arg1;
            }

            @Override
            public Object instantiateItem(ViewGroup view, int position) {
                ThemeOption item = options.get(position);
                View v = item.createView(context, view);
                view.addView(v, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                return v;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
    }

    /**
     * Only tab clicks check this; swiping the pager does not.
     */
    public boolean isEnabled(int index) {
        return !disabledIndices.contains(index);
    }

    public void refreshCurrent() {
        refreshPages(pager.getCurrentItem());
    }

    /**
     * Indices at or beyond options.size() are skipped.
     */
    public void refreshPages(int... pages) {
        for (int index : pages) {
            if (index < options.size())
                options.get(index).refresh();
        }

    }

    /**
     * Reapplies the dialog and tab backgrounds from the current config, keyed by selectedIndex;
     * focus, selection and padding are left as they are.
     */
    public Runnable r = new Runnable() {
        @Override
        public void run() {
            findViewById(ViewIds.v_root)
                    .setBackground(ResUtils.getDrawable(AppContext.config.dialogBackground));

            for (int index = 0; index < tabViews.size(); index++) {
                if (index == selectedIndex) {
                    tabViews.get(index).setBackground(ResUtils.getDrawable(options.get(index).color));
                    if (selectedColor != 0)
                        tabViews.get(index).setTextColor(selectedColor);
                } else {
                    tabViews.get(index).setBackground(null);
                    if (unselectedColor != 0)
                        tabViews.get(index).setTextColor(unselectedColor);
                }
            }
        }
    };

    public void registerListener() {
        ThemeManager.getInstance().addListener(r);
    }

    public void unregisterListener() {
        ThemeManager.getInstance().removeListener(r);
    }

    /**
     * Animates the move except on low-end devices; the pager's change listener then restyles the
     * tabs.
     */
    public void selectPage(int index) {
        pager.setCurrentItem(index, !DeviceProfile.isLowEndDevice());
    }

    /**
     * A disabled tab is dimmed to half alpha and recorded only once; re-enabling restores full
     * alpha.
     */
    public void setTabEnabled(int index, boolean enabled) {
        try {
            if (enabled) {
                if (disabledIndices.size() == 1) {
                    disabledIndices.clear();
                } else {
                    disabledIndices.remove(Integer.valueOf(index));
                }
                tabViews.get(index).setAlpha(1f);
            } else {
                if (!disabledIndices.contains(index)) {
                    disabledIndices.add(index);
                    tabViews.get(index).setAlpha(0.5f);
                }
            }

        } catch (Exception e) {

        }
    }

    public void setColors(int selectedColor, int unselectedColor) {
        this.selectedColor = selectedColor;
        this.unselectedColor = unselectedColor;
        for (int i = 0; tabViews != null && i < tabViews.size(); i++) {
            if (i == selectedIndex) {
                if (selectedColor != 0)
                    tabViews.get(i).setTextColor(selectedColor);
            } else {
                if (unselectedColor != 0)
                    tabViews.get(i).setTextColor(unselectedColor);
            }
        }
    }

    public void refreshTheme() {
        r.run();
    }

    /**
     * Width is the shorter screen side, scaled by 0.9 in landscape: a 1920 by 1080 display gives
     * 972 in landscape, and 1080 by 1920 gives 1080 in portrait.
     */
    @Override
    public void show() {
        boolean landscape =
                getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Display d = getWindow().getWindowManager().getDefaultDisplay();
        Point s = new Point();
        d.getSize(s);
        show((int)(landscape ? Math.min(s.y, s.x) * 0.9f : Math.min(s.y, s.x) * 1.0f));
    }

    @Override
    public void show(int width) {
        // The current page is refreshed after showing, so its content reflects any changes made
        // before the dialog appeared.
        super.show(width);
        refreshCurrent();
    }
}
