/*
 * Shows labelled statistics split into tabs: a strip of text tabs above a ViewPager holding one
 * RecyclerView page per StatisticsTab, each page listing that tab's StatisticsLine label/value
 * pairs. init builds both the tab strip and the pager from the list passed to the constructor, so
 * that list must be complete at construction. Tapping a tab moves the pager, and the pager's page
 * listener restyles every tab with the selected or unselected color and the selected tab's
 * background. Line colors fall back to nameColor and valueColor, which setTextColors can change
 * before pages bind; addOkButton reveals an optional footer button, and show sizes the dialog from
 * the screen.
 */
package com.galnono.android.game.library.ui.dialog;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Paint;
import android.graphics.Point;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.galnono.android.game.library.ui.fooclasses.BaseTextView;

import app.core.AppContext;
import app.core.DimenIds;
import app.core.LayoutIds;
import app.core.ViewIds;

import utils.ResUtils;

import decoration.SpaceItemDecoration;

import theme.ThemeInflater;

import java.util.ArrayList;
import java.util.List;

public class StatisticsDialog extends BaseDialog {
    public List<StatisticsTab> tabs;
    public List<TextView> tabViews;
    public int selectedColor;
    public int unselectedColor;
    /**
     * Used for lines whose color is left at the -2 default; it is read at bind time, so
     * setTextColors affects only rows bound afterwards.
     */
    public int valueColor;
    public int nameColor;
    /**
     * Optional extra callback, run after a tab tap has already switched the pager.
     */
    public View.OnClickListener tabClickListener;
    public ViewPager pager;
    /**
     * Read when tabs are restyled on a page change and when the ok button is added, so changing it
     * takes effect only at those points.
     */
    public float alpha = 1.0f;
    public TextView titleView;

    public StatisticsDialog(Context context, List<StatisticsTab> dataLists, int selected, int unselected) {
        super(context);
        this.tabs = dataLists;
        this.selectedColor = selected;
        // Name and value colors start as the selected color until setTextColors is called.
        this.valueColor = selected;
        this.nameColor = selected;
        this.unselectedColor = unselected;
        init();
    }

