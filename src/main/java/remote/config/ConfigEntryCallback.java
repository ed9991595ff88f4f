package remote.config;

/**
 * Callback given with a watched config key; the config code stores it and calls nothing on it.
 */
public interface ConfigEntryCallback {
}
