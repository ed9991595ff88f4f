package app.ads;

/**
 * Every notify method here has an empty body, so calls have no effect.
 */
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

    public static void onErrorDefault(AdStateListener listener, int type, int entranceType) {
    }

    public static void onRewardedDefault(AdStateListener listener, int type, int entranceType) {
    }

    public static void onReadyDefault(AdStateListener listener, int type, int entranceType) {
    }

    public static void onRequestedDefault(AdStateListener listener, int type, int entranceType) {
    }
}
