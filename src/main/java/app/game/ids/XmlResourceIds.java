/*
 * Integer ids for XML resources, each one above the previous.
 */
package app.game.ids;

public abstract class XmlResourceIds {
    /**
     * Underscores only separate digits, so the base is 2132017152 and file_paths, for example, is
     * 2132017153.
     */
    public static final int debug_panel_file_paths = 2132_017_152;
    public static final int file_paths = 2132017_152 + 1;
    public static final int image_share_filepaths = 2132017_152 + 2;
    public static final int network_security_config = 2132017_152 + 3;
    public static final int pangle_shrink_config = 2132017_152 + 4;
    public static final int remote_config_defaults = 2132017_152 + 5;
    public static final int reversi_remote_config_defaults = 2132017_152 + 6;
}
