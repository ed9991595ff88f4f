/*
 * Dialog that stacks a list of DialogItem rows vertically inside a LinearLayout. The constructors
 * store their arguments and then call buildContent, which can prepend a language-picker button
 * row, asks each item to create its view, adds that view with margins taken from the item, and
 * joins the item titles into one content description on the root. Everything is built once, in the
 * constructor, so changing items afterwards does not rebuild the layout.
 */
package com.galnono.android.game.library.ui.dialog;

import android.app.Activity;
import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;

import app.core.AppContext;
import app.core.LayoutIds;
import app.core.StringIds;
import app.core.ViewIds;

import util.LocaleProvider;
import utils.ResUtils;

import java.util.List;

public class SettingsDialog extends BaseDialog {
    public List<DialogItem> items;
    public LinearLayout container;
    public Context context;
    public float ratio;
    public boolean showLanguage;

    public final void buildContent() {
        setContentView(LayoutIds.lib_dialog_settings);
        findViewById(ViewIds.v_root).setBackgroundResource(AppContext.config.dialogBackgroundRes);
        container = findViewById(ViewIds.v_container);
        StringBuilder sb = new StringBuilder();

        // The language row requires an AppCompatActivity context because its click handler casts
        // context to Activity; it is inserted at index 0 of the caller's own list, so that list
        // must be mutable and is changed in place.
        if (showLanguage && context instanceof AppCompatActivity) {
            ButtonSettingItem item = new ButtonSettingItem(ResUtils.getString(StringIds.lib_language));
            item.setNameColor(ResUtils.getColor(AppContext.config.textColorRes));
            item.setIconRes(LocaleProvider.getLanguageIcon()).setBackgroundRes(AppContext.config.buttonBackgroundRes);
            item.setTextColor(ResUtils.getColor(AppContext.config.secondaryTextColorRes));
            // Picking a language dismisses this settings dialog, and ratio is handed on to the
            // language dialog.
            item.setClickListener(view -> LocaleProvider.showLanguageDialog((Activity) context, l -> dismiss(), ratio));
            item.setAlpha(ratio);
            items.add(0, item);
        }

        for (int i = 0; i < items.size(); i++) {
            LinearLayout.LayoutParams lp = items.get(i).getLayoutParams();
            if (lp == null) {
                lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            }

            // The first row gets no top margin so the stack starts flush; each later row is
            // separated by its item's spacing, and the bottom margin comes from the item's weight
            // field.
            lp.topMargin = i == 0 ? 0 : items.get(i).spacing;
            lp.bottomMargin = items.get(i).weight;
            View v = items.get(i).createView(getContext(), container);
            container.addView(v, lp);
            // Titles are joined with a trailing space each; for example, items titled Sound and
            // Music give "Sound Music ".
            sb.append(items.get(i).title).append(" ");
        }

        findViewById(ViewIds.v_root).setContentDescription(sb.toString());
    }

    public SettingsDialog(Context context, List<DialogItem> items) {
        this(context, items, false);
    }

    public SettingsDialog(Context context, List<DialogItem> items, boolean showLanguage) {
        this(context, items, showLanguage, 1.0f);
    }

    public SettingsDialog(Context context, List<DialogItem> items, boolean showLanguage, float ratio) {
        super(context);
        this.context = context;
        this.items = items;
        this.ratio = ratio;
        this.showLanguage = showLanguage;
        // Because building happens here, every field it reads must be assigned before this call,
        // as it is above.
        buildContent();
    }
}
