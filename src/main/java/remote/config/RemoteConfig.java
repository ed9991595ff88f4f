/*
 * Contract for a key-value config source that fetches values, reads them by key as typed values
 * and registers defaults from a resource id or a map.
 */
package remote.config;

import java.util.Map;

public interface RemoteConfig {
    public void fetch();

    public boolean getBoolean(String s);

    public double getDouble(String s);

    public Long getLong(String s);

    public String getString(String s);

    public void setDefault(int res);

    public void setDefaults(Map<String, Object> res);
}
