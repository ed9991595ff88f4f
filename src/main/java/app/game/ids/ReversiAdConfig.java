/*
 * Describes this game's ad placements to the AdProductBase framework. configEntries lists pairs of
 * entry type and action id, and getEntries turns each pair into either a plain AdEntry or a styled
 * AdItem. getAdName maps action ids, offset by 4000, to the names in actionNames.
 */
package app.game.ids;

import nativead.AdItem;
import nativead.AdStyle;

import app.ad.AdEntry;
import app.ad.AdProductBase;

import app.core.ColorIds;
import app.core.DrawableIds;

import utils.ResUtils;

import java.util.ArrayList;
import java.util.List;

public class ReversiAdConfig extends AdProductBase {
    public static ReversiAdConfig instance;

    /**
     * Creates the instance lazily on the first call.
     */
    public static ReversiAdConfig getInstance() {
        if (instance == null) {
            instance = new ReversiAdConfig();
        }
        return instance;
    }

    /**
     * Indexed by action id minus 4000, so 4003 maps to "newDlg" and 4010 maps to "diamond".
     */
    public static String[] actionNames = {
            "bottom", "newGame", "settingChg", "newDlg",
            "hint", "settingDlg", "undo", "open",
            "result_page", "heart", "diamond"
    };

    // pairs of (entry type, action id)
    public static int[] configEntries = {
        3, 4000,
        2, 4000,
        3, 4003,
        2, 4003,
        3, 4005,
        2, 4005,
        1, 4001,
        0, 4001,
        1, 4002,
        0, 4002,
        1, 4004,
        0, 4004,
        1, 4006,
        0, 4006,
        4, 4007,
        1, 4008,
        0, 4008,
        1, 4009,
        0, 4009,
        1, 4010,
        0, 4010,
    };

    @Override
    public int getProductType() {
        return 4;
    }

    @Override
    public int getDefaultChannel() {
        return XmlResourceIds.reversi_remote_config_defaults;
    }

    public static String getAdName(int i) {
        // Ids from 4000 to 4999 are shifted to 0 to 999; raw values 0 to 10 also map directly.
        // Anything outside 0 to 10 after the shift, such as 4011, returns null.
        if (i >= 4000 && i < 5000)
            i -= 4000;
        if (i >= 0 && i < actionNames.length)
            return actionNames[i];
        return null;
    }

    @Override
    public List getEntries() {
        List entries = new ArrayList<>();
        // Steps by 2 through the flat pairs, reading the type at k and the action id at k + 1.
        for (int k = 0; k < configEntries.length; k += 2) {
            // Types 0, 1, 3 and 4 become plain entries. Type 2 becomes a native ad item styled
            // with the game's colors. Any other type is skipped.
            switch (configEntries[k]) {
                case 3:
                case 1:
                case 0:
                case 4:
                    entries.add(new AdEntry(configEntries[k], configEntries[k + 1]));
                    break;
                case 2:
                    AdStyle style = new AdStyle();
                    style.descColor = style.titleColor = ResUtils.getColor(ColorIds.reversi_native_ad_txt_color);
                    style.buttonBackground = ResUtils.getDrawable(DrawableIds.reversi_ad_button_bg02);
                    style.buttonTextColor = ResUtils.getColor(ColorIds.reversi_setting_dlg_btn_txt_color);
                    // The final flag is true only for action 4000, the "bottom" placement.
                    entries.add(new AdItem(configEntries[k], configEntries[k + 1], style, configEntries[k + 1] == 4000));
                    break;
            }
        }

        return entries;
    }

    @Override
    public boolean isSdkReady() {
        return super.isSdkReady();
    }

    @Override
    public boolean isPreloadEnabled() {
        // Always false, so ads for this product are never preloaded.
        return false;
    }
}
