/*
 * Lets each player pick a custom avatar image, and stores the choice in GameSettings under
 * "KEY_AVATAR_PLAYER_" plus the player index. showAvatarDialog builds one BackgroundPage through
 * populateAvatarItems, and AvatarItemListener turns taps into select, delete or upload actions.
 * startImagePicker launches a system image chooser. uploadAvatar then saves the picked image on a
 * worker thread and posts success, failure and end tasks back to the main thread. The activity
 * field must be set through setActivity before the dialog or picker is used.
 */
package app.game.ids;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.widget.ImageView;

import com.galnono.android.game.library.ui.dialog.BackgroundPage;
import com.galnono.android.game.library.ui.dialog.ItemSelectListener;
import com.galnono.android.game.library.ui.dialog.ThemeSettingsDialog;
import com.galnono.android.game.reversi.ReversiActivity;

import app.core.AppContext;
import app.core.ColorIds;
import app.core.DrawableIds;
import app.reversi.AppUtils;
import app.reversi.GameSettings;
import app.reversi.StatKeys;

import utils.BitmapIoHelper;
import utils.DeviceProfile;
import utils.DimenUtils;
import utils.ResUtils;
import utils.ToastHelper;

import graphics.ScaledBitmapDrawable;

import java.util.ArrayList;
import java.util.List;

public class AvatarDialogHelper {

    public AvatarDialogHelper() {
    }

    /**
     * Returns the instance held by InstanceHolder, which the JVM creates when the holder class is
     * first initialized.
     */
    public static final AvatarDialogHelper getInstance() {
        return InstanceHolder.instance;
    }

    /**
     * Holder idiom: the static field is initialized once, on first access to this class, so no
     * explicit locking is needed.
     */
    public abstract static class InstanceHolder {
        public static AvatarDialogHelper instance = new AvatarDialogHelper();
    }

    /**
     * Used to size the dialog, launch the picker and refresh the game's icons, so it must be
     * non-null before any of those run.
     */
    public ReversiActivity activity;
    /**
     * Non-null only between showAvatarDialog and dismissal; background tasks test it to decide
     * whether the open page needs repopulating.
     */
    public ThemeSettingsDialog avatarDialog;

    public BackgroundPage avatarPage;


    public void setActivity(ReversiActivity activity) {
        this.activity = activity;
    }

    /**
     * Decodes the stored file path for this player; when no path is stored (null or empty), it
     * falls back to the built-in default drawable.
     */
    public Drawable getAvatarDrawable(int index) {
        String path = GameSettings.getInstance().getStringOrNull("KEY_AVATAR_PLAYER_" + index);
        if (!TextUtils.isEmpty(path)) {
            return new ScaledBitmapDrawable(BitmapFactory.decodeFile(path), Integer.MAX_VALUE);
        } else
            return ResUtils.getDrawable(DrawableIds.reversi_vs_people);
    }

    public boolean hasAvatar(int index) {
        return !TextUtils.isEmpty(GameSettings.getInstance().getStringOrNull("KEY_AVATAR_PLAYER_" + index));
    }

    public void openAvatarDialog(int index) {
        showAvatarDialog(index);
    }

