package ads;

import ad.clickguard.AdToast;

import app.ad.AdManager;

/**
 * Applies newly stored ad settings: the toast flag, and the stored ad rule's blocks and
 * probabilities.
 */
public abstract class AdReset {
    public static void reset() {
        // The toast is set up again only if an earlier init stored a context.
        if (AdToast.getContext() != null) {
            AdToast.init(AdToast.getContext());
        }
        AdManager.getInstance().reloadAdRule();
    }
}
