/*
 * Integer resource ids for raw assets, one constant per resource, in consecutive order.
 */
package app.game.ids;

public abstract class RawResourceIds {
    /**
     * The underscore is only a digit separator, so the value is 2131755008, and each later
     * constant is one higher, ending at 2131755023.
     */
    public static final int adkeep = 2131755_008;
    public static final int applovin_consent_flow_unified_cmp = 2131755009;
    public static final int keep = 2131755010;
    public static final int keep_cronet_api = 2131755011;
    public static final int lib2_bg_video_23 = 2131755012;
    public static final int lib2_bg_video_57 = 2131755013;
    public static final int lib_cool = 2131755014;
    public static final int monetization_ads_bundled_cert = 2131755015;
    public static final int monetization_ads_keep = 2131755016;
    public static final int monetization_ads_sdkinternalca = 2131755017;
    public static final int omsdk_v1_5_3 = 2131755018;
    public static final int reversi_clear_capture3 = 2131755019;
    public static final int reversi_click_move3 = 2131755020;
    public static final int reversi_king4 = 2131755021;
    public static final int reversi_open = 2131755022;
    public static final int reversi_win1 = 2131755023;
}
