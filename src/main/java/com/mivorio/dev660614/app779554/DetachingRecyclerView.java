package com.mivorio.dev660614.app779554;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * A RecyclerView that removes its adapter when it leaves the window. This lets adapters release
 * per-view resources in onViewRecycled instead of holding them until the adapter itself is
 * discarded.
 */
public class DetachingRecyclerView extends RecyclerView {
	/**
	 * Creates a new DetachingRecyclerView for the specified context.
	 *
	 * @param context
	 *            The context the RecyclerView is associated with.
	 */
	public DetachingRecyclerView(final Context context) {
		super(context);
	}

	/**
	 * Creates a new DetachingRecyclerView for a specified context and set of
	 * attributes.
	 *
	 * @param context
	 *            The context the RecyclerView is associated with.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the
	 *            RecyclerView.
	 */
	public DetachingRecyclerView(final Context context, final AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Creates a new DetachingRecyclerView for a specified context and set of
	 * attributes.
	 *
	 * @param context
	 *            The context the RecyclerView is associated with.
	 * @param attrs
	 *            The attributes of the XML tag that is inflating the
	 *            RecyclerView.
	 * @param defStyle
	 *            The resource identifier of a default style to apply to this
	 *            view.
	 */
	public DetachingRecyclerView(final Context context, final AttributeSet attrs, final int defStyle) {
		super(context, attrs, defStyle);
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();

		// This line causes the RecyclerView to orphan its adapter's views thus triggering an onViewRecycled call on all adapters
		swapAdapter(null, true);
	}
}
