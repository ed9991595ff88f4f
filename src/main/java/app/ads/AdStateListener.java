package app.ads;

/**
 * Per-ad state callbacks, keyed by ad kind and entrance type.
 */
public interface AdStateListener {
    void onRequested(int type, int entranceType);

    void onReady(int type, int entranceType);

    void onShown(int type, int entranceType);

    void onClicked(int type, int entranceType);

    void onDismissed(int type, int entranceType);

    void onError(int type, int entranceType);

    void onRewarded(int type, int entranceType);
}
