package platform.version;

import android.os.Build;
import android.os.ext.SdkExtensions;

/** SDK extension version on the device. */
public final class SdkVersion {

    /**
     * Shared instance; the class holds no state, so every call re-reads the device value.
     */
    public static final SdkVersion instance = new SdkVersion();

    /**
     * Only reached after the R check in getVersion; it is never called on older devices.
     */
    public static final class ExtensionVersion {

        public static final ExtensionVersion instance = new ExtensionVersion();

        public final int getExtensionVersion() {
            return SdkExtensions.getExtensionVersion(1000000);
        }
    }

    public final int getVersion() {
        // The extension library cannot be used on devices running versions lower
        // than
        // `Build.VERSION_CODES.R`, so we need a version check.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.R) {
            // Older devices report 0 rather than throwing.
            return 0;
        } else {
            return ExtensionVersion.instance.getExtensionVersion();
        }
    }
}
