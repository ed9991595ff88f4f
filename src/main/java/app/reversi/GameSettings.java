/*
 * Wraps a single SharedPreferences store behind typed getters and setters for settings, per-level
 * statistics and one-time flags. One shared object is made by init and read through getInstance,
 * which returns null until init has run. Each setter opens its own editor and calls apply, so the
 * value is visible to later reads on this object at once, while the disk write finishes in the
 * background. Statistic keys join a prefix, the level and playAs; for example, level 3 and playAs
 * 1 give "KEY_WIN_TIMES_3_1".
 */
package app.reversi;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.text.TextUtils;

import com.galnono.android.game.library.background.GameBackground;

import utils.DeviceProfile;

import java.util.ArrayList;
import java.util.List;

public class GameSettings {
    public static GameSettings instance;
    /**
     * Chosen once in the constructor, and every read and write in this class goes to this store.
     */
    public final SharedPreferences prefs;

    public GameSettings(Context appContext) {
        SharedPreferences defaultPrefs = PreferenceManager.getDefaultSharedPreferences(appContext);
        // Use the named prefs file when the default preferences are empty
        if (defaultPrefs.getAll().size() <= 0) {
            // Mode 0 is Context.MODE_PRIVATE.
            defaultPrefs = appContext.getSharedPreferences("reversi__prefs", 0);
        }
        prefs = defaultPrefs;
    }

    /**
     * Fallback for getRule when "KEY_RULE" has never been stored.
     */
    public final int getDefaultRule() {
        return 0;
    }

    public static GameSettings getInstance(){
        return instance;
    }

    /**
     * Replaces any earlier instance; call this before any getInstance user runs.
     */
    public static void init(Context appContext) {
        instance = new GameSettings(appContext);
    }

    public String getString(String key, String def) {
        return prefs.getString(key, def);
    }

    public String getStringOrNull(String key) {
        return prefs.getString(key, null);
    }

    public boolean getBoolean(String key, boolean def) {
        return prefs.getBoolean(key, def);
    }

    public int getInt(String key, int def) {
        return prefs.getInt(key, def);
    }

    /**
     * Only an upper bound is applied: a stored 12 with maxValue 9 returns 9, and negative values
     * pass unchanged.
     */
    public int getIntClamped(String key, int def, int maxValue) {
        int v = prefs.getInt(key, def);
        return v > maxValue ? maxValue : v;
    }

    public long getLong(String key, long def) {
        return prefs.getLong(key, def);
    }

    public boolean contains(String key) {
        return prefs.contains(key);
    }

    public void removeValue(String key) {
        prefs.edit().remove(key).apply();
    }

    public boolean isEInkMode() {
        // If the user never set the key, device detection supplies the answer.
        return getBoolean("KEY_E_INK_MODE", DeviceProfile.isEInkDevice());
    }

    public void setBoolean(String key, boolean value) {
        prefs.edit().putBoolean(key, value).apply();
    }