    private void init() {
        tabViews = new ArrayList<>();
        setContentView(LayoutIds.lib_dialog_statistics);
        findViewById(ViewIds.v_root).setBackgroundResource(AppContext.config.dialogBackgroundRes);
        titleView = findViewById(ViewIds.tv_title);
        titleView.setTextColor(ResUtils.getColor(AppContext.config.textColorRes));
        pager = findViewById(ViewIds.viewpager);
        LinearLayout tabsLayout = findViewById(ViewIds.v_toolbar_container);

        for (int i = 0; i < tabs.size(); i++) {
            TextView textView = new BaseTextView(AppContext.application);
            textView.setSingleLine(true);
            textView.setLines(1);
            // Only the first tab starts out selected; an unselected color of 0 counts as unset
            // here, so the other tabs fall back to the selected color.
            textView.setTextColor(i == 0 ? selectedColor : (unselectedColor == 0 ? selectedColor : unselectedColor));
            textView.setIncludeFontPadding(false);
            // Marquee scrolling needs a single line, focusability and the selected state; the page
            // listener selects only the active tab, so only its long title scrolls, and a repeat
            // limit of -1 repeats forever.
            textView.setEllipsize(TextUtils.TruncateAt.MARQUEE);
            textView.setFocusable(true);
            textView.setMarqueeRepeatLimit(-1);
            textView.setHorizontallyScrolling(true);
            textView.setGravity(Gravity.CENTER);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, ResUtils.getDimen(DimenIds.lib_button_text_size));
            textView.setText(tabs.get(i).title);
            // The tag stores the tab index, so the shared click logic can pick the matching page.
            textView.setTag(i);
            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    pager.setCurrentItem((int) view.getTag());
                    if (tabClickListener != null) {
                        tabClickListener.onClick(view);
                    }
                }
            });
            tabViews.add(textView);
            // Width 0 with weight 1 splits the strip evenly among the tabs.
            tabsLayout.addView(textView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.MATCH_PARENT, 1.0f));
        }



        // Keeps up to six pages alive on each side of the current one, so with seven or fewer tabs
        // every page stays instantiated once it has been created.
        pager.setOffscreenPageLimit(6);
        ViewPager.OnPageChangeListener changeListener = new ViewPager.OnPageChangeListener() {
            // Reapplied after each background swap, since giving a view a drawable background can
            // replace its padding with the drawable's own.
            public int padding = ResUtils.getDimen(DimenIds.dp6);
            @Override
            public void onPageSelected(int position) {

                for (int i = 0; i < tabViews.size(); i++) {
                    if (i == position) {
                        tabViews.get(i).setBackgroundResource(tabs.get(i).backgroundRes);
                        tabViews.get(i).setTextColor(selectedColor);
                        tabViews.get(i).requestFocus();
                        tabViews.get(i).setSelected(true);
                    } else {
                        tabViews.get(i).setBackground(null);
                        tabViews.get(i).setTextColor(unselectedColor);
                        tabViews.get(i).setSelected(false);
                    }
                    tabViews.get(i).setAlpha(alpha);
                    tabViews.get(i).setPadding(padding, 0, padding, 0);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {}

            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}
        };
        // Invoked by hand before registering the listener, so tab 0 gets its selected styling and
        // focus before any page change happens.
        changeListener.onPageSelected(0);
        pager.addOnPageChangeListener(changeListener);
        
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // One page per tab view; tabViews has exactly one entry per entry in tabs.
                return tabViews.size();
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Each page is built fresh by createPage and added to the pager, then returned as
                // its own key, which isViewFromObject compares by identity.
                RecyclerView view = createPage(position);
                container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                return view;
            }

            @Override
            public boolean isViewFromObject(View view, Object o) {
                return view == o;
            }
        });
    }

    /**
     * Builds the list for one tab; the adapter captures position and reads tabs.get(position) on
     * every count and bind, so the tab's items list is consulted at bind time, not copied.
     */
    public final RecyclerView createPage(final int position) {
        RecyclerView view = (RecyclerView) ThemeInflater.from(AppContext.application)
                .inflate(LayoutIds.lib_recyclerview, null, false);
        view.setLayoutManager(new LinearLayoutManager(getContext()));
        view.addItemDecoration(new SpaceItemDecoration(ResUtils.getDimen(DimenIds.dp12)));
        view.hasFixedSize();
        RecyclerView.Adapter adapter = new RecyclerView.Adapter() {
            @Override
            public StatisticsViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                return new StatisticsViewHolder(ThemeInflater.from(AppContext.application)
                        .inflate(LayoutIds.lib_statistics_line, parent, false));
            }

            @Override
            public int getItemCount() {
                return tabs.get(position).items.size();
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int idx) {
                bind((StatisticsViewHolder) holder, idx);
            }

            public void bind(StatisticsViewHolder vh, int itemIndex) {
                StatisticsTab tab = tabs.get(position);
                StatisticsLine line = tab.items.get(itemIndex);
                vh.nameView.setText(line.label);
                vh.valueView.setText(line.value);

                // -1 is the no-icon marker from StatisticsLine; the icon is hidden explicitly in
                // that case because holders are recycled and may still show a previous line's
                // icon.
                if (line.iconRes != -1) {
                    vh.iconView.setVisibility(View.VISIBLE);
                    vh.iconView.setImageResource(tabs.get(position).items.get(itemIndex).iconRes);
                } else {
                    vh.iconView.setVisibility(View.GONE);
                }
                // -2 is the unset marker: any other value colors both label and value, including
                // -1, which as an ARGB int is opaque white.
                if (-2 != line.color) {
                    vh.nameView.setTextColor(line.color);
                    vh.valueView.setTextColor(line.color);
                } else {
                    vh.nameView.setTextColor(nameColor);
                    vh.valueView.setTextColor(valueColor);
                }
            }

            @Override
            public int getItemViewType(int position) {
                // Every row uses the same holder type.
                return 0;
            }
        };
        view.setAdapter(adapter);
        return view;
    }

    /**
     * Reveals the footer button and fills it in; -1 for textColor, bgRes or iconRes keeps the
     * layout's default. Returns the text view so callers can adjust it further.
     */
    public TextView addOkButton(String text, int iconRes, int bgRes, int textColor, boolean underline, View.OnClickListener clickListener) {
        View okButton = findViewById(ViewIds.v_ok);
        okButton.setVisibility(View.VISIBLE);

        TextView tvOk = okButton.findViewById(ViewIds.tv_ok);
        tvOk.setVisibility(View.VISIBLE);
        if (textColor != -1) {
            tvOk.setTextColor(textColor);
        }
        tvOk.setText(text);
        if (bgRes != -1) {
            okButton.setBackgroundResource(bgRes);
        }
        if (iconRes != -1) {
            ImageView imageView = okButton.findViewById(ViewIds.iv_ok);
            imageView.setVisibility(View.VISIBLE);
            okButton.findViewById(ViewIds.iv_ok_blank).setVisibility(View.VISIBLE);
            imageView.setImageResource(iconRes);
        }
        okButton.setOnClickListener(clickListener);
        okButton.setAlpha(alpha);
        if (underline) {
            tvOk.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
        }
        return tvOk;
    }

    /**
     * Passes -1 as the icon so none is shown; the second argument is passed through as bgRes, so
     * -1 keeps the default background.
     */
    public TextView addTextOkButton(String text, int backgroundColor, int textColor, boolean underline, View.OnClickListener clickListener) {
        return addOkButton(text, -1, backgroundColor, textColor, underline, clickListener);
    }


    public void setSecondButtonVisible(boolean show) {
        View okButton = findViewById(ViewIds.v_ok_2);
        okButton.setVisibility(show ? View.VISIBLE : View.GONE);
    }

    /**
     * Applies the size in dp to both footer text views, so both must exist in the inflated layout.
     */
    public void setTextSize(int size) {
        TextView tvOk = findViewById(ViewIds.tv_ok);
        tvOk.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
        TextView tvOk2 = findViewById(ViewIds.tv_ok_2);
        tvOk2.setTextSize(TypedValue.COMPLEX_UNIT_DIP, size);
    }

    public void setTextColors(int nColor, int vColor) {
        nameColor = nColor;
        valueColor = vColor;
    }

    public void setPageHeight(int height) {
        if (pager == null) return;
        // The cast requires the pager's parent to be a LinearLayout.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) pager.getLayoutParams();
        lp.height = height;
        pager.setLayoutParams(lp);
    }


    @Override
    public void setTitle(CharSequence title) {
        // The title view is made visible only once a title is set.
        titleView.setVisibility(View.VISIBLE);
        titleView.setText(title);
    }

    @Override
    public void show() {
        boolean isLandscape = getContext().getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
        Display display = getWindow().getWindowManager().getDefaultDisplay();
        Point size = new Point();
        display.getSize(size);
        // Height uses the shorter screen side: for a 1080x1920 portrait screen, 1080 * 1.2 = 1296
        // px; in landscape, 1080 * 0.9 = 972 px.
        int height = isLandscape ? (int) (Math.min(size.y, size.x) * 0.9f) : (int) (Math.min(size.y, size.x) * 1.2);
        super.show(height);
    }

    /**
     * Non-static inner class holding the three views of one statistics row.
     */
    public class StatisticsViewHolder extends RecyclerView.ViewHolder {

        public TextView nameView;
        public TextView valueView;
        public ImageView iconView;

        public StatisticsViewHolder(View v) {
            super(v);

            nameView = v.findViewById(ViewIds.tv_name);
            valueView = v.findViewById(ViewIds.tv_value);
            iconView = v.findViewById(ViewIds.iv_name_icon);
        }
    }


    public static class StatisticsLine {
        public String label;
        public String value;
        /**
         * -1 for iconRes and -2 for color are the not-set markers that bind checks.
         */
        public int iconRes = -1;
        public int color = -2;

        public StatisticsLine(String label, String value) {
            this.label = label;
            this.value = value;
        }
    }

    public static class StatisticsTab {
        public List<StatisticsLine> items;
        public String title;
        /**
         * Drawable shown behind this tab's label while its page is selected.
         */
        public int backgroundRes;
    }


}
