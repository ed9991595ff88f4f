package ad.clickguard;

import android.content.Context;
import android.text.TextUtils;

import com.galnono.AdUtils;

/**
 * Detects the device's country from the network, SIM or locale, keeps it in AdPreference and tells
 * the listener when it differs from the stored one.
 */
public class CountryDetector {
    public interface Listener {
        void onCountryChanged(String country);
    }

    public Context context;
    public Listener listener;

    public CountryDetector(Context context, Listener listener) {
        this.context = context;
        this.listener = listener;
    }

    /**
     * The stored country, else the one detected now.
     */
    public String getCountry() {
        return AdPreference.getInstance().getCountry();
    }

    public void start() {
        // Upper case, or "" when nothing is found. An empty result leaves both the timestamp and
        // the stored country unchanged.
        String country = AdUtils.getCountryZipCode(context);
        if (TextUtils.isEmpty(country)) {
            return;
        }
        AdPreference prefs = AdPreference.getInstance();
        // Read straight from the preferences, so null means no country has been stored yet.
        String stored = prefs.prefs.getString(AdPreference.adCountryKey, null);
        // Updated on every successful detection, even when the country has not changed.
        prefs.setCountryTimestamp(System.currentTimeMillis());
        // The match ignores case. A null stored value never matches, so the first detection always
        // stores the country and notifies the listener.
        if (country.equalsIgnoreCase(stored)) {
            return;
        }
        prefs.setCountry(country);
        AdLog.logError("CountryDetector", "country changed " + stored + " -> " + country);
        if (listener != null) {
            listener.onCountryChanged(country);
        }
    }
}
