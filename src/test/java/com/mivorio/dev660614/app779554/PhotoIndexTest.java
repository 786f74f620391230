/*
 * Robolectric tests of the photo index screen Gallery144592 on a 1000 x 1920 dp mdpi screen, where
 * 1 dp is 1 px. Before each test, AsyncTasks run inline and the test's own MediaStore provider is
 * registered; the index is then built and the main looper drained, so thumbnails are loaded and
 * cells laid out. The tests cover the grid and its cache, opening the viewer, the wallpaper flow
 * with permission, rationale, attach chooser and fallbacks, and sharing through the asset
 * provider.
 */
package com.mivorio.dev660614.app779554;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.widget.ImageView;

import com.android.internal.view.menu.ContextMenuBuilder;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1000dp-h1920dp-mdpi")
public class PhotoIndexTest {

    /**
     * The second photo of the index, by asset path; tests compare the copied and shared bytes with
     * this asset.
     */
    static final String PHOTO_2 = "Gallery144592/gallery_779554_660614_144592/photo2.jpg";

    private final Application app = RuntimeEnvironment.getApplication();
    private Gallery144592 activity;
    private RecyclerView grid;

    /**
     * The device's MediaStore, as it registers a file that an app has written: by its path.
     * (Robolectric's own refuses a path.)
     */
    public static class DeviceMediaStore extends ContentProvider {
        /**
         * Registered paths in insert order; a path's row id is its position plus one.
         */
        private final List<String> paths = new ArrayList<>();

        @Override public boolean onCreate() { return true; }
        @Override public String getType(final Uri uri) { return null; }
        @Override public int delete(final Uri uri, final String selection, final String[] args) { return 0; }
        @Override public int update(final Uri uri, final ContentValues values, final String selection, final String[] args) { return 0; }

