package remote.config;

import java.util.Map;

import ad.clickguard.AdLog;

public class DummyRemoteConfig implements RemoteConfig {
	@Override
	public void fetch() {
		AdLog.logDebug("RemoteConfigDummyProxy", "fetch!!");
	}

	@Override
	public boolean getBoolean(String key) {
		AdLog.logDebug("RemoteConfigDummyProxy", "getBoolean!!");
		return false;
	}

	@Override
	public double getDouble(String key) {
		AdLog.logDebug("RemoteConfigDummyProxy", "getDouble!!");
		return 0;
	}

	@Override
	public Long getLong(String key) {
		AdLog.logDebug("RemoteConfigDummyProxy", "getLong!!");
		return 0l;
	}

	@Override
	public String getString(String key) {
		AdLog.logDebug("RemoteConfigDummyProxy", "getString!!");
		return "";
	}

	/**
	 * Defaults are ignored here, so later lookups still return the fixed empty values.
	 */
	@Override
	public void setDefault(int resourceId) {

	}

	@Override
	public void setDefaults(Map<String, Object> map) {

	}
}
