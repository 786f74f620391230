/*
 * Read-only content provider that exposes the app's bundled assets. The URI path, minus its
 * leading slash, is taken as the asset name. Both open methods return an AssetFileDescriptor from
 * the AssetManager, and query returns a one-row cursor describing the file. Every file is reported
 * as image/jpeg, and insert, delete and update change nothing.
 */
package com.mivorio.dev660614.app779554;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.content.res.AssetManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.ParcelFileDescriptor;
import android.provider.MediaStore;
import android.provider.OpenableColumns;

import java.io.FileNotFoundException;
import java.io.IOException;

public class FileAssetProvider extends ContentProvider {

	/**
	 * The asset manager.
	 */
	private AssetManager assetManager;

	/**
	 * Builds a resource error message.
	 * 
	 * @param uri
	 *            The uri.
	 * @return The resource error message.
	 */
	private static String buildErrorMessage(final Uri uri) {
		// Formats the URI into the unable_to_open_file string resource.
		return MivorioApplication.getInstance().getString(R.string.unable_to_open_file, uri);
	}

	@Override
	public int delete(final Uri uri, final String selection, final String[] selectionArgs) {
		// Nothing can be deleted, so zero rows are reported.
		return 0;
	}

	public String getType(final Uri uri) {
		return "image/jpeg";
	}

	public Uri insert(final Uri uri, final ContentValues values) {
		return null;
	}

	@Override
	public boolean onCreate() {
		// Every open and query method depends on this manager being set here.
		assetManager = getContext().getAssets();
		return true;
	}

	@Override
	public AssetFileDescriptor openAssetFile(final Uri uri, final String mode) throws FileNotFoundException {
		// "/photos/a.jpg" becomes the asset name "photos/a.jpg".
		final String fileName = uri.getPath().substring(1);
		if (fileName == null) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
		try {
			// openFd only opens assets stored uncompressed. Otherwise it throws an IOException,
			// which is reported here as FileNotFoundException.
			return assetManager.openFd(fileName);
		} catch (IOException e) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
	}

	@Override
	public ParcelFileDescriptor openFile(final Uri uri, final String mode) {
		// Returns no descriptor, so reads have to go through the asset-file methods.
		return null;
	}

	@Override
	public AssetFileDescriptor openTypedAssetFile(final Uri uri, final String mimeTypeFilter, final Bundle opts) throws FileNotFoundException {
		// Works like openAssetFile, ignoring both the MIME filter and the options.
		final String fileName = uri.getPath().substring(1);
		if (fileName == null) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
		try {
			return assetManager.openFd(fileName);
		} catch (IOException e) {
			throw new FileNotFoundException(buildErrorMessage(uri));
		}
	}

	public Cursor query(final Uri uri, final String[] projection, final String selection, final String[] selectionArgs, final String sortOrder) {
		final String fileName = uri.getPath().substring(1);
		// The length stays 0 if the asset can't be opened, because the IOException is swallowed.
		long length = 0;
		if (fileName != null) {
			try {
				AssetFileDescriptor assetFileDescriptor = assetManager.openFd(fileName);
				if (assetFileDescriptor != null) {
					length = assetFileDescriptor.getLength();
					// The descriptor is opened only to read its length.
					assetFileDescriptor.close();
				}
			} catch (IOException e) {
			}
		}

		// A length of 0 drops the SIZE column, so both unopenable and empty assets are reported
		// with no size.
		final String[] columns = length == 0 ?
				new String[]{OpenableColumns.DISPLAY_NAME, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA} :
				new String[]{OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.MediaColumns.MIME_TYPE, MediaStore.MediaColumns.DATA};
		final MatrixCursor matrixCursor = new MatrixCursor(columns);
		if (length == 0) {
			// For "photos/a.jpg", both the display name and DATA are "a.jpg".
			matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), "image/jpeg", uri.getLastPathSegment()});
		} else {
			matrixCursor.addRow(new Object[]{uri.getLastPathSegment(), length, "image/jpeg", uri.getLastPathSegment()});
		}
		return matrixCursor;
	}

	public int update(final Uri uri, final ContentValues values, final String selection, final String[] selectionArgs) {
		// Updates are not supported, so zero rows are reported.
		return 0;
	}
}
