/*
 * Wrapper around one app id string; getAppId returns null instead of a holder for types without an
 * id.
 */
package app.ad;

public class AppIdHolder {
    public String appId;

    public AppIdHolder(String appId) {
        this.appId = appId;
    }
}
