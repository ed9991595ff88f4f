/*
 * Robolectric tests for the theme dialog and the avatar picker, each starting a Beginner game
 * through ScreenDriver and tapping grid thumbnails with pick. Choices are checked through the
 * resource ids or file paths that Robolectric's shadows record for the drawables shown, and
 * through the values GameSettings keeps. System picker results are faked by picked, which
 * registers a content Uri with the shadow content resolver and returns it either through
 * receiveResult or straight to onActivityResult.
 */
package com.galnono.android.game.reversi;

import static com.galnono.android.game.reversi.ScreenDriver.clickText;
import static com.galnono.android.game.reversi.ScreenDriver.dialog;
import static com.galnono.android.game.reversi.ScreenDriver.dialogShows;
import static com.galnono.android.game.reversi.ScreenDriver.idle;
import static com.galnono.android.game.reversi.ScreenDriver.startGame;
import static com.galnono.android.game.reversi.ScreenDriver.waitUntil;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import app.core.DrawableIds;
import app.game.effects.ParticleTheme;
import app.game.ids.ViewIds;
import app.reversi.GameSettings;
import app.reversi.StatKeys;
import com.galnono.android.game.library.background.GameBackground;
import graphics.ScaledBitmapDrawable;

import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.util.Arrays;
import javax.imageio.ImageIO;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowToast;

/** Jobs: themes, backgrounds, custom backgrounds and avatars. */
@RunWith(RobolectricTestRunner.class)
public class ThemeTest {
    @Before
    public void setUp() {
        ScreenDriver.freshApp();
        GameSettings.getInstance().setPlayAs(1);
    }

    /** A new process would load the pieces again: drop the theme's static piece bitmaps. */
    @After
    public void tearDown() {
        // Both are static, so without this a theme loaded in one test would still be set when the
        // next test asserts.
        ReversiBoard.redChessBitmap = null;
        ReversiBoard.whiteChessBitmap = null;
    }

    @Test
    public void pickedThemeReskinsBoardPiecesAndToolbarPersistsAndRandomRedrawsEachGame() {
        ReversiActivity activity = startGame("Beginner");
        openThemes(activity);
        // Random first, then the twelve themes, on screen.
        assertEquals(13, grid("Theme").getAdapter().getItemCount());
        View random = grid("Theme").findViewHolderForAdapterPosition(0).itemView;
        Rect shown = new Rect();
        // The Random cell must be fully on screen: its visible rectangle is as wide as the view,
        // not clipped at an edge.
        assertTrue(random.getGlobalVisibleRect(shown) && shown.width() == random.getWidth());

        pick("Theme", 0);
        // Position 0, Random, is stored as theme id 1000 rather than as a theme number.
        assertEquals(1000, GameSettings.getInstance().getThemeId());
        dialog().onBackPressed();
        idle(100);
        // Clearing the last draw to -1 makes the value read after the new game one drawn for that
        // game, not a leftover.
        GameSettings.getInstance().setRandomThemeId(-1);
        activity.findViewById(ViewIds.menu_new).performClick();
        idle(100);
        clickText("Beginner");
        int drawn = GameSettings.getInstance().getRandomThemeId();
        assertTrue(drawn >= 1 && drawn <= 8);
        // Theme 1 uses the unprefixed resources, and any other draw adds its number, so a draw of
        // 3 expects the theme03_ prefix.
        assertTheme(activity, drawn == 1 ? "" : "theme0" + drawn + "_");

        openThemes(activity);
        pick("Theme", 2);
        // Index 2 gives theme id 2; that theme also swaps the piece bitmaps and sets background
        // 12.
        assertEquals(2, GameSettings.getInstance().getThemeId());
        assertTheme(activity, "theme02_");
        assertEquals(resId("theme02_reversi_chess1_red"), shadowOf(ReversiBoard.redChessBitmap).getCreatedFromResId());
        assertEquals(resId("theme02_reversi_chess1_white"), shadowOf(ReversiBoard.whiteChessBitmap).getCreatedFromResId());
        assertEquals(12, activity.background.bgId);

        // The choice outlives the process: the next start comes up in the same theme.
        activity.finish();
        ScreenDriver.freshApp();
        // The board behind the level chooser already wears theme02_, read back from the stored
        // choice.
        assertTheme(ScreenDriver.launchToLevelChooser(), "theme02_");
    }

