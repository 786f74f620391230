/*
 * Shows a grid of photo thumbnails from bundled assets and lets the user open a photo, set it as
 * wallpaper or share it. onCreate works out a square cell size from the display and builds a
 * RecyclerView, usually a grid. Its adapter loads thumbnails through an image cache, and its view
 * holders send taps and long-press context menus back to the activity. Each menu item carries the
 * photo position as its item id and the action as its group id. The wallpaper action first checks
 * storage write permission, keeping the position in pendingItemId until
 * onRequestPermissionsResult. Setting the wallpaper either streams the asset into WallpaperManager
 * or copies it to the public Pictures folder and offers an attach-data chooser, and a receiver
 * registered in onCreate and removed in onDestroy confirms success while wallpaperPending is set.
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Toast;

import com.mivorio.dev660614.app779554.Gallery144592.PhotoAdapter.PhotoViewHolder;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * Photo index activity showing the gallery thumbnails in a grid.
 */
public class Gallery144592 extends MivorioActivity implements PhotoClickListener {

    /**
     * Static so the static nested PhotoViewHolder can read it. Together with shareEnabled it
     * decides whether a long press builds a context menu at all. It also gates the wallpaper
     * entry, the wallpaper branch of onContextItemSelected and setWallpaper itself.
     */
    private static boolean wallpaperEnabled = !BuildFlags.isRestricted();
    /**
     * Gates the share entry in the context menu and the share branch of onContextItemSelected.
     */
    private static boolean shareEnabled = true;
    private static MivorioActivity.ActivityHelper activityHelper =
            new MivorioActivity.ActivityHelper();

    /**
     * Set to 2 before each wallpaper permission request, so onRequestPermissionsResult can match
     * the answer in its case 2.
     */
    int permissionRequestCode;

