package utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Locale;

/** Files the player picks are copied into the app's storage; sizes are shown in words. */
public abstract class FileUtils {
    /** Copies the stream to path, creating its folder, and closes the stream. */
    public static void copyToFile(InputStream in, String path) throws IOException {
        File file = new File(path);
        File dir = file.getParentFile();
        if (dir != null) {
            dir.mkdirs();
        }
        // Declaring in inside the try closes it even when the copy fails.
        try (InputStream is = in; OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int n;
            while ((n = is.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
        }
    }

    /**
     * A size with one decimal in units of 1000 (si) or 1024: 10485760 gives "10.0 MB" with si false
     * and "10.5 MB" with si true; below one unit, "512 B".
     */
    public static String formatSize(long bytes, boolean si) {
        int unit = si ? 1000 : 1024;
        if (bytes < unit) {
            return bytes + " B";
        }
        // exp is the highest power of unit at or below bytes; 10485760 with 1024 gives 2, so
        // charAt(1) is M.
        int exp = (int) (Math.log(bytes) / Math.log(unit));
        return String.format(Locale.ROOT, "%.1f %sB", bytes / Math.pow(unit, exp), "KMGTPE".charAt(exp - 1));
    }
}
