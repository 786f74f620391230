/*
 * Robolectric tests for the photo viewer activity Gallery144592_Content, opened through an intent
 * with an optional "index_position" extra. They cover swiping, the up button, the caption toggle
 * and how it survives recreation, wallpaper and share from both the options and context menus,
 * Glide's decode format, downsampling limited by the hardware canvas, and the audio status
 * receiver. The setup runs background tasks inline and backs media queries with a test provider.
 * Each helper idles the main looper so that posted work has finished before anything is asserted.
 * TextureLimits and InterstitialHelperBase keep static state shared by every test in the JVM.
 */
package com.mivorio.dev660614.app779554;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.ActionBar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.menu.ContextMenuBuilder;
import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DecodeFormat;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Before
    public void setUp() {
        // Background tasks run on the calling thread, so a load has finished by the time it
        // returns; whatever they post back to the main thread still waits for the looper to be
        // idled.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Media store queries from the activity are answered by PhotoIndexTest's provider, not by
        // an empty Robolectric media store.
        Robolectric.setupContentProvider(PhotoIndexTest.DeviceMediaStore.class, MediaStore.AUTHORITY);
    }

    /**
     * An index of -1 leaves the extra out, so the activity picks its own start page; the last
     * assertion of opensAtTheIndexAndSwipes shows this is page 0. setup() runs create, start and
     * resume, and idling then runs the page loads that were posted.
     */
    private static ActivityController<Gallery144592_Content> open(final int index) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery144592_Content.class);
        if (index != -1) {
            intent.putExtra("index_position", index);
        }
        ActivityController<Gallery144592_Content> controller = Robolectric.buildActivity(Gallery144592_Content.class, intent).setup();
        shadowOf(Looper.getMainLooper()).idle();
        return controller;
    }

    private static View page(final Gallery144592_Content activity, final int position) {
        // This reads the adapter's fragments list, so it only works for pages the pager has
        // already built: the current one and, as the tests rely on, its neighbour, which is why
        // page 2 can be read after opening at 1.
        return activity.pagerAdapter.fragments.get(position).get().getView();
    }

    private static String text(final View page, final int id) {
        return ((TextView) page.findViewById(id)).getText().toString();
    }

    @Test
    public void opensAtTheIndexAndSwipes() {
        Gallery144592_Content activity = open(1).get();
        assertEquals(1, activity.pager.getCurrentItem());
        View page = page(activity, 1);
        assertEquals("Green square", text(page, R.id.title));
        assertEquals("A green square on pale green.", text(page, R.id.caption));
        assertNotNull(((ImageView) page.findViewById(R.id.photo)).getDrawable());

        // Changing the page posts work, so the looper must be idled before page 2's title can be
        // read.
        activity.pager.setCurrentItem(2);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Blue triangle", text(page(activity, 2), R.id.title));

        assertEquals(0, open(-1).get().pager.getCurrentItem());
    }

    @Test
    public void upButtonGoesBack() {
        Gallery144592_Content activity = open(0).get();
        // The home-as-up bit must be set in the action bar's display options, or the home click
        // below would not reach the activity.
        assertTrue((activity.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        assertTrue(shadowOf(activity).clickMenuItem(android.R.id.home));
        assertTrue(activity.isFinishing());
    }

    @Test
    public void captionsStartOffAndAreKeptAcrossRecreation() {
        ActivityController<Gallery144592_Content> controller = open(1);
        Gallery144592_Content activity = controller.get();
        Menu menu = shadowOf(activity).getOptionsMenu();
        // The captions item is absent from the inflated options menu, so the test selects it with
        // a bare RoboMenuItem carrying that id.
        assertNull(menu.findItem(R.id.captions));
        assertNotNull(menu.findItem(R.id.set_as_wallpaper));
        assertEquals(View.GONE, page(activity, 1).findViewById(R.id.caption).getVisibility());

        activity.onOptionsItemSelected(new org.robolectric.fakes.RoboMenuItem(R.id.captions));
        // A single toggle changes every page already built, not just the current one.
        assertEquals(View.VISIBLE, page(activity, 1).findViewById(R.id.caption).getVisibility());
        assertEquals(View.VISIBLE, page(activity, 2).findViewById(R.id.caption).getVisibility());

        // After recreation the caption stays visible, so the flag has to come back from the saved
        // state.
        controller.recreate();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.VISIBLE, page(controller.get(), 1).findViewById(R.id.caption).getVisibility());
    }

    @Test
    public void wallpaperAndShareActOnTheCurrentPhoto() throws Exception {
        Gallery144592_Content activity = open(2).get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.set_as_wallpaper));
        // The wallpaper action first asks for storage permission with request code 2 and starts
        // nothing until the permission result arrives.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        // Anything started so far is dropped, so the next started activity is the one the
        // permission result triggers.
        shadowOf(activity).clearNextStartedActivities();

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // A result of 0 is PackageManager.PERMISSION_GRANTED, which lets the activity go ahead
        // with the wallpaper.
        activity.onRequestPermissionsResult(2, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[] {0});
        // The started intent wraps the real one in EXTRA_INTENT, as a chooser does.
        Intent attach = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        File folder = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES).listFiles()[0];
        // Page 2 corresponds to photo3.jpg, and the copy saved under Pictures must match the asset
        // byte for byte.
        assertArrayEquals(PhotoIndexTest.bytes(app.getAssets().open("Gallery144592/gallery_779554_660614_144592/photo3.jpg")),
                PhotoIndexTest.bytes(new FileInputStream(new File(folder, "wallpaper.jpg"))));

        assertTrue(shadowOf(activity).clickMenuItem(R.id.share));
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertTrue(((Uri) share.getParcelableExtra(Intent.EXTRA_STREAM)).getPath().endsWith("/photo3.jpg"));

        // A long press on the photo: the activity's context menu, whose items do the same.
        ContextMenuBuilder contextMenu = new ContextMenuBuilder(activity);
        page(activity, 2).findViewById(R.id.photo).createContextMenu(contextMenu);
        // The context menu has exactly two items, wallpaper first and share second, matching the
        // options menu actions.
        assertEquals(2, contextMenu.size());
        MenuItem wallpaperItem = contextMenu.getItem(0);
        MenuItem shareItem = contextMenu.getItem(1);
        activity.onContextItemSelected(wallpaperItem);
        assertNotNull(shadowOf(activity).getNextStartedActivity());
        // A second save writes wallpaper1.jpg next to wallpaper.jpg rather than overwriting it,
        // and because the permission is already granted it starts the chooser at once.
        assertTrue(new File(folder, "wallpaper1.jpg").exists());
        activity.onContextItemSelected(shareItem);
        assertEquals(Intent.ACTION_SEND, shadowOf(activity).getNextStartedActivity()
                .<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getAction());
    }

    @Test
    public void glideTakesTheManifestsConfiguration() throws Exception {
        // getDecodeFormat is not public, so the test reaches it by reflection and depends on that
        // private method name.
        Method getDecodeFormat = Glide.class.getDeclaredMethod("getDecodeFormat");
        getDecodeFormat.setAccessible(true);
        assertSame(DecodeFormat.PREFER_ARGB_8888, getDecodeFormat.invoke(Glide.get(app)));
    }

    @Test
    public void hardwareCanvasLimitsDecodedPhotos() {
        MaxTextureSizeLinearLayout root = (MaxTextureSizeLinearLayout) open(0).get().pager.getParent();
        // This canvas claims to be hardware accelerated with a 100 x 90 bitmap limit, which the
        // layout's onDraw reads.
        Canvas hardware = new Canvas(Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888)) {
            @Override public boolean isHardwareAccelerated() { return true; }
            @Override public int getMaximumBitmapWidth() { return 100; }
            @Override public int getMaximumBitmapHeight() { return 90; }
        };
        try {
            root.onDraw(hardware);
            assertEquals(100, TextureLimits.maxWidth);
            assertEquals(90, TextureLimits.maxHeight);
            // After recording the limits the layout stops drawing, so the limits are taken from
            // the first drawn frame.
            assertTrue(root.willNotDraw());
            // 240 x 320 is halved twice to fit.
            ImageView view = new ImageView(app);
            // One halving gives 120 x 160, which is still wider than 100; a second gives 60 x 80,
            // within 100 x 90.
            Bitmap photo = new ImageLoadTask(view, PhotoIndexTest.PHOTO_2).doInBackground().getBitmap();
            assertEquals(60, photo.getWidth());
            assertEquals(80, photo.getHeight());
        } finally {
            // The limits are static, so they are reset even when an assertion fails, keeping later
            // tests from decoding at 100 x 90.
            TextureLimits.maxWidth = 2048;
            TextureLimits.maxHeight = 2048;
        }
    }

    @Test
    public void pausedAudioKeepsTheItem() {
        InterstitialHelperBase.AudioServiceReceiver receiver = new InterstitialHelperBase.AudioServiceReceiver();
        AudioItem before = new AudioItem();
        InterstitialHelperBase.pendingAudio = before;
        InterstitialHelperBase.awaitingAudio = true;

        // A Playing status leaves both statics untouched.
        receiver.onReceive(app, new Intent("").putExtra("", AudioService.Status.Playing.name()));
        assertTrue(InterstitialHelperBase.awaitingAudio);
        assertSame(before, InterstitialHelperBase.pendingAudio);

        Intent paused = new Intent("").putExtra("", AudioService.Status.Paused.name());
        receiver.onReceive(app, paused);
        assertFalse(InterstitialHelperBase.awaitingAudio);
        // A Paused status clears the waiting flag and replaces the pending item with the intent's
        // parcelable extra, checked by identity.
        assertSame(paused.getParcelableExtra(""), InterstitialHelperBase.pendingAudio);
    }
}