    /**
     * Binds one cell per entry of the thumbnail file array, each itemSize pixels square, and
     * passes taps to the listener given at construction.
     */
    public static final class PhotoAdapter
            extends RecyclerView.Adapter<PhotoViewHolder> {

        private ImageCache cache = null;
        /**
         * Thumbnail list. Its positions must line up with R.array.Gallery144592_photo_files read
         * by getPhotoPath, because a position tapped in this grid is used to index that other
         * array.
         */
        int arrayId = R.array.Gallery144592_photo_index_files;
        private final LayoutInflater inflater;
        Resources resources;
        String[] photoFiles;
        private int itemSize;
        private PhotoClickListener listener;

        public PhotoAdapter(Context context, int itemSize,
                PhotoClickListener listener) {
            this.inflater = LayoutInflater.from( context );
            this.cache = ImageCache.getInstance( context );
            this.resources = context.getResources();
            // Read once at construction, so the item count never changes for the life of the
            // adapter.
            this.photoFiles = resources.getStringArray( arrayId );
            this.itemSize = itemSize;
            this.listener = listener;
        }

        @Override
        public final PhotoViewHolder onCreateViewHolder( ViewGroup parent,
                int viewType ) {

            // attachToRoot is false because the RecyclerView, not the inflater, adds the view to
            // its parent.
            View view = LayoutInflater.from( parent.getContext() )
                    .inflate( R.layout.index_grid_entry, parent, false );
            // Every holder gets the same size and listener, so all cells are equal squares.
            PhotoViewHolder vh = new PhotoViewHolder( view, itemSize, listener );

            return vh;
        }

        /**
         * Replace the contents of a view (invoked by the layout manager)
         */
        @Override
        public final void onBindViewHolder( PhotoViewHolder holder,
                int position ) {
            if ( holder != null && holder.thumbnail != null ) {
                // Asset-relative path of the thumbnail. getPhotoPath uses the same folder prefix
                // for full photos.
                String path = "Gallery144592/gallery_779554_660614_144592" +
                              "/" + photoFiles[position];
                ImageLoadTask task =
                        new ImageLoadTask( holder.thumbnail, path );
                // The tag records which path this possibly recycled view is waiting for. It is
                // cleared only when the cache hands back a drawable at once; on a null result this
                // method sets no image and leaves the tag in place.
                holder.thumbnail.setTag( path );
                BitmapDrawable drawable = cache.getDrawable( path, task );
                if ( drawable != null ) {
                    holder.thumbnail.setImageDrawable( drawable );
                    holder.thumbnail.setTag( null );
                }
            }
        }

        /**
         * Get the photo count
         * 
         * @return the count of photos in the list
         */
        @Override
        public final int getItemCount() {
            // The count comes from the thumbnail array, not the full-photo array.
            return photoFiles.length;
        }

        /**
         * PhotoViewHolder is a simple implementation of ViewHolder
         * 
         * 
         */
        public static final class PhotoViewHolder
                extends RecyclerView.ViewHolder
                    implements View.OnClickListener,
                        View.OnCreateContextMenuListener {

            /**
             * Stays null when the inflated layout has no R.id.thumbnail view, and onBindViewHolder
             * then skips the holder.
             */
            ImageView thumbnail = null;
            private PhotoClickListener listener;

            /**
             * PhotoViewHolder is a simple implementation of ViewHolder
             * 
             * @param view - the view that represents the item
             * @param size - the width and height of the thumbnail
             * @param listener - the PhotoClickListener to invoke on a click
             */
            public PhotoViewHolder( View view, int size,
                    PhotoClickListener listener ) {
                super( view );
                this.listener = listener;
                view.setOnClickListener( this );
                // With both actions disabled no context-menu listener is attached, so a long press
                // shows nothing.
                if ( wallpaperEnabled || shareEnabled ) {
                    view.setOnCreateContextMenuListener( this );
                }
                thumbnail = view.findViewById( R.id.thumbnail );
                if ( thumbnail != null ) {
                    // Makes the thumbnail a square of size pixels on each side. For example, it is
                    // 250 by 250 for the 1000-pixel-wide display traced in onCreate.
                    thumbnail.setLayoutParams(
                            new LinearLayout.LayoutParams( size, size ) );
                }
            }

            /**
             * @param view - the clicked view
             */
            @Override
            public final void onClick( View view ) {
                if ( listener != null ) {
                    // getAdapterPosition gives the holder's current adapter position, which is -1
                    // (RecyclerView.NO_POSITION) if the holder is no longer bound. The value goes
                    // straight to onPhotoClick.
                    int photoPosition = getAdapterPosition();
                    listener.onPhotoClick( photoPosition );
                }
            }

            @Override
            public final void onCreateContextMenu( ContextMenu menu, View v,
                    ContextMenu.ContextMenuInfo menuInfo ) {

                // The position becomes the menu item id, so onContextItemSelected reads the photo
                // back from getItemId and the action from the group id.
                int photoPosition = this.getAdapterPosition();

                menu.setHeaderTitle( R.string.photo_context_menu_title );
                if ( wallpaperEnabled ) {

                    // Both entries use MENU_ITEM_ORDER_NONE, so they appear in the order added:
                    // wallpaper first, then share.
                    menu.add( MENU_ITEM_GROUP_WALLPAPER,
                            photoPosition,
                            MENU_ITEM_ORDER_NONE,
                            R.string.photo_context_menu_wallpaper );

                }
                if ( shareEnabled ) {
                    menu.add( MENU_ITEM_GROUP_SHARE,
                            photoPosition,
                            MENU_ITEM_ORDER_NONE,
                            R.string.photo_context_menu_share );
                }
            }

        }

    };

    /**
     * -1 means not yet looked up; onCreate asks MenuHandler only while it is still -1.
     */
    int menuId = -1;
    protected RecyclerView.LayoutManager layoutManager;
    protected RecyclerView recyclerView;

    PhotoAdapter adapter;

    /**
     * Group ids are the only way onContextItemSelected tells actions apart, since the item id
     * already holds the photo position. MENU_ITEM_GROUP_FULL_IMAGE has a case there that does
     * nothing.
     */
    static final int MENU_ITEM_GROUP_WALLPAPER = 1;
    static final int MENU_ITEM_ORDER_NONE = 0;
    static final int MENU_ITEM_GROUP_FULL_IMAGE = 2;
    static final int MENU_ITEM_GROUP_SHARE = 3;

    /**
     * Raised just before a direct WallpaperManager.setStream call. It is lowered by an IOException
     * or by the first wallpaper-changed broadcast, and WallpaperReceiver shows the success toast
     * only while it is raised.
     */
    private boolean wallpaperPending = false;

