/*
 * Wraps the remote preference store and reads the game's tuning values from it by fixed key names.
 * The constructor initializes the store, installs the XML defaults and then starts a fetch. Every
 * getter is a direct lookup of one key. Integer getters narrow the stored long with intValue.
 */
package app.game.ids;

import com.galnono.android.game.reversi.App;

import remote.config.PreferenceStore;

import app.reversi.StatKeys;

public class RemoteConfigReader {
    public PreferenceStore config;

    /**
     * Exceptions are printed and swallowed, so construction always completes. If the failure
     * happens before getInstance returns, config stays null.
     */
    public RemoteConfigReader() {
        try {
            PreferenceStore.init(App.appContext, StatKeys.enabled);

            config = PreferenceStore.getInstance();
            // The defaults resource supplies values for keys that have not yet been fetched.
            config.setDefault(XmlResourceIds.reversi_remote_config_defaults);
            config.fetch();

        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    public int getRecommendVersion() {
        // A value beyond the int range is truncated by intValue.
        return config.getLong("reversi_Game_Num").intValue();
    }

    public boolean isEasyOpen(int index) {
        return config.getBoolean("reversi_Easy_Use_Open");
    }

    public int getHeartLimit() {
        return config.getLong("reversi_heart_num_limit").intValue();
    }

    public boolean isEntryOpen(int index) {
        return config.getBoolean("reversi_Entry_Use_Open");
    }

    public int getEasyRandomStepFreq(int index) {
        return config.getLong("reversi_Easy_Random_Step_Freq").intValue();
    }

    public long getNetworkDlgSkipTime() {
        // Kept as a long, unlike the int getters, so the full stored value is returned.
        return config.getLong("reversi_network_dlg_skip_button_time");
    }

    public int getResumeDlgTime() {
        return config.getLong("reversi_Show_Resume_Dlg_Time").intValue();
    }

    public int getEasyRandomStepSelect(int index) {
        return config.getLong("reversi_Easy_Random_Step_Select").intValue();
    }

    public int getEntryRandomStepFreq(int index) {
        return config.getLong("reversi_Entry_Random_Step_Freq").intValue();
    }

    public long getStartNetworkDlgTime() {
        return config.getLong("reversi_start_network_dlg_time");
    }

    public int getEntryRandomStepSelect(int index) {
        return config.getLong("reversi_Entry_Random_Step_Select").intValue();
    }

    public long getStartupTime() {
        return config.getLong("reversi_startup_time");
    }

    public int getHardRandomStepFreq(int index) {
        return config.getLong("reversi_Hard_Random_Step_Freq").intValue();
    }

    public void release() {
    }

    public int getHardRandomStepSelect(int index) {
        return config.getLong("reversi_Hard_Random_Step_Select").intValue();
    }

    public int getNormalRandomStepFreq(int index) {
        return config.getLong("reversi_Normal_Random_Step_Freq").intValue();
    }

    public int getNormalRandomStepSelect(int index) {
        return config.getLong("reversi_Normal_Random_Step_Select").intValue();
    }

    public boolean isNormalOpen(int index) {
        return config.getBoolean("reversi_Normal_Use_Open");
    }
}