    /**
     * Rebuilds the page and dialog from scratch on every call, so the items always reflect the
     * current stored avatar list.
     */
    public final void showAvatarDialog(final int index) {
        List items = new ArrayList<>();
        avatarPage = new BackgroundPage();
        // Compact layouts get 4 columns; otherwise 6.
        avatarPage.setColumns(DeviceProfile.useCompactLayout(activity) ? 4 : 6);
        avatarPage.setTitle(ResUtils.getString(StringIds.lib_customize));
        avatarPage.setButtonBackground(DrawableIds.reversi_button_bg_yellow);
        populateAvatarItems(avatarPage, index);
        items.add(avatarPage);

        avatarDialog = new ThemeSettingsDialog(activity, items, ResUtils.getColor(ColorIds.reversi_setting_dlg_btn_txt_color),
                ResUtils.getColor(ColorIds.reversi_setting_btn_txt_unselect_color));
        // Clearing both fields here lets later upload or delete tasks see that there is no dialog
        // left to refresh.
        avatarDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                avatarPage = null;
                avatarDialog = null;
            }
        });
        // Dialog size is 60% of the shorter screen side; for example, 1080x1920 gives (int)(1080 *
        // 0.6) = 648.
        Point realSize = new Point();
        activity.getWindow().getWindowManager().getDefaultDisplay().getSize(realSize);
        avatarDialog.show((int) (Math.min(realSize.y, realSize.x) * 0.6f));
    }

    /**
     * Decoding and writing the image run off the main thread; UI work is posted back from the
     * task.
     */
    public void uploadAvatar(int index, Intent data) {
        new Thread(new AvatarUploadTask(this, data, index)).start();
    }

    private static class AvatarUploadTask implements Runnable {
        private final AvatarDialogHelper helper;
        private final Intent intent;
        private final int playerIndex;

        private AvatarUploadTask(AvatarDialogHelper helper, Intent intent, int playerIndex) {
            this.helper = helper;
            this.intent = intent;
            this.playerIndex = playerIndex;
        }

        @Override
        public void run() {
            try {
                // Decodes the picked content URI, passing a 100dp size converted to pixels; a null
                // result skips saving, and only the end task runs.
                Bitmap bitmap = BitmapIoHelper.loadBitmap(intent.getData(), DimenUtils.dpToPx(100));
                if (bitmap != null) {
                    // The current time in milliseconds gives each saved file a distinct name under
                    // the avatar directory.
                    String path = StatKeys.avatarDir + System.currentTimeMillis() + ".png";
                    BitmapIoHelper.saveBitmap(bitmap, path);

                    // Appends the new file to a copy of the stored list, then makes it the
                    // player's current avatar.
                    List<String> list = new ArrayList<>();
                    list.addAll(GameSettings.getInstance().getAvatarFiles(playerIndex));
                    list.add(path);
                    GameSettings.getInstance().setAvatarFiles(list, playerIndex);
                    GameSettings.getInstance().setStringValue("KEY_AVATAR_PLAYER_" + playerIndex, path);
                    AppUtils.runOnMainThread(new AvatarUploadSuccessTask(this));
                }
            } catch (Exception e) {
                e.printStackTrace();
                // Any exception during load or save leaves settings untouched, apart from steps
                // already done, and shows a failure toast.
                AppUtils.runOnMainThread(new AvatarUploadFailedTask(this));
            } finally {
                // Posted on every path, including the null-bitmap and failure cases.
                AppUtils.runOnMainThread(new AvatarUploadEndTask(this));
            }
        }

        private static class AvatarUploadEndTask implements Runnable {
            private final AvatarUploadTask task;

            private AvatarUploadEndTask(AvatarUploadTask task) {
                this.task = task;
            }

            @Override
            public void run() {
            }
        }

        private static class AvatarUploadFailedTask implements Runnable {
            private final AvatarUploadTask task;

            private AvatarUploadFailedTask(AvatarUploadTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                ToastHelper.show(ResUtils.getString(StringIds.lib_operation_failed), 1);
            }
        }

        private static class AvatarUploadSuccessTask implements Runnable {
            private final AvatarUploadTask task;

            private AvatarUploadSuccessTask(AvatarUploadTask task) {
                this.task = task;
            }

            @Override
            public void run() {
                // Updates the in-game icons first; the page is repopulated only if the dialog is
                // still open.
                task.helper.activity.refreshCustomIcons();
                if (task.helper.avatarDialog != null) {
                    task.helper.populateAvatarItems(task.helper.avatarPage, task.playerIndex);
                    task.helper.avatarDialog.refreshCurrent();
                }
            }
        }
    }

    /**
     * Handles one populated page: items is the displayed list, and avatarPaths are the stored file
     * paths, offset by one because item 0 is the default.
     */
    private static class AvatarItemListener implements ItemSelectListener, com.galnono.android.game.library.ui.dialog.ItemActionListener {
        private final AvatarDialogHelper helper;
        private final List<Object> items;
        private final int position;
        private final BackgroundPage dialogItem;
        private final List<String> avatarPaths;

        private AvatarItemListener(AvatarDialogHelper helper, List<Object> items, int position, BackgroundPage dialogItem, List<String> avatarPaths) {
            this.helper = helper;
            this.items = items;
            this.position = position;
            this.dialogItem = dialogItem;
            this.avatarPaths = avatarPaths;
        }

        @Override
        public void onItemSelected(int id) {
            // Out-of-range ids are ignored. Id 0 clears the custom avatar. The last id counts as
            // upload only when it equals paths+1: with 2 paths and 4 items, id 3 uploads, but with
            // 3 paths and 4 items, id 3 selects avatarPaths.get(2).
            if (id < 0 || id >= items.size())
                return;
            if (id == 0) {
                // default
                GameSettings.getInstance().removeValue("KEY_AVATAR_PLAYER_" + position);
                helper.activity.refreshCustomIcons();
            } else if ((id == items.size() - 1)
                    && (id == avatarPaths.size() + 1)) {
                // upload
                helper.startImagePicker(position);
            } else {
                // id - 1 maps the displayed position back to the path list, so id 1 selects the
                // first stored path.
                GameSettings.getInstance().setStringValue("KEY_AVATAR_PLAYER_" + position, avatarPaths.get(id - 1));
                helper.activity.refreshCustomIcons();
            }
        }

        @Override
        public void onItemClicked(int id) {
            // Deleting also clears the current selection, so the player falls back to the default
            // avatar.
            if (id >= 0 && id < items.size()) {
                GameSettings.getInstance().removeValue("KEY_AVATAR_PLAYER_" + position);

                List<String> list = new ArrayList<>();
                // Reads the stored list fresh rather than using avatarPaths, then removes the
                // entry at id - 1; for example, id 1 removes the first stored path.
                list.addAll(GameSettings.getInstance().getAvatarFiles(position));
                list.remove(id - 1);
                GameSettings.getInstance().setAvatarFiles(list, position);
                helper.activity.refreshCustomIcons();
                // Repopulates the page after the stored list has changed.
                AppUtils.runOnMainThread(new AvatarDeleteDoneTask(this));
            }
        }

        @Override
        public boolean isItemEnabled(int id) {
            // Returns true for the item that matches the current choice: id 0 when no custom
            // avatar is stored, or the avatar whose path equals the stored path. The upload item
            // and out-of-range ids give false.
            if (id >= 0 && id < items.size()) {
                if (id == 0) {
                    return TextUtils.isEmpty(GameSettings.getInstance().getStringOrNull("KEY_AVATAR_PLAYER_" + position));
                } else if (id - 1 < avatarPaths.size()) {
                    String current = GameSettings.getInstance().getStringOrNull(
                            "KEY_AVATAR_PLAYER_" + position);
                    return avatarPaths.get(id - 1).equals(current);
                }
            }
            return false;
        }

        private static class AvatarDeleteDoneTask implements Runnable {
            private final AvatarItemListener listener;

            private AvatarDeleteDoneTask(AvatarItemListener listener) {
                this.listener = listener;
            }

            @Override
            public void run() {
                listener.helper.populateAvatarItems(listener.dialogItem, listener.position);
                if (listener.helper.avatarDialog != null) {
                    listener.helper.avatarDialog.refreshCurrent();
                }
            }
        }
    }

    /**
     * Builds the items and their matching scale types in step, then installs a fresh listener that
     * holds this exact list and path snapshot.
     */
    public final void populateAvatarItems(BackgroundPage item, int position) {
        List<Object> list = new ArrayList<>();
        List<Object> scaleTypes = new ArrayList<>();

        BackgroundPage.BackgroundItem defaultItem = new BackgroundPage.BackgroundItem();
        defaultItem.id = 0;
        defaultItem.count = 0;
        defaultItem.imageRes = DrawableIds.reversi_vs_people;
        defaultItem.backgroundDrawable = ResUtils.getDrawable(AppContext.ThemeColors.itemBackground);
        list.add(defaultItem);
        scaleTypes.add(ImageView.ScaleType.CENTER_INSIDE);

        List<String> paths = new ArrayList<>();
        paths.addAll(GameSettings.getInstance().getAvatarFiles(position));

        // The default item uses id 0; avatar items take 2, 4, 6 and so on, and the upload item
        // takes the next value.
        int id = 2;
        for (String path : paths) {
            BackgroundPage.BackgroundItem bi = new BackgroundPage.BackgroundItem();
            bi.id = id;
            bi.count = 0;
            bi.drawable = new ScaledBitmapDrawable(BitmapFactory.decodeFile(path), Integer.MAX_VALUE);
            bi.showDelete = true;
            bi.backgroundDrawable = ResUtils.getDrawable(AppContext.ThemeColors.itemBackground);
            list.add(bi);
            scaleTypes.add(ImageView.ScaleType.FIT_CENTER);
            id += 2;
        }

        // the "add" item is only offered while fewer than 4 items are shown
        if (list.size() < 4) {
            // Items count the default entry, so with 2 stored paths the list size is 3, and an
            // upload item with id 6 is added; with 3 paths the size is 4, and none is added.
            BackgroundPage.BackgroundItem item2 = new BackgroundPage.BackgroundItem();
            item2.id = id;
            item2.count = 0;
            item2.imageRes = DrawableIds.reversi_toolbar_new;
            scaleTypes.add(ImageView.ScaleType.CENTER_INSIDE);
            item2.backgroundDrawable = ResUtils.getDrawable(AppContext.ThemeColors.itemBackground);
            list.add(item2);
        }

        // Scale types must be set alongside the items, since both lists are built index for index.
        item.setScaleTypes(scaleTypes);
        item.setItems(list);
        item.setListener(new AvatarItemListener(this, list, position, item, paths));

    }

    /**
     * The player index is passed as the request code, so the activity result carries it back to
     * the caller.
     */
    public final void startImagePicker(int playerIndex) {
        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_GET_CONTENT);
        intent.setType("image/*");
        activity.startActivityForResult(intent, playerIndex);

    }
}
