/*
 * Callbacks for the lifecycle events of one ad, each tagged with the ad type and the entrance
 * type.
 */
package app.ads;

public interface AdStateListener {
    void onRewarded(int type, int entranceType);

    void onOpened(int type, int entranceType);

    void onImpression(int type, int entranceType);

    void onShowFailed(int type, int entranceType);

    void onDismissed(int type, int entranceType);

    void onLoaded(int type, int entranceType);

    void onClicked(int type, int entranceType);
}