    public void setInt(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    /**
     * Clamps before storing, with no lower bound, so value 15 and maxValue 10 store 10.
     */
    public void setIntClamped(String key, int value, int maxValue) {
        int v = value > maxValue ? maxValue : value;
        prefs.edit().putInt(key, v).apply();
    }

    public void setLong(String key, long value) {
        prefs.edit().putLong(key, value).apply();
    }

    public void setStringPref(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Writes exactly as setStringPref does; both store a string under the given key.
     */
    public void setStringValue(String key, String value) {
        prefs.edit().putString(key, value).apply();
    }

    /**
     * Missing keys read as 0. For example, level 2 and playAs 1 read "KEY_WIN_TIMES_2_1".
     */
    public int getWinTimes(int level, int playAs) {
        return prefs.getInt("KEY_WIN_TIMES_" + level + "_" + playAs, 0);
    }

    public int getLoseTimes(int level, int playAs) {
        return prefs.getInt("KEY_LOSE_TIMES_" + level + "_" + playAs, 0);
    }

    public int getTotalTimes(int level, int playAs) {
        return prefs.getInt("KEY_TOTAL_TIMES_" + level + "_" + playAs, 0);
    }

    /**
     * Passes rule as the first argument and level as the second. With rules only {0}, this sums
     * "KEY_TOTAL_TIMES_0_0" through "KEY_TOTAL_TIMES_0_5".
     */
    public int getTotalTimesAll() {
        int[] levels = new int[]{0, 1, 2, 3, 4, 5};
        int[] rules = new int[]{0};
        int count = 0;
        for (int level : levels) {
            for (int rule : rules) {
                count += getTotalTimes(rule, level);
            }
        }
        return count;
    }

    public int getDrawTimes(int level, int playAs) {
        return prefs.getInt("KEY_DRAW_TIMES_" + level + "_" + playAs, 0);
    }

    public void setWinTimes(int level, int playAs, int times) {
        prefs.edit().putInt("KEY_WIN_TIMES_" + level + "_" + playAs, times).apply();
    }

    public void setLoseTimes(int level, int playAs, int times) {
        prefs.edit().putInt("KEY_LOSE_TIMES_" + level + "_" + playAs, times).apply();
    }

    public void setTotalTimesValue(int level, int playAs, int times) {
        prefs.edit().putInt("KEY_TOTAL_TIMES_" + level + "_" + playAs, times).apply();
    }

    public void setDrawTimes(int level, int playAs, int times) {
        prefs.edit().putInt("KEY_DRAW_TIMES_" + level + "_" + playAs, times).apply();
    }

    public void setAvgTime(int level, int playAs, int time) {
        prefs.edit().putInt("KEY_AVG_TIME_" + level + "_" + playAs, time).apply();
    }

    public int getAvgTime(int level, int playAs) {
        return prefs.getInt("KEY_AVG_TIME_" + level + "_" + playAs, 0);
    }

    public void setMinTime(int level, int playAs, int time) {
        prefs.edit().putInt("KEY_MIN_TIME_" + level + "_" + playAs, time).apply();
    }

    public int getMinTime(int level, int playAs) {
        return prefs.getInt("KEY_MIN_TIME_" + level + "_" + playAs, 0);
    }

    public void setRecommendVersion(int gameNum) {
        prefs.edit().putInt("reversi_Game_Num", gameNum).apply();
    }

    public boolean isRateDlgShown() {
        return prefs.getBoolean("KEY_RATE_DLG_SHOWN", false);
    }

    public boolean isPolicyDlgShown() {
        return prefs.getBoolean("KEY_POLICY_DLG_SHOWN", false);
    }

    /**
     * Reads the counter stored under "KEY_RATE_CLICK_TIMES", which defaults to 0.
     */
    public int getRateState() {
        return prefs.getInt("KEY_RATE_CLICK_TIMES", 0);
    }

    public void markRateDlgShown() {
        prefs.edit().putBoolean("KEY_RATE_DLG_SHOWN", true).apply();
    }

    public void setPolicyDlgShown(boolean shown) {
        prefs.edit().putBoolean("KEY_POLICY_DLG_SHOWN", shown).apply();
    }

    public boolean isNightMode() {
        return prefs.getBoolean("KEY_NIGHT_MODE", false);
    }

    public void setNightMode(boolean shown) {
        prefs.edit().putBoolean("KEY_NIGHT_MODE", shown).apply();
    }

    public boolean isSoundOn() {
        return prefs.getBoolean("KEY_ENABLE_SOUND", true);
    }

    public void setSoundOn(boolean show) {
        prefs.edit().putBoolean("KEY_ENABLE_SOUND", show).apply();
    }

    public long getGamePauseTime() {
        return prefs.getLong("KEY_GAME_PAUSE_TIME", 0);
    }

    public void setGamePauseTime(long time) {
        prefs.edit().putLong("KEY_GAME_PAUSE_TIME", time).apply();
    }

    public int getRandomThemeId() {
        return prefs.getInt("KEY_RANDOM_THEME_ID", 1);
    }

    public void setRandomThemeId(int time) {
        prefs.edit().putInt("KEY_RANDOM_THEME_ID", time).apply();
    }

    public int getBackground() {
        // Unset keys fall back to GameBackground.defaultBgId, as does getRandomGbId.
        return prefs.getInt("KEY_BACKGROUND", GameBackground.defaultBgId);
    }

    public void setBackground(int time) {
        prefs.edit().putInt("KEY_BACKGROUND", time).apply();
    }

    public int getRandomGbId() {
        return prefs.getInt("KEY_RANDOM_GB_ID", GameBackground.defaultBgId);
    }

    public void setRandomGbId(int time) {
        prefs.edit().putInt("KEY_RANDOM_GB_ID", time).apply();
    }

    /**
     * Returns the raw stored string; getComputerThinkTimeValue parses it to a float.
     */
    public String getComputerThinkTime() {
        return prefs.getString("KEY_COMPUTER_THINK_TIME_2", "2.5");
    }

    public void setComputerThinkTime(String time) {
        prefs.edit().putString("KEY_COMPUTER_THINK_TIME_2", time).apply();
    }

    public void setPlayAs(int playAs) {
        prefs.edit().putInt("KEY_PLAY_AS", playAs).apply();
    }

    public int getPlayAs() {
        // Defaults to 2 when no choice has been stored.
        return prefs.getInt("KEY_PLAY_AS", 2);
    }

    public long getMoreGameStartTime() {
        return prefs.getLong("KEY_MORE_GAME_START_TIME", 0);
    }

    public void setMoreGameStartTime(long time) {
        prefs.edit().putLong("KEY_MORE_GAME_START_TIME", time).apply();
    }

    public void setTheme(String theme) {
        prefs.edit().putString("KEY_THEME", theme).apply();
    }

    public String getTheme() {
        return prefs.getString("KEY_THEME", null);
    }

    public void setThemeId(int theme) {
        prefs.edit().putInt("KEY_THEME_ID", theme).apply();
    }

    public int getThemeId() {
        return prefs.getInt("KEY_THEME_ID", 1);
    }

    /**
     * A stored value that is not numeric, such as "abc", falls back to 2.5f instead of throwing.
     */
    public float getComputerThinkTimeValue() {
        try {
            return Float.parseFloat(prefs.getString("KEY_COMPUTER_THINK_TIME_2", "2.5"));
        } catch (Exception e) {
            return 2.5f;
        }
    }

    public void recordUnlimitHintTime() {
        prefs.edit().putLong("LastUnlimitHintTime", System.currentTimeMillis()).apply();
    }

    // Unlimited hints last 12 hours from the recorded time
    public boolean hasUnlimitedHint() {
        // A key that was never recorded reads 0, so the difference is the full current time and
        // the check is false.
        long lastTime = prefs.getLong("LastUnlimitHintTime", 0);
        // The window is 24 * 3600 * 500 = 43,200,000 ms. Math.abs also accepts a stored time up to
        // that far in the future, for example after the clock is moved back.
        return Math.abs(System.currentTimeMillis() - lastTime) < 24 * 3600 * 500;
    }

    public void recordUnlimitUndoTime() {
        prefs.edit().putLong("LastUnlimitUndoTime", System.currentTimeMillis()).apply();
    }

    // Unlimited undos last 12 hours from the recorded time
    public boolean hasUnlimitedUndo() {
        // Same 43,200,000 ms window as hasUnlimitedHint, but kept under its own key, so hints and
        // undos expire independently.
        long lastTime = prefs.getLong("LastUnlimitUndoTime", 0);
        return Math.abs(System.currentTimeMillis() - lastTime) < 24 * 3600 * 500;
    }

    public int getRule() {
        return prefs.getInt("KEY_RULE", getDefaultRule());
    }

    public void setLastAddAdProbTime(long time) {
        prefs.edit().putLong("KEY_LAST_ADD_AD_PROB_TIME", time).apply();
    }

    public long getLastAddAdProbTime() {
        return prefs.getLong("KEY_LAST_ADD_AD_PROB_TIME", 0);
    }

    public void setAutoHighlight(boolean value) {
        prefs.edit().putBoolean("KEY_HIGHLIGHT_MOVEABLE_PIECES", value).apply();
    }

    public boolean isAutoHighlight() {
        return prefs.getBoolean("KEY_HIGHLIGHT_MOVEABLE_PIECES", true);
    }

    public void setBestScore(String value, int level) {
        prefs.edit().putString("KEY_BEST_SCORE_" + level, value).apply();
    }

    public String getBestScore(int level) {
        return prefs.getString("KEY_BEST_SCORE_" + level, "--:--");
    }

    /**
     * The list is stored as one '#'-joined string per pos, and empty pieces are dropped. So
     * "a.png#b.png#" yields [a.png, b.png], and a missing key yields an empty list.
     */
    public List getAvatarFiles(int pos) {
        List result = new ArrayList<>();
        for (String f : prefs.getString("KEY_AVATAR_FILES" + pos, "").split("#")) {
            if (!TextUtils.isEmpty(f)) {
                result.add(f);
            }
        }
        return result;
    }

    /**
     * Every element gets a trailing '#', so an empty list stores "". Elements must be Strings, or
     * the cast throws. A '#' inside a name would split it into two entries when read back.
     */
    public void setAvatarFiles(List files, int pos) {
        StringBuilder sb = new StringBuilder();
        for (Object f : files) {
            sb.append((String) f);
            sb.append("#");
        }
        prefs.edit().putString("KEY_AVATAR_FILES" + pos, sb.toString()).apply();
    }

    public long getDiamondNum() {
        // A player with no stored value starts with 10.
        return getLong("KEY_DIAMOND_NUM", 10);
    }

    public void setDiamondNum(long num) {
        setLong("KEY_DIAMOND_NUM", num);
    }
}
