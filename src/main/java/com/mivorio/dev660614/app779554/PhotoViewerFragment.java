/*
 * One pager page showing a photo asset, its title and its caption. newInstance stores the path,
 * title, caption and caption state in the arguments bundle and hands over the cache. onCreateView
 * reads them back, takes the photo from the cache or starts a load, and registers the photo for
 * the activity's context menu. setCaptionState keeps the caption state in the arguments, so it
 * applies now or at the next onCreateView.
 */
package com.mivorio.dev660614.app779554;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the photo viewer: the photo, its title and its caption. A long press on the photo
 * opens the activity's context menu.
 */
public class PhotoViewerFragment extends Fragment {

    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_ON = "captionsOn";

    /**
     * Handed over by newInstance; a page that the pager restores takes the shared cache.
     */
    private ImageCache imageCache;
    /**
     * Null until the first onCreateView; until then setCaptionState only records the state.
     */
    private TextView captionView;

    public static PhotoViewerFragment newInstance(final String path, final String title, final String caption,
            final boolean captionsOn, final ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_ON, captionsOn);
        fragment.setArguments(args);
        // A plain field is not restored with the fragment as the arguments are, which is why
        // onCreateView has a fallback.
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.photo_page, container, false);
        Bundle args = getArguments();
        String path = args.getString(ARG_PATH);
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        ImageView photo = view.findViewById(R.id.photo);
        // The tag is set before the load, so the task's onPostExecute finds its path and fills the
        // view.
        photo.setTag(path);
        // The task is built on every call but executed only on a cache miss.
        BitmapDrawable drawable = imageCache.getDrawable(path, new ImageLoadTask(photo, path));
        if (drawable != null) {
            photo.setImageDrawable(drawable);
            // A cache hit fills the view at once, and clearing the tag stops any later load from
            // replacing it.
            photo.setTag(null);
        }
        // Registered on the activity, so the activity's onCreateContextMenu builds the menu and
        // its onContextItemSelected handles the choice.
        getActivity().registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // No animation while the view is being built: the page appears with the caption already
        // shown or hidden.
        setCaptionState(args.getBoolean(ARG_CAPTIONS_ON), false);
        return view;
    }

    /**
     * Shows or hides the caption, now if the page has its view, else when it gets one.
     */
    public void setCaptionState(final boolean captionsOn, final boolean animate) {
        // Writing the state into the arguments keeps it for the next onCreateView when the pager
        // recreates the view; getArguments is null for a fragment not made by newInstance.
        getArguments().putBoolean(ARG_CAPTIONS_ON, captionsOn);
        if (captionView != null) {
            captionView.setVisibility(captionsOn ? View.VISIBLE : View.GONE);
            // Only showing the caption fades in; hiding it is immediate.
            if (animate && captionsOn) {
                captionView.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
            }
        }
    }
}
