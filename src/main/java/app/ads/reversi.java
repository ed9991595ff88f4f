package app.ads;

/**
 * Product id for Unity Ads, read as reversi.unityGameId; a placeholder in this build.
 */
public abstract class reversi {
    /**
     * A compile-time constant, so code that reads it must be rebuilt when it changes.
     */
    public static final String unityGameId = "YOUR_UNITY_GAME_ID";
}
