/*
 * Holds app-wide storage paths and maps a game mode, difficulty level and win flag to a statistics
 * key name. The path fields are built from App.appContext when the class is first initialized, so
 * that context must already be set by then.
 */
package app.reversi;

import com.galnono.android.game.reversi.App;

public abstract class StatKeys {
    public static boolean enabled = true;
    public static String avatarDir = App.appContext.getFilesDir().getPath() + "/reversi_/avatar/";
    public static String bgImagePath = App.appContext.getFilesDir().getPath() + "/reversi_/bg.png";
    public static String videoDir = App.appContext.getFilesDir().getPath() + "/reversi_/video";

    /**
     * Only mode 0 has keys. Levels 1 to 5 give the Easy to Handicap keys, level 0 gives the Entry
     * keys, level 100 gives the People total whatever won is, and any other level gives null; for
     * example, (0, 3, true) returns Game_Reversi_Hard_Won.
     */
    public static String getStatKey(int mode, int level, boolean won) {
        if (mode != 0) {
            return null;
        }
        if (level != 0) {
            String prefix = "Game_Reversi_";
            if (level == 1) {
                StringBuilder sb = new StringBuilder(prefix);
                sb.append(won ? "Easy_Won" : "Easy_Total");
                return sb.toString();
            } else if (level == 2) {
                StringBuilder sb = new StringBuilder(prefix);
                sb.append(won ? "Medium_Won" : "Medium_Total");
                return sb.toString();
            } else if (level == 3) {
                StringBuilder sb = new StringBuilder(prefix);
                sb.append(won ? "Hard_Won" : "Hard_Total");
                return sb.toString();
            } else if (level == 4) {
                StringBuilder sb = new StringBuilder(prefix);
                sb.append(won ? "Expert_Won" : "Expert_Total");
                return sb.toString();
            } else if (level == 5) {
                StringBuilder sb = new StringBuilder(prefix);
                sb.append(won ? "Handicap_Won" : "Handicap_Total");
                return sb.toString();
            } else if (level != 100) {
                return null;
            } else {
                return "Game_Reversi_People_Total";
            }
        } else if (won) {
            return "Game_Reversi_Entry_Won";
        } else {
            return "Game_Reversi_Entry_Total";
        }
    }
}
