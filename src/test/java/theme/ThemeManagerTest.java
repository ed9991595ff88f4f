package theme;

import static org.junit.Assert.assertEquals;

import android.app.Application;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import app.core.AppContext;
import app.core.ColorIds;
import app.core.DrawableIds;
import utils.ResUtils;

/**
 * With a theme prefix set, a themed drawable or colour comes from its "theme02_" variant, and one
 * that has no variant stays the plain resource.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = ThemeManagerTest.ThemedApplication.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ThemeManagerTest {
    /** Hands out ThemeResources, as App.getResources does. */
    public static class ThemedApplication extends Application {
        @Override
        public Resources getResources() {
            // Every resource lookup through the application goes via ThemeResources, so the prefix
            // applies to it.
            return ThemeResources.getInstance(super.getResources());
        }
    }

    @Before
    public void setUp() {
        // Resetting the singleton and the cache keeps a prefix or cached resource from an earlier
        // test out.
        ThemeManager.instance = null;
        ThemeResources.clearCache();
        AppContext.init(RuntimeEnvironment.getApplication(), new AppContext.Config());
    }

    @Test
    public void prefixSelectsTheVariantAndFallsBackToThePlainResource() {
        ThemeManager.getInstance().setPrefix("theme02_");

        // reversi_board_bg is #2E7D32 and its theme02_ variant #1565C0; reversi_dialog_bg (#5D4037)
        // and reversi_button_name_color have no variant.
        assertEquals(0xFF1565C0, centrePixel(DrawableIds.reversi_board_bg));
        assertEquals(0xFF5D4037, centrePixel(DrawableIds.reversi_dialog_bg));
        // Colours follow the prefix as drawables do.
        assertEquals(0xFF1565C0, ResUtils.getColor(ColorIds.reversi_board_backgroud_color));
        assertEquals(0xFFFFFFFF, ResUtils.getColor(ColorIds.reversi_button_name_color));

        // Switching back calls no clearCache, so a value cached under one prefix must not be
        // served under another.
        ThemeManager.getInstance().setPrefix("");
        assertEquals(0xFF2E7D32, centrePixel(DrawableIds.reversi_board_bg));
        assertEquals(0xFF2E7D32, ResUtils.getColor(ColorIds.reversi_board_backgroud_color));
    }

    /**
     * Samples the middle pixel. This relies on NATIVE graphics mode, so that decoded bitmaps hold
     * their real colours.
     */
    public static int centrePixel(int drawableId) {
        Bitmap bitmap = ((BitmapDrawable) ResUtils.getDrawable(drawableId)).getBitmap();
        return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
    }
}
