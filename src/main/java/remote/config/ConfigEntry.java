/*
 * Holds a config key name and an integer type code.
 */
package remote.config;

public class ConfigEntry {
	public String name;
	public int type;

	public ConfigEntry(String name, int type, ConfigEntryCallback callback) {
		this.name = name;
		this.type = type;
	}

}