    /**
     * Created with the activity, so the same instance is registered in onCreate and unregistered
     * in onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver =
            new WallpaperReceiver();
    private int itemSize = 0;
    private int columns = 0;
    /**
     * Picks the layout manager in onCreate: 0 gives a vertical list, 1 a grid with spacing, and
     * any other value a list.
     */
    private int layoutType = 1;

    /**
     * Keeps the photo position across the asynchronous permission request; setWallpaper reads it
     * once onRequestPermissionsResult reports a grant.
     */
    private int pendingItemId;

    private int pendingIndex = -1;

    /**
     * Copies the asset at the given photo index into a subfolder of the public Pictures directory
     * and returns its file URI. It returns null when the index has no path or the copy fails.
     */
    private Uri saveImage( int index, boolean saveAndContinue ) {
        File outFile = null;
        Uri photoUri = null;
        String fileUri = null;
        int endIndex = 0;
        // getPhotoPath returns an empty string for an empty array entry, and the copy is abandoned
        // then.
        String path = getPhotoPath( index );
        if ( path == "" ) {
            return null;
        }
        // The asset path is parsed as a Uri only to take its last segment as the file name, for
        // example "a.jpg" from ".../a.jpg".
        Uri uri = Uri.parse( path );
        if ( uri != null ) {
            String filename = uri.getLastPathSegment();
            endIndex = filename.lastIndexOf( "." );
            String extension = filename.substring( endIndex );
            String name = filename;
            // With saveAndContinue set, as setWallpaper passes it, the copy is named "wallpaper"
            // plus the source extension, for example "wallpaper.png" for "x.png".
            if ( saveAndContinue ) {
                if ( filename == null || "".equals( filename ) ) {
                    name = "wallpaper";
                    extension = ".jpg";
                } else {
                    endIndex = filename.lastIndexOf( "." );
                    extension = filename.substring( endIndex );
                    name = "wallpaper";
                }
            } else {
                if ( filename == null || "".equals( filename ) ) {
                    name = "image";
                    extension = ".jpg";
                }
            }
            // Create the path for the new file
            File destination = null;

            // From FROYO (API 8) on, the public Pictures directory comes from its own API. Older
            // devices build an equivalent path from the storage root plus DIRECTORY_PICTURES. Both
            // add the same subfolder.
            if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO ) {
                destination = new File( Environment
                        .getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES ), File.separator +
                        "Sinchan Wallpapers HD");
            } else {
                destination = new File( Environment
                        .getExternalStorageDirectory() + File.separator +
                                Environment.DIRECTORY_PICTURES +
                                File.separator + "Sinchan Wallpapers HD");
            }

            // mkdirs also creates missing parent folders. If it fails, opening the output in
            // copyAsset throws an IOException, and this method then returns null.
            if ( !destination.exists() ) {
                destination.mkdirs();
            }

