/*
 * Lazily created singleton that forwards RemoteConfig calls to a delegate built reflectively from
 * FirebaseConfig, or to DummyRemoteConfig if that construction fails. init must run before the
 * first getInstance, because the constructor reads the static context and debug flag. A file named
 * test_remote_config_defaults.xml in the app's external files directory overrides normal
 * behaviour. When it exists, fetch does nothing, and setDefault loads that file as defaults,
 * copies selected values into AdPreference and then calls AdReset instead of using the resource.
 */
package remote.config;

import android.content.Context;

import com.galnono.AdUtils;
import com.galnono.config.FirebaseConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.lang.reflect.Constructor;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import ads.AdReset;

import ad.clickguard.AdLog;
import ad.clickguard.AdPreference;

public class PreferenceStore implements RemoteConfig {

    public List<ConfigEntry> configs = new ArrayList<>();
    public String testConfigPath;

    public RemoteConfig delegate;
    public static Context appContext;
    public static PreferenceStore instance;
    public static boolean debugMode;

    public static void init(Context context, boolean isDebugMode) {
        appContext = context;
        debugMode = isDebugMode;
    }

    /**
     * The instance is created on the first call, without locking, and is reused afterwards.
     */
    public static PreferenceStore getInstance() {
        if (appContext == null) {
            // A missing context is only logged, so construction still goes ahead.
            AdLog.logErrorAlways("RemoteConfigManager", "must call init first");
        }

        if (instance == null) {
            instance = new PreferenceStore();
        }
        return instance;
    }

    /**
     * Debug or inner-test builds get the test schema name; every other build gets the fixed
     * production name.
     */
    public static String getSchemaName() {
        if (AdUtils.isDebugOrInnerTest()) {
            return "ad_schema_test";
        }
        return "ad_schema8";
    }

    public PreferenceStore() {
        try {
                int valueType = FirebaseConfig.VALUE_TYPE_STRING;
                // The constructor is looked up by its Context and Boolean parameters, and
                // setAccessible lets it be called even when it is not public.
                Constructor ctr = FirebaseConfig.class.getDeclaredConstructor(Context.class, Boolean.class);
                ctr.setAccessible(true);
                delegate = (RemoteConfig) ctr.newInstance(appContext, debugMode);
                // The test file path sits under the app-specific external files directory, so it
                // is only set if the delegate was built without throwing first.
                testConfigPath = appContext.getExternalFilesDir(null).getPath() + "/test_remote_config_defaults.xml";
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Any failure above leaves the delegate null, and the dummy then keeps later calls from
        // failing on a null delegate.
        if (delegate == null) {
            delegate = new DummyRemoteConfig();
        }
    }

    public final boolean hasTestConfigFile() {
        try {

            AdLog.logError("RemoteConfigManager", "isTestConfig test config path " + testConfigPath);
            File configFile = new File(testConfigPath);
            if (configFile.exists()) {
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /*
     * only used to test
     */
    public final boolean applyTestConfig() {
        try {
            if (hasTestConfigFile()) {
                AdLog.logError("RemoteConfigManager", "use the test_remote_config_default.xml");
                InputStream inputStream = new FileInputStream(testConfigPath);
                // Parsed entries go straight to the delegate's defaults, so the getLong and
                // getString reads below return the file's values.
                setDefaults(AdUtils.parseRemoteConfigs(inputStream));
                inputStream.close();


                for (ConfigEntry c : configs) {
                    // entries need no handling here
                }

                // getLong yields a Long, which is narrowed to int for each preference setter.
                AdPreference.getInstance().setNativeAdTimeout(getLong("Native_Ad_Timeout_Sec").intValue());
                AdPreference.getInstance().setInvalidClickTime(getLong("Ad_Invalid_Click_Time_MS").intValue());
                AdPreference.getInstance().setInvalidClickImpTime(getLong("Ad_Invalid_Click_Impression_MS").intValue());
                // Hours are converted to milliseconds, so 2 hours becomes 2 × 3600 × 1000 =
                // 7,200,000.
                AdPreference.getInstance().setAdBanTime(getLong("Ad_Ban_Time_Hour").intValue() * 3600 * 1000);
                AdPreference.getInstance().setInvalidClickThreshold(getLong("Ad_Invalid_Click_Threshold").intValue());
                AdPreference.getInstance().setOnceClickThreshold(getLong("Ad_Once_Click_Threshold").intValue());
                AdPreference.getInstance().setAdDailyClickMax(getLong("Ad_Daily_Click_Max").intValue());

                AdPreference.getInstance().setClickMonitorMode(getString("Ad_Click_Monitor"));
                // Minutes are converted to milliseconds, so 5 minutes becomes 300,000.
                AdPreference.getInstance().setPauseLimitTime(getLong("Ad_Pause_Limit_Minute").intValue() * 60 * 1000);

                AdPreference.getInstance().setAdToast(getBoolean("Ad_Toast"));

                // The reset runs only after every preference above has been written.
                AdReset.reset();
                return true;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    @Override
    public void fetch() {
        // Skipping the fetch keeps remote values from replacing the values loaded from the test
        // file.
        if (hasTestConfigFile())
            return;

        delegate.fetch();
    }

    @Override
    public boolean getBoolean(String key) {
        return delegate.getBoolean(key);
    }

    @Override
    public double getDouble(String key) {
        return delegate.getDouble(key);
    }

    @Override
    public Long getLong(String key) {
        return delegate.getLong(key);
    }

    @Override
    public String getString(String key) {
        return delegate.getString(key);
    }

    @Override
    public void setDefault(int resourceId) {
        // When the test file was applied, the resource defaults are skipped.
        if (applyTestConfig())
            return;

        delegate.setDefault(resourceId);
    }

    @Override
    public void setDefaults(Map<String, Object> resourceId) {
        delegate.setDefaults(resourceId);
    }

}