    @Test
    public void pickedBackgroundShowsRandomRedrawsAndPickerGivesCustomImageAndVideo() throws Exception {
        ReversiActivity activity = startGame("Beginner");
        openThemes(activity);
        pick("Background", 3);
        // Background index 3 is stored as background 15 and drawn from lib2_bg_15.
        assertEquals(15, GameSettings.getInstance().getBackground());
        assertEquals(15, activity.background.bgId);
        assertEquals(DrawableIds.lib2_bg_15, shadowOf(activity.background.bgBitmap).getCreatedFromResId());
        // Its snow falls over the whole width: ten flakes all in the left quarter is one in a million.
        ParticleTheme snow = (ParticleTheme) activity.background.layers.get(0);
        snow.draw(new Canvas(Bitmap.createBitmap(snow.width, snow.height, Bitmap.Config.ARGB_8888)));
        float right = 0;
        for (Object particle : snow.particles) {
            right = Math.max(right, ((ParticleTheme.Particle) particle).posX);
        }
        // Passes once any particle lies right of a quarter of the width; for a width of 1000 that
        // means a posX above 250.
        assertTrue(right > snow.width / 4f);

        // Random: each new game draws a background of its own.
        pick("Background", 0);
        // Random is stored as 5000, and the id shown is the one kept as the random draw.
        assertEquals(5000, GameSettings.getInstance().getBackground());
        assertEquals(GameSettings.getInstance().getRandomGbId(), activity.background.bgId);
        dialog().onBackPressed();
        idle(100);
        // Reset to -1, as with themes, so the id read next was drawn by the new game.
        GameSettings.getInstance().setRandomGbId(-1);
        activity.findViewById(ViewIds.menu_new).performClick();
        idle(100);
        clickText("Beginner");
        int drawn = GameSettings.getInstance().getRandomGbId();
        assertTrue(GameBackground.bgResources.containsKey(drawn));
        assertEquals(drawn, activity.background.bgId);

        // "+" asks the system picker for an image or a video.
        openThemes(activity);
        pick("Background", 17);
        // The picker request uses code 801, the same code the refusal test passes to
        // onActivityResult directly.
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(801, started.requestCode);
        assertEquals(Intent.ACTION_GET_CONTENT, started.intent.getAction());
        assertArrayEquals(new String[] {"image/*", "video/*"}, started.intent.getStringArrayExtra(Intent.EXTRA_MIME_TYPES));
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, picked("image/png", png()));
        // The copy completes later, so the test polls until id 99999, the custom image, is shown.
        waitUntil(() -> activity.background.bgId == 99999);
        assertEquals(StatKeys.bgImagePath, shadowOf(activity.background.bgBitmap).getCreatedFromPath());
        assertTrue(new File(StatKeys.bgImagePath).length() > 0);
        assertEquals(99999, GameSettings.getInstance().getBackground());

