/*
 * Holds the string resource id that discoverComponents matches against meta-data values.
 */
package app.startup;

public abstract class StartupResources {
    public static final int androidx_startup = 2131820578;
}
