/*
 * Lets the user pick an app language from a fixed table, and maps a Locale to the drawable that
 * shows that language's name. The static table pairs each language tag with a drawable and with
 * the row, text and image view ids in the locale layout. The dialog wires every row to apply its
 * tag through LocaleProvider and then close. findLanguageResource walks the same table in order
 * and falls back to the English drawable when nothing matches.
 */
package com.galnono.android.game.library.ui.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import app.core.AppContext;
import app.core.DrawableIds;
import app.core.LayoutIds;
import app.core.ViewIds;

import util.LocaleProvider;
import utils.ResUtils;

import theme.ThemeInflater;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LanguageDialog extends BaseDialog {
    /**
     * Table order matters, because findLanguageResource returns the first entry that matches.
     */
    public static List<LanguageItem> languages = new ArrayList<>();
    public static class LanguageItem {
        public int layoutRes;
        public int textRes;
        public String languageTag;
        public int languageNameRes;
        public int iconRes;
        /**
         * The fourth argument, languageIcon, is the id of an ImageView and goes into iconRes,
         * while the fifth, languageNameRes, is the drawable shown in that view.
         */
        public LanguageItem(int layoutRes, int textRes, String languageTag, int languageIcon, int languageNameRes) {
            this.layoutRes = layoutRes;
            this.textRes = textRes;
            this.languageTag = languageTag;
            this.languageNameRes = languageNameRes;
            this.iconRes = languageIcon;
        }
    }

    static {
        languages.add(new LanguageItem(ViewIds.layout_1, ViewIds.tv_1, "en-US", ViewIds.iv_1, DrawableIds.language_en));
        languages.add(new LanguageItem(ViewIds.layout_2, ViewIds.tv_2, "de", ViewIds.iv_2, DrawableIds.language_de));
        languages.add(new LanguageItem(ViewIds.layout_3, ViewIds.tv_3, "fr", ViewIds.iv_3, DrawableIds.language_fr));
        languages.add(new LanguageItem(ViewIds.layout_4, ViewIds.tv_4, "it", ViewIds.iv_4, DrawableIds.language_it));
        languages.add(new LanguageItem(ViewIds.layout_5, ViewIds.tv_5, "ja", ViewIds.iv_5, DrawableIds.language_jp));
        languages.add(new LanguageItem(ViewIds.layout_6, ViewIds.tv_6, "nl", ViewIds.iv_6, DrawableIds.language_nl));
        languages.add(new LanguageItem(ViewIds.layout_7, ViewIds.tv_7, "pl", ViewIds.iv_7, DrawableIds.language_pl));
        languages.add(new LanguageItem(ViewIds.layout_8, ViewIds.tv_8, "pt", ViewIds.iv_8, DrawableIds.language_pt));
        languages.add(new LanguageItem(ViewIds.layout_9, ViewIds.tv_9, "ru", ViewIds.iv_9, DrawableIds.language_ru));
        languages.add(new LanguageItem(ViewIds.layout_10, ViewIds.tv_10, "uz", ViewIds.iv_10, DrawableIds.language_uzb));
        languages.add(new LanguageItem(ViewIds.layout_11, ViewIds.tv_11, "es", ViewIds.iv_11, DrawableIds.language_es));
        languages.add(new LanguageItem(ViewIds.layout_12, ViewIds.tv_12, "zh-CN", ViewIds.iv_12, DrawableIds.language_ch));
        languages.add(new LanguageItem(ViewIds.layout_13, ViewIds.tv_13, "zh-TW", ViewIds.iv_13, DrawableIds.language_zh));
    }

    public LanguageDialog(Activity activity, float dim) {
        super(activity);
        View v = ThemeInflater.from(getContext()).inflate(LayoutIds.lib_dialog_locale, null);
        v.findViewById(ViewIds.v_root).setBackgroundResource(AppContext.config.dialogBackground);
        setContentView(v);
        // Each entry's view ids must exist in the inflated layout, since the lookups are used
        // without null checks.
        for (LanguageItem item : languages) {
            View layout = v.findViewById(item.layoutRes);
            layout.setBackgroundResource(AppContext.config.bottomImageBackground);
            layout.setAlpha(dim);
            // The captured item gives each row its own tag; the dialog closes right after the
            // locale is set.
            layout.setOnClickListener(l->{
                LocaleProvider.setLocale(activity, item.languageTag);
                dismiss();
            });
            TextView tv = layout.findViewById(item.textRes);
            tv.setTextColor(ResUtils.getColor(AppContext.config.backgroundColor));
            ImageView iv = layout.findViewById(item.iconRes);
            iv.setImageResource(item.languageNameRes);
        }

    }

    /**
     * For zh-TW, the zh-CN entry fails on country and, being Chinese, cannot match on language
     * alone, so the zh-TW entry is returned. en-GB matches en-US through the language-only clause.
     * A bare zh locale with no country matches neither Chinese entry and gets the English
     * drawable.
     */
    static public int findLanguageResource(Locale locale) {
        for (LanguageItem languageItem : languages) {
            Locale tmpLocal = Locale.forLanguageTag(languageItem.languageTag);
            // Chinese variants need a matching country; other languages match on the language alone
            if (tmpLocal.equals(locale) ||
                (tmpLocal.getLanguage().equalsIgnoreCase(locale.getLanguage()) &&
                 tmpLocal.getCountry().equalsIgnoreCase(locale.getCountry())) ||
                (!tmpLocal.getLanguage().equalsIgnoreCase("zh") &&
                 tmpLocal.getLanguage().equalsIgnoreCase(locale.getLanguage())))
                return languageItem.languageNameRes;
        }
        return DrawableIds.language_en;
    }

}