        // Zero bytes suffice as a video, since only the copied file's length and the video view's
        // visibility are checked.
        byte[] video = new byte[4096];
        openThemes(activity);
        pick("Background", 17);
        started = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, picked("video/mp4", video));
        waitUntil(() -> activity.background.bgId == 99998);
        // A video sets id 99998 and its bytes go to StatKeys.videoDir, so that file holds all
        // 4096.
        assertEquals(video.length, new File(StatKeys.videoDir).length());
        assertEquals(View.VISIBLE, activity.background.videoView.getVisibility());
    }

    @Test
    public void avatarUploadChooseDefaultChooseUploadedDelete() throws Exception {
        ReversiActivity activity = startGame("Beginner");
        activity.myIcon.performClick();
        idle(100);
        // Index 1 of the Customize grid asks for an image upload under request code 60001.
        pick("Customize", 1);
        ShadowActivity.IntentForResult started = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(60001, started.requestCode);
        assertEquals("image/*", started.intent.getType());
        shadowOf(activity).receiveResult(started.intent, Activity.RESULT_OK, picked("image/png", png()));
        // Polls until the upload replaces the icon; its bitmap must come from the first avatar
        // file stored under 60001.
        waitUntil(() -> activity.myIcon.getDrawable() instanceof ScaledBitmapDrawable);
        String path = (String) GameSettings.getInstance().getAvatarFiles(60001).get(0);
        assertEquals(path, avatar(activity.myIcon));

        // Index 0 restores the default reversi_vs_people; index 1, now the uploaded file, selects
        // it again instead of asking for a new upload.
        pick("Customize", 0);
        assertEquals(DrawableIds.reversi_vs_people, drawnFrom(activity.myIcon.getDrawable()));
        pick("Customize", 1);
        assertEquals(path, avatar(activity.myIcon));

        RecyclerView grid = grid("Customize");
        // Deleting the only upload empties the list for 60001, puts the default back and leaves
        // two cells in the grid.
        grid.findViewHolderForAdapterPosition(1).itemView.findViewById(ViewIds.iv_delete).performClick();
        idle(100);
        assertTrue(GameSettings.getInstance().getAvatarFiles(60001).isEmpty());
        assertEquals(DrawableIds.reversi_vs_people, drawnFrom(activity.myIcon.getDrawable()));
        assertEquals(2, grid.getAdapter().getItemCount());
    }

    @Test
    public void customBackgroundRefusesLargeVideoAndUnknownTypeAndKeepsTheOldOne() {
        ReversiActivity activity = startGame("Beginner");
        int shown = activity.background.bgId;
        long video = new File(StatKeys.videoDir).length();
        // The size column claims 10485761 bytes, one over 10 times 1048576, while only three bytes
        // exist, so the refusal rests on the reported size.
        activity.onActivityResult(801, Activity.RESULT_OK, picked("video/mp4", 10485761L, new byte[3]));
        waitUntil(() -> "The file is larger than 10.0 MB".equals(ShadowToast.getTextOfLatestToast()));
        activity.onActivityResult(801, Activity.RESULT_OK, picked("application/pdf", new byte[1]));
        waitUntil(() -> "Unsupported file format".equals(ShadowToast.getTextOfLatestToast()));
        // Both refusals leave the shown background, the stored setting and the video file as they
        // were.
        assertEquals(shown, activity.background.bgId);
        assertEquals(shown, GameSettings.getInstance().getBackground());
        assertEquals(video, new File(StatKeys.videoDir).length());
    }

    @Test
    public void rivalIconOpensItsOwnAvatarPickerOnlyInTwoPlayerGames() {
        ReversiActivity activity = startGame("Beginner");
        // In the Beginner game the rival icon opens no Customize dialog; in a two-player offline
        // game it does, under its own code 60002.
        activity.rivalIcon.performClick();
        idle(100);
        assertFalse(dialogShows("Customize"));
        activity.findViewById(ViewIds.menu_new).performClick();
        idle(100);
        clickText("Two players - Offline");
        activity.rivalIcon.performClick();
        idle(100);
        pick("Customize", 1);
        assertEquals(60002, shadowOf(activity).getNextStartedActivityForResult().requestCode);
    }

    /**
     * Waits 100 ms after the click so the dialog is up before grids are looked up in it.
     */
    static void openThemes(ReversiActivity activity) {
        activity.findViewById(ViewIds.menu_theme).performClick();
        idle(100);
    }

    static String avatar(ImageView icon) {
        // The cast needs a BitmapDrawable on the icon; the path is the one the bitmap shadow
        // recorded at decode time.
        return shadowOf(((BitmapDrawable) icon.getDrawable()).getBitmap()).getCreatedFromPath();
    }

    /** What the picker returns: a content Uri whose type, size and bytes the resolver serves. */
    static Intent picked(String mime, byte[] bytes) {
        return picked(mime, bytes.length, bytes);
    }

    /**
     * The size argument may differ from the byte count, which lets a test fake a file larger than
     * the bytes it serves.
     */
    static Intent picked(String mime, long size, byte[] bytes) {
        // Pre-incrementing gives every call a new Uri, so an earlier registration cannot answer a
        // later pick.
        Uri uri = Uri.parse("content://picker/" + (++picks));
        RoboCursor cursor = new RoboCursor();
        cursor.setColumnNames(Arrays.asList("mime_type", "_size"));
        cursor.setResults(new Object[][] {{mime, size}});
        ShadowContentResolver resolver = shadowOf(RuntimeEnvironment.getApplication().getContentResolver());
        resolver.setCursor(uri, cursor);
        resolver.registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
        return new Intent().setData(uri);
    }

    /**
     * Only read in picked, to keep faked Uris distinct across all tests.
     */
    static int picks;

    static byte[] png() throws Exception {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // Real PNG bytes for a blank 40 by 60 image, so decoding the upload can succeed.
        ImageIO.write(new BufferedImage(40, 60, BufferedImage.TYPE_INT_RGB), "png", out);
        return out.toByteArray();
    }

    static void assertTheme(ReversiActivity activity, String prefix) {
        assertEquals(resId(prefix + "reversi_board_bg"), drawnFrom(activity.board.getBackground()));
        assertEquals(resId(prefix + "reversi_toolbar_setting_bg"), drawnFrom(activity.bottomToolBar.getBackground()));
    }

    /** Taps the thumbnail at this index in the grid of the dialog's tab with this title. */
    static void pick(String tab, int index) {
        RecyclerView grid = grid(tab);
        // Scrolls first because RecyclerView binds holders only near the visible range; an
        // off-screen index such as 17 would otherwise give a null holder.
        grid.scrollToPosition(index);
        idle(100);
        grid.findViewHolderForAdapterPosition(index).itemView.findViewById(ViewIds.iv_icon).performClick();
        idle(100);
    }

    static RecyclerView grid(String tab) {
        RecyclerView grid = grid(dialog().getWindow().getDecorView(), tab);
        assertNotNull("no grid " + tab, grid);
        return grid;
    }

    /**
     * Depth-first search for a RecyclerView whose content description equals the name; the first
     * match in child order wins, and null means none matched.
     */
    static RecyclerView grid(View root, String name) {
        if (root instanceof RecyclerView && name.contentEquals(root.getContentDescription())) {
            return (RecyclerView) root;
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                RecyclerView found = grid(((ViewGroup) root).getChildAt(i), name);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    static int drawnFrom(Drawable drawable) {
        return shadowOf(drawable).getCreatedFromResId();
    }

    static int resId(String drawable) {
        // getIdentifier returns 0 for a drawable name that does not exist.
        return RuntimeEnvironment.getApplication().getResources()
                .getIdentifier(drawable, "drawable", RuntimeEnvironment.getApplication().getPackageName());
    }
}