            String destDir = destination.getAbsolutePath();
            if ( destDir != null ) {
                fileUri = uniqueFileUri( destDir, name, extension );
            }
            if ( fileUri != null ) {
                photoUri = Uri.parse( fileUri );
                if ( photoUri != null ) {
                    outFile = new File( photoUri.getPath() );
                }
            }
        }
        if ( outFile != null ) {
            try {
                AssetManager assets = getResources().getAssets();
                // openFd works only for assets stored uncompressed in the APK. A compressed asset
                // makes it throw FileNotFoundException, an IOException that the catch below turns
                // into a null result.
                AssetFileDescriptor fd = assets.openFd( path );

                copyAsset( fd, outFile );
                // Tell the media scanner about the new file so that it is
                // immediately available to the user.
                Intent mediaScannerIntent = new Intent(
                        Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, photoUri );
                sendBroadcast( mediaScannerIntent );

            } catch ( IOException e ) {
                e.printStackTrace();
                // Clearing the Uri makes callers see a failure, though a partly written file may
                // remain at outFile.
                photoUri = null;
            }
        }
        return photoUri;
    }

    /**
     * Picks the first free name by adding a counter. For "wallpaper" and ".jpg" it tries
     * wallpaper.jpg, then wallpaper1.jpg, wallpaper2.jpg and so on, and returns the first one not
     * on disk as a file URI string.
     */
    private static String uniqueFileUri( String path, String name,
            String extension ) {
        int count = 0;
        String fileName = name + extension;
        File uniqueName = new File( path, fileName );
        while ( uniqueName.exists() ) {
            count++;
            fileName = name + count + extension;
            uniqueName = new File( path, fileName );
        }
        fileName = "file://" + path + File.separator + fileName;
        return fileName;
    }

    /**
     * Copies the asset's bytes to destination in 8 KB chunks, replacing any existing file. The
     * descriptor's input stream covers only that asset's range within the APK.
     */
    private static void copyAsset( final AssetFileDescriptor fd,
            final File destination ) throws IOException {
        InputStream input = null;
        OutputStream output = null;
        try {
            byte[] buffer = new byte[8192];
            int read;
            input = new BufferedInputStream( fd.createInputStream() );
            output = new BufferedOutputStream( new FileOutputStream( destination ) );

            // read returns -1 only at end of stream. Each write copies exactly the bytes just
            // read, so a short last chunk is written as is.
            while ( ( read = input.read( buffer ) ) != -1 ) {
                output.write( buffer, 0, read );
            }
        } catch ( IOException e ) {
            e.printStackTrace();
            throw e;
        } finally {
            // Closing output flushes the BufferedOutputStream; without that, the last buffered
            // bytes would never reach the file. Close errors are logged and rethrown so saveImage
            // returns null.
            try {
                if ( input != null ) {
                    input.close();
                }
                if ( output != null ) {
                    output.close();
                }
            } catch ( IOException e ) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * Maps a grid position to the full photo's asset path using R.array.Gallery144592_photo_files,
     * returning "" for an empty entry. A position outside the array throws
     * ArrayIndexOutOfBoundsException.
     */
    private String getPhotoPath( int position ) {
        String path = "";

        Resources resources = getResources();
        String[] photoFiles =
                resources.getStringArray( R.array.Gallery144592_photo_files );

        if ( !"".equals( photoFiles[position] ) ) {
            path = "Gallery144592/gallery_779554_660614_144592/" +
                   photoFiles[position];
        }

        return path;
    }

    /**
     * Sets the photo at the given position as wallpaper in one of two ways, chosen by platform
     * level and WallpaperCompat.isChooserPreferred. It either streams the asset straight into
     * WallpaperManager, or saves a copy and offers an attach-data chooser. Nothing happens unless
     * wallpaperEnabled.
     */
    @SuppressWarnings( "deprecation" )
    private void setWallpaper( int photo ) {
        if ( wallpaperEnabled ) {
            // Below GINGERBREAD (API 9), unless the chooser is preferred, the asset is written
            // directly. wallpaperPending is raised first so that the wallpaper-changed broadcast
            // that follows is reported as success.
            if ( Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD &&
                 !WallpaperCompat.isChooserPreferred() ) {
                String path = getPhotoPath( photo );
                if ( path == "" ) {
                    return;
                }
                try {
                    wallpaperPending = true;
                    InputStream is =
                            getResources().getAssets().open( path );
                    WallpaperManager.getInstance( Gallery144592.this )
                            .setStream( is );
                    is.close();
                } catch ( IOException e ) {
                    wallpaperPending = false;
                    Toast.makeText(
                            Gallery144592.this,
                            R.string.failed_to_set_wallpaper,
                            Toast.LENGTH_LONG ).show();
                }
            } else {
                if ( wallpaperEnabled ) {
                    String path = getPhotoPath( photo );
                    if ( path == "" ) {
                        return;
                    }
                    // wallpaperEnabled is true on this path, so saveImage names the copy
                    // "wallpaper" with a counter if needed.
                    Uri uri = saveImage( photo, wallpaperEnabled );
                    if ( uri == null ) {
                        Toast.makeText( Gallery144592.this,
                                R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG ).show();
                        return;
                    }
                    Uri attachmentUri = null;
                    File file = new File( uri.getPath() );
                    final String filePath = file.getAbsolutePath();
                    // The attach-data intent is given a content Uri, so the copied file is looked
                    // up in MediaStore by its DATA column, which holds the absolute path.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[] {
                                MediaStore.Images.ImageColumns._ID
                            },
                            MediaStore.Images.ImageColumns.DATA + "=? ",
                            new String[] {
                                filePath
                            }, null );
                    if ( cursor != null && cursor.moveToFirst() ) {
                        int id = cursor
                                .getInt( cursor
                                        .getColumnIndex( MediaStore.MediaColumns._ID ) );
                        // A match yields a Uri such as EXTERNAL_CONTENT_URI followed by "/42" for
                        // row id 42.
                        attachmentUri = Uri
                                .withAppendedPath(
                                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                        String.valueOf( id ) );
                    } else if ( file.exists() ) {
                        // If no row was found, one is inserted for the existing file so that a
                        // content Uri still exists.
                        ContentValues values = new ContentValues();
                        values.put( MediaStore.Images.Media.DATA, filePath );
                        attachmentUri =
                                getContentResolver()
                                        .insert(
                                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                                values );
                    }
                    if ( cursor != null ) {
                        cursor.close();
                    }
                    if ( attachmentUri != null ) {
                        // ACTION_ATTACH_DATA asks the user to pick an app to use the image. The
                        // grant flags let that app open the content Uri, and the "mimeType" extra
                        // repeats the type for receivers that read it there.
                        Intent intent =
                                new Intent( Intent.ACTION_ATTACH_DATA );
                        final String mimeType = "image/*";
                        intent.setDataAndType( attachmentUri, mimeType );
                        intent.putExtra( "mimeType", mimeType );
                        intent.addFlags( Intent.FLAG_GRANT_READ_URI_PERMISSION
                                            |
                                            Intent.FLAG_GRANT_WRITE_URI_PERMISSION );
                        Intent chooser =
                                Intent.createChooser( intent,
                                        getString( 
                                                R.string.set_as_chooser_title ) );
                        // NEW_TASK starts the chooser in a new task rather than in this activity's
                        // task.
                        chooser.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK );
                        try {
                            startActivity( chooser );
                        } catch ( ActivityNotFoundException e ) {
                            // When nothing can handle the chooser, WallpaperCompat's fallback runs
                            // if it has one. Otherwise the asset is streamed into WallpaperManager
                            // as in the older branch, with the same pending flag and failure
                            // toast.
                            if ( WallpaperCompat.hasFallbackHandler() ) {
                                WallpaperCompat
                                        .handleFallback( Gallery144592.this );
                            } else {
                                try {
                                    if ( path != "" ) {
                                        try {
                                            wallpaperPending = true;
                                            InputStream is = getResources()
                                                    .getAssets()
                                                    .open( path );
                                            WallpaperManager
                                                    .getInstance( Gallery144592.this )
                                                    .setStream( is );
                                            is.close();
                                        } catch ( IOException ee ) {
                                            wallpaperPending = false;
                                            Toast.makeText(
                                                    Gallery144592.this,
                                                    R.string.failed_to_set_wallpaper,
                                                    Toast.LENGTH_LONG ).show();
                                        }
                                    }
                                } catch ( NullPointerException ee ) {

                                }
                            }
                        }
                    }
                }
            }
        }
    }
    @Override
    public final void onPhotoClick( int position ) {
        // The detail screen is loaded by class name at run time. If the class is absent, the
        // exception is swallowed and the tap does nothing.
        String className = "com.mivorio.dev660614.app779554.Gallery144592_Content";
        try {
            Class<?> targetClass =
                    Class.forName( className );

            Intent targetActivity =
                    new Intent( Gallery144592.this, targetClass );
            // With CLEAR_TOP, an instance of the target already in the task is reused and any
            // activities above it are finished. "index_position" carries the tapped position to
            // it.
            targetActivity.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );
            targetActivity.putExtra( "index_position", position );
            ActivityLauncher.start( Gallery144592.this, targetActivity );

        } catch ( ClassNotFoundException e ) {
            // Do nothing
        }

    }
    /**
     * These hooks give the base activity fixed answers for this screen: options disabled, a fixed
     * type and title, helper state from activityHelper, and photo_index_main as the content
     * layout.
     */
    @Override
    protected final boolean isOptionEnabled() {
        return false;
    }
    @Override
    public final String[] getActivityClasses() {
        return getResources()
                .getStringArray( R.array.activity_000_classes );
    }
    @Override
    protected final String getActivityType() {
        return "Photo Index";
    }
    @Override
    protected final String getActivityTitle() {
        return getString( R.string.Gallery144592_activity_title );
    }
    @Override
    protected final boolean isHelperEnabled() {
        return activityHelper.isEnabled( Gallery144592.this, "none" );
    }
    @Override
    protected final void setActivityContentView() {
        setContentView( R.layout.photo_index_main );
    }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    public boolean onContextItemSelected( MenuItem item ) {
        // The item id is the photo position set in onCreateContextMenu. -1 (INVALID_POSITION) is
        // treated as no photo and handed to the base class.
        int itemPosition = item.getItemId();
        if ( itemPosition != ListView.INVALID_POSITION ) {
            int menuItemGroup = item.getGroupId();
            switch ( menuItemGroup ) {
            case MENU_ITEM_GROUP_WALLPAPER:
                /*
                 * First check for permission to write to external storage
                 */
                if ( wallpaperEnabled ) {
                    // Code 2 ties this request to case 2 of onRequestPermissionsResult.
                    // pendingItemId keeps the position for that later callback.
                    permissionRequestCode = 2;
                    pendingItemId = itemPosition;
                    int status =
                            ContextCompat
                                    .checkSelfPermission(
                                            this,
                                            Manifest.permission.WRITE_EXTERNAL_STORAGE );
                    if ( status != PackageManager.PERMISSION_GRANTED ) {
                        // If the user has refused before, a dialog explains why, and only OK
                        // starts the system request; Cancel leaves the wallpaper unset. Otherwise
                        // the request starts at once, and an existing grant goes straight to
                        // setWallpaper.
                        if ( ActivityCompat
                                .shouldShowRequestPermissionRationale(
                                        this,
                                        Manifest.permission.WRITE_EXTERNAL_STORAGE ) ) {

                            DialogInterface.OnClickListener listener =
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick( DialogInterface dialog,
                                                int which ) {
                                            switch ( which ) {
                                            case DialogInterface.BUTTON_NEGATIVE:
                                                // Do nothing
                                                break;
                                            case DialogInterface.BUTTON_POSITIVE:
                                                ActivityCompat
                                                        .requestPermissions(
                                                                Gallery144592.this,
                                                                new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                                                                permissionRequestCode );
                                                break;
                                            default:
                                                break;
                                            }
                                        }
                                    };
                            new AlertDialog.Builder( Gallery144592.this )
                                    .setMessage( getString( R.string.file_save_permission_request ) )
                                    .setPositiveButton( android.R.string.ok, listener )
                                    .setNegativeButton( android.R.string.cancel, listener )
                                    .create()
                                    .show();

                        } else {
                            ActivityCompat
                            .requestPermissions( this,
                            new String[] { Manifest.permission.WRITE_EXTERNAL_STORAGE },
                            permissionRequestCode );
                        }
                    } else {
                        setWallpaper( pendingItemId );
                    }
                }
                break;
            case MENU_ITEM_GROUP_FULL_IMAGE:
                break;
            case MENU_ITEM_GROUP_SHARE:
                // EXTRA_STREAM points at a content Uri made of the FileAssetProvider authority
                // plus the asset path, so the receiving app reads the photo through that provider.
                // An empty path leaves shareIntent null and starts nothing.
                if ( shareEnabled ) {
                    Intent shareIntent = null;
                    if ( shareEnabled ) {
                        shareIntent =
                                new Intent( Intent.ACTION_SEND );
                        shareIntent.setType( "image/jpeg" );
                        String path = getPhotoPath( itemPosition );
                        if ( path != "" ) {
                            shareIntent
                                    .putExtra( Intent.EXTRA_STREAM,
                                            Uri.parse( "content://com.mivorio.dev660614.app779554.provider.FileAssetProvider/" + path ) );
                            shareIntent =
                                    Intent
                                            .createChooser(
                                                    shareIntent,
                                                    getString( R.string.share_using ) );
                        } else {
                            shareIntent = null;
                        }
                    }
                    if ( shareIntent != null ) {
                        startActivity( shareIntent );
                    }

                }
                break;
            default:
                return super.onContextItemSelected( item );
            }
            // Every handled group returns true, including FULL_IMAGE and disabled actions, so the
            // base class never sees them.
            return true;
        }
        return super.onContextItemSelected( item );
    }
    @Override
    public void onCreate( Bundle savedInstanceState ) {
        super.onCreate( savedInstanceState );
        // Listen for wallpaper changes to confirm a pending wallpaper.
        IntentFilter filter = new IntentFilter( Intent.ACTION_WALLPAPER_CHANGED );
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver( wallpaperReceiver, filter );
        if ( menuId == -1 ) {
            menuId = MenuHandler.getMenuId( this );
        }
        setUpActivity();
        recyclerView =
                findViewById( R.id.recycler );
        if ( recyclerView != null ) {
            WindowManager wm =
                    (WindowManager) this.getSystemService( Context.WINDOW_SERVICE );
            @SuppressWarnings( "deprecation" )
            Display display = wm.getDefaultDisplay();
            // Cells start at a third of the shorter side. On a 1000x1600 display, min(333, 533)
            // gives 333, and 1000/333 gives 3 columns.
            itemSize = Math.min( display.getWidth()/3, display.getHeight()/3 );
            columns = display.getWidth() / itemSize;
            // When the width is not a whole multiple of the cell, the column count is rounded up.
            // In the example, 3 < 1000/333.0 (about 3.003), so 4 columns are used and itemSize
            // becomes 1000/4 = 250. On 1080x1920 it stays at 3 columns of 360.
            if (columns < ((double)display.getWidth()) / itemSize) columns++;
            itemSize = display.getWidth() / columns;
            // Tells the RecyclerView that its own size does not depend on the adapter's content,
            // so it can skip some layout passes.
            recyclerView.setHasFixedSize( true );
            switch ( layoutType ) {
            case 0:
                layoutManager =
                        new LinearLayoutManager( this );
                break;
            case 1:
                layoutManager =
                        new GridLayoutManager( this, columns );
                break;
            default:
                layoutManager =
                    new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager( layoutManager );
            adapter =
                    new PhotoAdapter( this, itemSize, this );
            if ( layoutType == 1 ) {
                // The 4.0F spacing decoration is added only in grid mode.
                recyclerView.addItemDecoration( new SpacingDecoration( this, 4.0F ) );
            }
            recyclerView.setAdapter( adapter );
        }
        LinearLayout layout =
                findViewById( R.id.contentAdLayout );
        // Fills the contentAdLayout view with a banner for the CONTENT placement.
        AdHelper.setupBanner( this, layout, AdSettings.Placement.CONTENT );
    }
    @Override
    public boolean onCreateOptionsMenu( Menu menu ) {
        return super.onCreateOptionsMenu( menu );
    }
    @Override
    public void onDestroy() {
        super.onDestroy();
        // Matches the registerReceiver call in onCreate. Leaving a receiver registered after the
        // activity is destroyed makes Android report a leaked receiver.
        unregisterReceiver( wallpaperReceiver );
    }
    @Override
    public boolean onOptionsItemSelected( MenuItem item ) {
        return super.onOptionsItemSelected( item );
    }
    @Override
    protected void onPause() {
        super.onPause();
    }
    @Override
    public void onRequestPermissionsResult( int requestCode,
            String permissions[], int[] grantResults ) {
        // Only code 2 is handled here. An empty grantResults means the request was cancelled, and
        // a grant resumes setWallpaper with the position saved in pendingItemId.
        switch ( requestCode ) {
        case 2: {
            // If request is cancelled, the result arrays are empty.
            if ( grantResults.length > 0 &&
                    grantResults[0] == PackageManager.PERMISSION_GRANTED ) {
                setWallpaper( pendingItemId );
            }
        }
        break;

        default: {
            super.onRequestPermissionsResult( requestCode, permissions, grantResults );
        }
        }
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onStart() {
        super.onStart();
    }
    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Runs on every ACTION_WALLPAPER_CHANGED broadcast, whatever set the wallpaper. It shows the
     * success toast only while wallpaperPending is raised and lowers it, so one pending set gives
     * at most one toast.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive( Context context, Intent intent ) {
            if ( wallpaperPending ) {
                Toast.makeText( context,
                        R.string.wallpaper_set_successfully,
                        Toast.LENGTH_LONG ).show();
                wallpaperPending = false;
            }
        }
    }
}
