/*
 * Shows the gallery's bundled asset photos in a swipeable pager, with optional captions and
 * actions to share a photo or set it as wallpaper. The pager adapter builds one fragment per entry
 * of the photo file array. It keeps weak references to the fragments it hands out, so a caption
 * toggle can reach every live page, and page-change callbacks reapply the caption flag to the
 * visible pages. Setting a wallpaper first checks the storage write permission. It then copies the
 * asset to public pictures storage, registers it with MediaStore and offers an attach-data
 * chooser, with a direct WallpaperManager path as fallback. A receiver registered in onCreate and
 * unregistered in onDestroy shows a success toast when a wallpaper change follows a direct set
 * started here.
 */
package com.mivorio.dev660614.app779554;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

public class Gallery144592_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance of this activity shares one helper; isHelperEnabled asks it with
     * the key "none".
     */
    private static MivorioActivity.ActivityHelper activityHelper = new MivorioActivity.ActivityHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int lastIndex = -1;
    /**
     * When true, onCreate opens the pager at the "index_position" intent extra instead of the
     * first page.
     */
    private boolean openAtIndex = true;
    /**
     * Evaluated once per instance at construction; it gates the context menu entry, the options
     * menu item and every branch of setAsWallpaper.
     */
    private boolean canSetWallpaper = !BuildFlags.isWallpaperUnsupported();
    private boolean canShare = true;
    /**
     * Initial caption state on a fresh start, and also whether the options menu keeps its captions
     * toggle; with false the toggle is removed and captions start hidden.
     */
    private boolean defaultCaptions = false;
    /**
     * Set to 2 just before each permission request; onRequestPermissionsResult matches that same
     * literal 2.
     */
    private int permissionRequestCode;

    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set true just before a direct WallpaperManager.setStream and cleared on failure, so the
     * receiver toasts only for a change this activity made itself and not for one made elsewhere.
     */
    private boolean wallpaperPending = false;
    /**
     * Caption flag applied to every page; it survives recreation under the "CaptionState" key.
     */
    private boolean captionsOn = false;
    /**
     * Shared image cache handed to each PhotoViewerFragment that getItem creates.
     */
    private ImageCache imageCache = null;

    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            // ACTION_WALLPAPER_CHANGED also arrives for changes made by other apps or through the
            // chooser; the flag filters those out, and clearing it limits the toast to one per
            // direct set.
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    @Override
    public String[] getActivityClasses()
    {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override
    protected boolean isDetailActivity() {
        return true;
    }

    @Override
    protected String getActivityType() {
        return "Photo";
    }

    @Override
    protected int getThemeResource() {
        // Swaps the two unpinned detail styles for their pinned counterparts; any other style
        // passes through unchanged.
        int theme = super.getThemeResource();
        if (theme == R.style.DetailOverrides_UnpinnedWithBackgroundImage) {
            return R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        if (theme == R.style.DetailOverrides_UnpinnedNoImage) {
            return R.style.DetailOverrides_PinnedNoImage;
        }
        return theme;
    }

    @Override
    protected boolean isHelperEnabled() {
        return activityHelper.isEnabled(this, "none");
    }

    @Override
    protected void setActivityContentView() {
        setContentView(R.layout.photo_main);
    }

    @Override
    protected String getActivityTitle() {
        return getString(R.string.Gallery144592_activity_title);
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setUpActivity();

        if (savedInstanceState != null) {
            // A saved bundle without the key yields true, not defaultCaptions.
            captionsOn = savedInstanceState.getBoolean("CaptionState", true);
        }
        else {
            captionsOn = defaultCaptions;
        }
        // Must be fetched before the adapter can create fragments, because getItem passes
        // imageCache to every new page.
        imageCache = ImageCache.getInstance(this);

        final IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered before any wallpaper action can run so the change broadcast is not missed;
        // onDestroy unregisters it.
        registerReceiver(wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        pager = findViewById(R.id.pager);


        // Converts 16 dp to pixels for the gap between pages; for example, at a density of 2.0 the
        // gap is 32 px.
        int pageMarginPx = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP,
                16, getResources().getDisplayMetrics());
        pager.setPageMargin(pageMarginPx);

        // Set the ViewPagerAdapter into ViewPager
        pager.setAdapter(pagerAdapter);

        // Registered after the adapter is set, so callbacks reach applyCaptionState with a valid
        // page count.
        pager.setOnPageChangeListener(this);

        if (openAtIndex) {
            // Capture position and set to the ViewPager
            int listIndex = -1;
            Bundle extras = getIntent().getExtras();
            if (extras!=null) {
                // -1 stands for "no extra"; in that case the pager stays on page 0.
                listIndex = extras.getInt("index_position", -1);
            }
            if (listIndex != -1) {
                // false jumps straight to the page with no scroll animation on open.
                pager.setCurrentItem(listIndex, false);
            }
        }

        LinearLayout adLayout = findViewById(R.id.contentAdLayout);
        AdHelper.setupBanner(this, adLayout, AdSettings.Placement.CONTENT);
    }

    protected void onResume() {
        super.onResume();
    }

    protected void onPause() {
        super.onPause();
    }

    protected void onStart() {
        super.onStart();
    }

    protected void onStop() {
        super.onStop();
    }

    protected void onRestoreInstanceState(Bundle state) {
        if (state != null) {
            // Runs after onCreate, so a restored value overrides the one set there; a missing key
            // again defaults to true.
            captionsOn = state.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(state);
    }

    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Stored after super so it sits in the same bundle that onCreate and
        // onRestoreInstanceState read back.
        if (outState != null) {
            outState.putBoolean("CaptionState", captionsOn);
        }
    }

    public void onDestroy() {
        super.onDestroy();
        // Pairs with registerReceiver in onCreate; without it the receiver would outlive the
        // activity.
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // During a swipe the page at position and the one to its right can both be on screen, so
        // both get the flag without animation; past the last page, position + 1 is dropped by
        // applyCaptionState's bounds check.
        applyCaptionState(position, captionsOn, false);
        applyCaptionState(position + 1, captionsOn, false);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
        // Nothing to do
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onPageSelected(int position) {
        applyCaptionState(position, captionsOn, false);
    }

    /**
     * Ignores positions outside 0 to getCount() - 1. Otherwise it gets the fragment through the
     * adapter's instantiateItem, which also refreshes the adapter's weak reference for that
     * position, and passes the flag and animate choice to it.
     */
    private void applyCaptionState(final int position, final boolean captionsOn, final boolean animate) {
        if (position >= 0 && position < pagerAdapter.getCount()) {
            PhotoViewerFragment frag = (PhotoViewerFragment)pagerAdapter.instantiateItem(pager, position);
            if (frag != null) {
                frag.setCaptionState(captionsOn, animate);
            }
        }
    }

    /**
     * Streams the asset into outFile in 8 KB chunks until read returns -1. Any IOException is
     * printed and rethrown to the caller, and the finally block closes the input before the
     * output.
     */
    private static void copyAsset(final AssetFileDescriptor asset, final File outFile) throws IOException {
        BufferedInputStream in = null;
        BufferedOutputStream out = null;
        try {
            byte[] buffer = new byte[8192];
            int count;
            in = new BufferedInputStream(asset.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(outFile));
            while((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
            }
        }
        catch (IOException e) {
            e.printStackTrace();
            throw e;
        }
        finally {
            try {
                if (in != null) {
                    in.close();
                }
                if (out != null) {
                    out.close();
                }
            }
            catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private static String uniqueUrl(String dirPath, String fileName, String extension) {
        File newFile = new File(dirPath, fileName + extension);
        int i = 0;

        // Append an increasing number to the name until no such file exists:
        while (newFile.exists()) {
            // Increment i and change the file object:
            newFile = new File(dirPath, fileName + "" + (++i) + extension);
        }

        return "file://" + dirPath + File.separator + newFile.getName();
    }

    private Uri photoUri(int index, boolean forWallpaper) {
        Uri result = null;
        final String filePath = photoPath(index);
        if (filePath != "") {
            Uri assetUri = Uri.parse(filePath);
            if (assetUri != null) {
                String assetName = assetUri.getLastPathSegment();
                String defaultName = "image";
                // The extension runs from the last dot of the asset name; for example, "cat.png"
                // gives ".png".
                String ext = assetName.substring(assetName.lastIndexOf("."));
                // For wallpapers the base name becomes "wallpaper", so repeated copies come out as
                // wallpaper.png, wallpaper1.png and so on; otherwise the asset name itself is the
                // base.
                if (forWallpaper) {
                    if (assetName != null && !"".equals(assetName)) {
                        defaultName = "wallpaper";
                        ext = assetName.substring(assetName.lastIndexOf("."));
                    }
                    else {
                        ext = ".jpg";
                        defaultName = "wallpaper";
                    }
                }
                else {
                    if (assetName != null && !"".equals(assetName)) {
                        defaultName = assetName;
                    }
                    else {
                        ext = ".jpg";
                        defaultName = "image";
                    }
                }

                File wallpaperDirectory;
                // API 8 and later ask Environment for the public Pictures directory; older builds
                // compose the same location under the external storage root by hand.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    wallpaperDirectory = new File(
                            Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Sinchan Wallpapers HD");
                }
                else {
                    wallpaperDirectory = new File(
                            Environment.getExternalStorageDirectory() + File.separator + Environment.DIRECTORY_PICTURES + File.separator + "Sinchan Wallpapers HD");
                }
                // have the object build the directory structure, if needed.
                if (!wallpaperDirectory.exists()) {
                    // The mkdirs result is not checked; if the folder cannot be made, opening the
                    // output file throws an IOException, which the catch below turns into a null
                    // result.
                    wallpaperDirectory.mkdirs();
                }
                final String dirPath = wallpaperDirectory.getAbsolutePath();
                final String outUrl = (dirPath != null) ? uniqueUrl(dirPath, defaultName, ext) : null;
                result = (outUrl != null) ? Uri.parse(outUrl) : null;
                File outFile = result != null ? new File(result.getPath()) : null;
                if (outFile != null) {
                    try {
                        AssetManager assets = this.getResources().getAssets();
                        // openFd throws for assets stored compressed in the APK. That IOException
                        // is caught below and no URI is returned.
                        AssetFileDescriptor afd = assets.openFd(filePath);
                        copyAsset(afd, outFile);
                        // Asks the media scanner to index the new file so it shows up in
                        // MediaStore and gallery apps.
                        Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
                        mediaScanIntent.setData(result);
                        this.sendBroadcast(mediaScanIntent);
                    }
                    catch (IOException e) {
                        e.printStackTrace();
                        // null tells setAsWallpaper that the copy failed, and it shows the failure
                        // toast.
                        result = null;
                    }
                }
            }
        }
        return result;
    }

    private Intent shareIntent(final int position) {
        Intent result = null;
        if (canShare) {
            Intent share = null;
            if (canShare) {
                share = new Intent(Intent.ACTION_SEND);
                share.setType("image/jpeg");
                final String filePath = photoPath(position);
                String fileUri = "";
                if (filePath != "") {
                    fileUri = "content://com.mivorio.dev660614.app779554.provider.FileAssetProvider/" + filePath;
                    share.putExtra(Intent.EXTRA_STREAM, Uri.parse(fileUri));
                }
                else {
                    share = null;
                }
            }
            if (share != null) {
                result = Intent.createChooser(share, getString(R.string.share_using));
            }
        }
        return result;
    }

    /**
     * Maps a page index to its asset path: a fixed folder prefix plus the file-array entry. For
     * example, the entry "a.jpg" gives "Gallery144592/gallery_779554_660614_144592/a.jpg". An
     * out-of-range index or an empty entry gives "", which callers test for to skip the action.
     */
    private String photoPath(final int index) {
        final String[] fileList = this.getResources().getStringArray(R.array.Gallery144592_photo_files);
        final String contentFolder = "Gallery144592/";
        final String galleryFolder = "gallery_779554_";
        final String folderSuffix = "660614_144592";
        if (index >= 0 && index < fileList.length && !"".equals(fileList[index])) {
            return contentFolder + galleryFolder + folderSuffix + "/" + fileList[index];
        }
        return "";
    }

    /**
     * On API 9+, or when WallpaperCompat.isChooserPreferred(), copies the photo to public storage, finds
     * or adds its MediaStore row and offers ACTION_ATTACH_DATA so the user picks the app that sets
     * it. Older devices set the wallpaper straight from the asset stream.
     */
    private void setAsWallpaper(final int position) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.isChooserPreferred()) {
                if (canSetWallpaper) {
                    final String filePath = photoPath(position);
                    if (filePath != "") {
                        // Get a "file://" url that points to a public sdcard location that we can write to.
                        Uri wallpaperUri = photoUri(position, canSetWallpaper);
                        if (wallpaperUri == null) {
                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                            return;
                        }
                        File wallpaperFile = new File(wallpaperUri.getPath());
                        final String wallpaperPath = wallpaperFile.getAbsolutePath();
                        Uri fileUri = null;
                        // Looks for an existing MediaStore row whose DATA column equals the copied
                        // file's path, so its _ID can be reused instead of inserting a duplicate
                        // row.
                        Cursor cursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Images.Media._ID}, MediaStore.Images.Media.DATA + "=? ", new String[]{wallpaperPath}, null);
                        if (cursor != null && cursor.moveToFirst()) {
                            final int columnIndex = cursor.getColumnIndex(MediaStore.Images.Media._ID);
                            final int id = cursor.getInt(columnIndex);
                            // For example, _ID 42 gives EXTERNAL_CONTENT_URI with "/42" appended.
                            fileUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                        } else if (wallpaperFile.exists()) {
                            final ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, wallpaperPath);
                            fileUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // Closed after both branches, because the insert path also runs when a
                        // cursor came back empty.
                        if (cursor != null) {
                            cursor.close();
                        }
                        if (fileUri != null) {
                            Intent setIntent = new Intent(Intent.ACTION_ATTACH_DATA);
                            setIntent.setDataAndType(fileUri, "image/*");
                            setIntent.putExtra("mimeType", "image/*");
                            // The grant flags let whichever app the user picks read the MediaStore
                            // Uri, and NEW_TASK starts the chooser in its own task.
                            setIntent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                            Intent chooser = Intent.createChooser(setIntent, getString(R.string.set_as_chooser_title));
                            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            try {
                                this.startActivity(chooser);
                            }
                            catch (ActivityNotFoundException e) {
                                if (WallpaperCompat.hasFallbackHandler()) {
                                    WallpaperCompat.handleFallback(this);
                                }
                                else {
                                    try {
                                        if (filePath != "") {
                                            try {
                                                wallpaperPending = true;
                                                InputStream in_s = this.getResources().getAssets().open(filePath);
                                                WallpaperManager.getInstance(this).setStream(in_s);
                                                in_s.close();
                                            }
                                            catch (IOException e2) {
                                                wallpaperPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                            }
                                        }
                                    }
                                    catch (NullPointerException e3) {
                                        // no-op
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else {
                // Below API 9, when no chooser is preferred, the asset stream is set directly; the
                // pending flag lets the change broadcast produce the success toast, and an
                // IOException clears the flag and reports failure instead.
                final String filePath = photoPath(position);
                if (filePath != "") {
                    try {
                        wallpaperPending = true;
                        InputStream in_s = this.getResources().getAssets().open(filePath);
                        WallpaperManager.getInstance(this).setStream(in_s);
                        in_s.close();
                    }
                    catch (IOException e2) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
    }

    /**
     * Stores request code 2, then checks WRITE_EXTERNAL_STORAGE. If it is already granted, the
     * wallpaper is set at once for the current page. If not, the permission is requested, either
     * directly or from the OK button of a rationale dialog, and the answer arrives in
     * onRequestPermissionsResult.
     */
    private void requestWallpaperPermission() {
        permissionRequestCode = 2;  // set I/O perms
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED) {

            // Should we show an explanation?
            if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE)) {

                // Show an explanation to the user *asynchronously* -- don't block
                // this thread waiting for the user's response! After the user
                // sees the explanation, try again to request the permission.
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dlg, int btn) {
                        // Cancel also lands here and does nothing; the positive case falls through
                        // to the default break.
                        switch (btn) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery144592_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                            default:
                                break;
                        }
                    }
                };

                new android.support.v7.app.AlertDialog.Builder(this)
                        .setMessage(getString(R.string.file_save_permission_request))
                        .setPositiveButton(android.R.string.ok, listener)
                        .setNegativeButton(android.R.string.cancel, listener)
                        .create().show();
            } else {
                // No explanation needed, we can request the permission.
                ActivityCompat.requestPermissions(this,
                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                        permissionRequestCode);
            }
        } else {
            // Permission has already been granted
            setAsWallpaper(pager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode,
                                           String permissions[], int[] grantResults) {
        switch (requestCode) {
            // Matches the code stored by requestWallpaperPermission. Only the first result is
            // checked because exactly one permission is requested, and a denial or a cancelled
            // request (empty arrays) leaves the wallpaper unchanged.
            case 2: {
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0
                        && grantResults[0] == PackageManager.PERMISSION_GRANTED) {

                    // Permission was granted, set the wallpaper.

                    setAsWallpaper(pager.getCurrentItem());

                }
                // Code 2 is fully handled here, so super is not called for it.
                return;
            }

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    @Override
    public void onCreateContextMenu(final ContextMenu menu, final View v,
                                    final ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);
        if (canSetWallpaper) {
            // The group id selects the action because onContextItemSelected switches on getGroupId.
            menu.add(Gallery144592.MENU_ITEM_GROUP_WALLPAPER, Menu.NONE, Gallery144592.MENU_ITEM_ORDER_NONE, R.string.photo_context_menu_wallpaper);
        }
        if (canShare) {
            menu.add(Gallery144592.MENU_ITEM_GROUP_SHARE, Menu.NONE, Gallery144592.MENU_ITEM_ORDER_NONE, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(final MenuItem item) {
        boolean result = false;
        // The action always targets the page currently shown in the pager, whichever view opened
        // the menu.
        final int position = pager.getCurrentItem();
        if (position == -1) {
            result = super.onContextItemSelected(item);
        }
        else {
            switch (item.getGroupId()) {
                case Gallery144592.MENU_ITEM_GROUP_WALLPAPER:
                    // Wallpaper
                    if (canSetWallpaper) {
                        requestWallpaperPermission();
                    }
                    break;
                // The full-image group is consumed without any action.
                case Gallery144592.MENU_ITEM_GROUP_FULL_IMAGE:
                    break;
                case Gallery144592.MENU_ITEM_GROUP_SHARE:
                    // Share
                    if (canShare) {
                        final Intent intent = shareIntent(position);
                        if (intent != null) {
                            this.startActivity(intent);
                        }
                    }
                    break;
                default:
                    // Returns super's answer directly, skipping the result = true that marks
                    // handled groups.
                    return super.onContextItemSelected(item);
            }
            result = true;
        }
        return result;
    }

    @Override
    public boolean onCreateOptionsMenu(final Menu menu) {
        MenuInflater mi = this.getMenuInflater();
        mi.inflate(R.menu.photo_viewer_options_menu, menu);
        if (menu != null) {
            // The inflated menu holds captions and wallpaper items that are removed when their
            // feature is off; with defaultCaptions false the captions toggle is always removed.
            if (!defaultCaptions) {
                menu.removeItem(R.id.captions);
            }
            if (!canSetWallpaper) {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }
        if (canShare) {
            // Added in code under R.id.share so onOptionsItemSelected can match it, and always
            // shown in the action bar with the share icon.
            final MenuItem item = menu.add(Menu.NONE, R.id.share, Menu.NONE, R.string.options_menu_share);
            if (item != null) {
                item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                if (item != null) {
                    item.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    item.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public boolean onOptionsItemSelected(final MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            case R.id.captions:
                // The current page animates its change. Every other page still held by a weak
                // reference is updated without animation, and cleared references are skipped.
                // Pages created later pick up the new value, because getItem reads captionsOn.
                captionsOn = !captionsOn;
                final int position = pager.getCurrentItem();
                // Toggle the fragment being viewed with animation.
                applyCaptionState(position, captionsOn, true);
                // Get each of the other fragments from the adapter and set the state without triggering animation.
                for (int i = 0; i < pagerAdapter.getCount(); ++i) {
                    WeakReference<android.support.v4.app.Fragment> fragRef = pagerAdapter.fragments.get(i);
                    PhotoViewerFragment frag = (PhotoViewerFragment) ((fragRef != null) ? fragRef.get() : null);
                    if (i != position && frag != null) {
                        frag.setCaptionState(captionsOn, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                // Goes through the permission check, the same as the context menu entry.
                requestWallpaperPermission();
                break;
            case R.id.share:
                this.startActivity(shareIntent(pager.getCurrentItem()));
                break;
            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * FragmentStatePagerAdapter saves and destroys off-screen fragments. The map records the
     * fragment handed out for each position so the activity can reach the ones still alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {
        /**
         * Keyed by page position; weak references keep the map from holding on to fragments that
         * have been destroyed.
         */
        Map<Integer,WeakReference<android.support.v4.app.Fragment>> fragments = new HashMap<Integer,WeakReference<android.support.v4.app.Fragment>>();
        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        /**
         * Builds the same asset path as photoPath, but without its range and empty checks. It
         * passes the title, caption, current captionsOn and the shared cache to the new fragment,
         * so the title and caption arrays need an entry at every position below getCount.
         */
        @Override
        public android.support.v4.app.Fragment getItem(int position) {
            android.support.v4.app.Fragment fragment = null;
            final Resources res = getResources();
            if (res != null) {
                final String[] resourceList = res.getStringArray(R.array.Gallery144592_photo_files);
                final String[] titleList = res.getStringArray(R.array.Gallery144592_photo_titles);
                final String[] captionList = res.getStringArray(R.array.Gallery144592_photo_captions);
                final String contentFolder = "Gallery144592/";
                final String galleryFolder = "gallery_779554_";
                final String folderSuffix = "660614_144592";
                if (resourceList != null && titleList != null && captionList != null) {
                    final String assetPath = contentFolder + galleryFolder + folderSuffix + "/" + resourceList[position];
                    fragment = PhotoViewerFragment.newInstance(assetPath, titleList[position], captionList[position], captionsOn, imageCache);
                }
            }
            return fragment;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // Clears the reference but keeps its key, so later lookups for this position return a
            // reference whose get() is null.
            WeakReference<android.support.v4.app.Fragment> fragRef = fragments.get(position);
            if (fragRef != null) {
                fragRef.clear();
            }
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // super returns the existing fragment for this position or creates one through
            // getItem. In either case the map entry is replaced with a fresh weak reference to it.
            Object frag = super.instantiateItem(container, position);
            if (frag != null) {
                PhotoViewerFragment fragment = (PhotoViewerFragment)frag;
                WeakReference<android.support.v4.app.Fragment> fragRef = fragments.get(position);
                if (fragRef != null) {
                    fragRef.clear();
                }
                fragments.put(position, new WeakReference<android.support.v4.app.Fragment>(fragment));
            }
            return frag;
        }

        @Override
        public int getCount() {
            // Reads the file array on every call, so the page count always equals that array's
            // length.
            return getResources().getStringArray(R.array.Gallery144592_photo_files).length;
        }

    }
}