        @Override
        public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] args, final String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.MediaColumns._ID});
            // Answers only a lookup whose first selection argument is a path: a registered path
            // gets one row with its id, any other path an empty cursor.
            if (paths.contains(args[0])) {
                // The first inserted path sits at index 0 and gets id 1, which matches the uri
                // that insert returned.
                cursor.addRow(new Object[] {paths.indexOf(args[0]) + 1});
            }
            return cursor;
        }

        @Override
        public Uri insert(final Uri uri, final ContentValues values) {
            paths.add(values.getAsString(MediaStore.MediaColumns.DATA));
            // The id is the new size, so the first insert gives .../1, the uri that the wallpaper
            // test expects.
            return ContentUris.withAppendedId(uri, paths.size());
        }
    }

    @Before
    public void openIndex() {
        // Runs every AsyncTask on the calling thread, so ImageLoadTask decodes during setup and
        // the cache is filled before any assert.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Puts DeviceMediaStore under the MediaStore authority for every resolver call in the
        // test.
        Robolectric.setupContentProvider(DeviceMediaStore.class, MediaStore.AUTHORITY);
        activity = Robolectric.buildActivity(Gallery144592.class).setup().get();
        // Runs the work that setup left posted on the main looper, including onPostExecute and
        // layout passes.
        shadowOf(Looper.getMainLooper()).idle();
        grid = activity.findViewById(R.id.recycler);
    }

    static byte[] bytes(final InputStream in) throws Exception {
        try (InputStream stream = in) {
            // The stream is closed even when reading fails.
            return stream.readAllBytes();
        }
    }

    /** The context menu of the cell at position, as a long press builds it. */
    private MenuItem contextItem(final int position, final int group) {
        // Builds the context menu without a real long press, by asking the cell's view to fill a
        // menu builder.
        ContextMenuBuilder menu = new ContextMenuBuilder(activity);
        grid.getChildAt(position).createContextMenu(menu);
        for (int i = 0; i < menu.size(); i++) {
            // Items are found by group, not by id: the tests use group 1 for the wallpaper action
            // and group 3 for sharing.
            if (menu.getItem(i).getGroupId() == group) {
                return menu.getItem(i);
            }
        }
        // Failing here keeps a missing item from turning into a null later in the test.
        throw new AssertionError("no item of group " + group);
    }

    @Test
    public void gridShowsEveryThumbnailInSquareCells() {
        // 1000 px wide: 4 columns of 250 px, as the comment in onCreate computes.
        assertEquals(4, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // Three photos, all in the first row of four.
        assertEquals(3, grid.getChildCount());
        for (int i = 0; i < 3; i++) {
            ImageView thumbnail = grid.getChildAt(i).findViewById(R.id.thumbnail);
            assertEquals(250, thumbnail.getLayoutParams().width);
            assertEquals(250, thumbnail.getLayoutParams().height);
            // A drawable together with a null tag shows that each load finished and filled its
            // view.
            assertNotNull(thumbnail.getDrawable());
            assertNull(thumbnail.getTag());
        }
        // SpacingDecoration: 4dp between cells, half on each side.
        assertEquals(2, grid.getLayoutManager().getLeftDecorationWidth(grid.getChildAt(1)));
    }

    @Test
    public void loadedPhotoGoesOnlyToAViewStillWaitingForIt() {
        ImageView moved = new ImageView(activity);
        moved.setTag("another/path.jpg");
        // The view waits for another path, so the finished load must not reach it.
        new ImageLoadTask(moved, PHOTO_2).execute();
        // Drains the looper so that onPostExecute has run before the view is checked.
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(moved.getDrawable());
        // It is kept: the next bind takes it from the cache without loading.
        assertNotNull(ImageCache.getInstance(activity).getDrawable(PHOTO_2, null));
    }

    @Test
    public void tapOpensTheViewerAtThatPhoto() {
        grid.getChildAt(1).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery144592_Content.class.getName(), started.getComponent().getClassName());
        // The viewer receives the tapped position in the "index_position" extra; -1 is only the
        // test's default.
        assertEquals(1, started.getIntExtra("index_position", -1));
    }

    @Test
    public void grantedWallpaperIsCopiedAndOfferedToAttach() throws Exception {
        // Without the permission, the wallpaper item first requests write access, with request
        // code 2.
        activity.onContextItemSelected(contextItem(1, 1));
        assertArrayEquals(new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                shadowOf(activity).getLastRequestedPermission().requestedPermissions);
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Drops the intents started so far, so the next one read is the chooser started after the
        // grant.
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // 0 is PackageManager.PERMISSION_GRANTED; the grant is also applied to the app above, so a
        // later permission check succeeds.
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0});
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        Intent attach = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        assertEquals("image/*", attach.getType());
        // The copy was registered with DeviceMediaStore as its first insert and got id 1.
        assertEquals("content://media/external/images/media/1", attach.getData().toString());
        // The copy goes into a folder under the public Pictures directory; the test takes the
        // first folder it finds there.
        File[] folders = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles();
        File copy = new File(folders[0], "wallpaper.jpg");
        // The copy holds exactly the bytes of the photo2 asset.
        assertArrayEquals(bytes(app.getAssets().open(PHOTO_2)), bytes(new FileInputStream(copy)));

        // Held now: the next one is set at once, as wallpaper1.jpg.
        activity.onContextItemSelected(contextItem(0, 1));
        // No permission request this time: something is started at once.
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(new File(folders[0], "wallpaper1.jpg").exists());
    }

    @Test
    public void rationaleDialogRequestsOnlyOnOk() {
        // When a rationale is required, the item opens a dialog before any request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        activity.onContextItemSelected(contextItem(0, 1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_NEGATIVE).performClick();
        // Drains the looper so the dialog's click handling has run.
        shadowOf(Looper.getMainLooper()).idle();
        // After cancel, no permission was requested.
        assertNull(shadowOf(activity).getLastRequestedPermission());

        activity.onContextItemSelected(contextItem(0, 1));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // After OK, write access is requested with the same code 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withoutAnAttachHandlerTheWallpaperIsSetDirectly() {
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // With checkActivities on, starting an intent that no activity resolves throws
        // ActivityNotFoundException; here neither the attach action nor ACTION_SET_WALLPAPER has a
        // handler.
        shadowOf(app).checkActivities(true);
        activity.onContextItemSelected(contextItem(2, 1));
        // The bitmap reached WallpaperManager directly, as the system wallpaper.
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));

        // The app waits for the system's change broadcast before it confirms with a toast.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
        // No request is pending any more: another change shows nothing.
        ShadowToast.reset();
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void withoutAnAttachHandlerAWallpaperPickerIsOpened() {
        ComponentName picker = new ComponentName("picker", "picker.Picker");
        shadowOf(app.getPackageManager()).addActivityIfNotPresent(picker);
        IntentFilter filter = new IntentFilter(Intent.ACTION_SET_WALLPAPER);
        // Implicit intents resolve only to filters with CATEGORY_DEFAULT, so the picker needs that
        // category to be found.
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        shadowOf(app.getPackageManager()).addIntentFilterForActivity(picker, filter);
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        shadowOf(app).checkActivities(true);
        activity.onContextItemSelected(contextItem(2, 1));
        // A picker answers here, so the ACTION_SET_WALLPAPER intent that
        // WallpaperCompat.handleFallback starts is opened instead of the bitmap being set.
        assertEquals(Intent.ACTION_SET_WALLPAPER, shadowOf(activity).getNextStartedActivity().getAction());
    }

    @Test
    public void sharedPhotoIsServedByTheProvider() throws Exception {
        // Group 3 shares the second photo; sharing needs no storage permission.
        activity.onContextItemSelected(contextItem(1, 3));
        // The started intent is a chooser that wraps the ACTION_SEND intent.
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The photo travels as a content uri in EXTRA_STREAM, served by the app's asset provider.
        Uri uri = share.getParcelableExtra(Intent.EXTRA_STREAM);

        ContentResolver resolver = app.getContentResolver();
        byte[] photo = bytes(app.getAssets().open(PHOTO_2));
        // The provider reports the JPEG type, then the asset's file name and byte length in the
        // OpenableColumns columns.
        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor cursor = resolver.query(uri, null, null, null, null)) {
            assertTrue(cursor.moveToFirst());
            assertEquals("photo2.jpg", cursor.getString(cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            assertEquals(photo.length, cursor.getLong(cursor.getColumnIndex(OpenableColumns.SIZE)));
        }
        try (AssetFileDescriptor fd = resolver.openAssetFileDescriptor(uri, "r")) {
            // Reading through the descriptor yields the asset's bytes unchanged.
            assertArrayEquals(photo, bytes(fd.createInputStream()));
        }
    }

    @Test
    public void missingAssetIsNotFound() throws Exception {
        // The provider's authority with a path for which no asset exists.
        Uri missing = Uri.parse("content://com.mivorio.dev660614.app779554.provider.FileAssetProvider/none.jpg");
        try (Cursor cursor = app.getContentResolver().query(missing, null, null, null, null)) {
            // A missing asset still gives a cursor, but one without a SIZE column.
            assertEquals(-1, cursor.getColumnIndex(OpenableColumns.SIZE));
        }
        try {
            app.getContentResolver().openAssetFileDescriptor(missing, "r");
            fail();
        } catch (FileNotFoundException e) {
            // The exception message is the unable_to_open_file string formatted with the uri.
            assertEquals(app.getString(R.string.unable_to_open_file, missing), e.getMessage());
        }
    }
}
