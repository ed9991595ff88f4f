/*
 * Static notification hooks that each take an AdStateListener, an ad type and an entrance type.
 * Every method body is empty, so calling any of them has no effect and never touches the listener,
 * which may therefore be null.
 */
package app.ads;

public abstract class AdListeners {
    public static void notifyLoad(AdStateListener listener, int type, int entranceType) {
    }

    public static void notifyStart(AdStateListener listener, int type, int entranceType) {
    }

    public static void notifyShow(AdStateListener listener, int type, int entranceType) {
    }

    public static void notifyClick(AdStateListener listener, int type, int entranceType) {
    }

    public static void notifyClose(AdStateListener listener, int type, int entranceType) {
    }

    public static void onLoadedDefault(AdStateListener listener, int type, int entranceType) {
    }

    public static void onClickedDefault(AdStateListener listener, int type, int entranceType) {
    }

    public static void onOpenedDefault(AdStateListener listener, int type, int entranceType) {
    }

    public static void onRewardedDefault(AdStateListener listener, int type, int entranceType) {
    }
}
