package com.mivorio.dev660614.app779554;

import android.content.Context;
import android.os.Build;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewTreeObserver;

import java.lang.ref.WeakReference;

/** 
 * When attached to a RecyclerView this class checks the size of the RecyclerView and adjusts the span count
 * so that the column width comes as close as possible to the target column width derived from the span count
 * specified in the constructor. Up to nine increasingly larger span counts are tried.
 */
public class ColumnGridLayoutManager extends GridLayoutManager {

	/**
	 * Held weakly so the layout manager does not keep a detached RecyclerView alive; it is
	 * replaced on attach and cleared on detach.
	 */
	protected WeakReference<RecyclerView> recyclerViewRef = new WeakReference<>(null);
	protected int spanCount;

	public ColumnGridLayoutManager(final Context context, final int spanCount) {
		super(context, spanCount);
		this.spanCount = spanCount;
	}

	/**
	 * Calculates the optimal number of columns for the displayed images. This looks for the column count that,
	 * when displayed, results in a column width closest to the target column width.
	 * 
	 * @param spanCount
	 *            The default span count.
	 * @return The optimal number of columns for the displayed images.
	 */
	protected final int calculateSpanCount(final int spanCount) {
		int result = spanCount;

		final RecyclerView recyclerView = recyclerViewRef.get();
		if (recyclerView != null) {
			// A width of zero means the view has not been laid out yet, so the calculation is
			// deferred to the next global layout pass and the passed span count is kept for now.
			if (recyclerView.getWidth() == 0) {
				recyclerView.getViewTreeObserver().addOnGlobalLayoutListener(new SpanCountUpdater(recyclerView));
			} else {
				final Context context = recyclerView.getContext();
				if (DeviceUtils.canFitColumns(context)) {
					final int totalWidth = recyclerView.getWidth();
					// For example, a target grid width of 1200 with a span count of 3 gives a
					// target column width of 400.
					final int targetColumnWidth = DeviceUtils.getTargetGridWidth(context) / spanCount;

					int offset = 0;
					int bestSpanCount = spanCount;
					int delta = Integer.MAX_VALUE;
					int lastDelta = Integer.MAX_VALUE;
					// Tries span counts from spanCount to spanCount + 8 and stops early once the
					// difference starts growing. For example, with a width of 1080 and a target of
					// 400, 3 columns give 360 (off by 40) and 4 columns give 270 (off by 130), so
					// the loop stops and keeps 3.
					while (offset < 9) {
						final int currentColumnWidth = totalWidth / (spanCount + offset);
						final int currentDelta = Math.abs(currentColumnWidth - targetColumnWidth);
						if (currentDelta < delta) {
							delta = currentDelta;
							bestSpanCount = spanCount + offset;
						} else if (currentDelta > lastDelta) {
							break;
						}

						offset++;
						lastDelta = currentDelta;
					}
					result = bestSpanCount;
				}
			}
		}

		return result;
	}

	@Override
	public void onAttachedToWindow(final RecyclerView recyclerView) {
		super.onAttachedToWindow(recyclerView);

		recyclerViewRef = new WeakReference<>(recyclerView);
		setSpanCount(calculateSpanCount(spanCount));
	}

	@Override
	public void onDetachedFromWindow(final RecyclerView view, final RecyclerView.Recycler recycler) {
		super.onDetachedFromWindow(view, recycler);
		recyclerViewRef = new WeakReference<>(null);
	}

	@Override
	public void setSpanCount(final int spanCount) {
		super.setSpanCount(spanCount);
		// spanCount keeps the constructor's value, so every recalculation aims at the same target
		// column width.
	}

	/**
	 * A utility class that updates the span count of the given recycler view once it has been laid out.
	 */
	protected final class SpanCountUpdater implements ViewTreeObserver.OnGlobalLayoutListener {
		private RecyclerView recyclerView;

		public SpanCountUpdater(final RecyclerView recyclerView) {
			this.recyclerView = recyclerView;
		}

		@SuppressWarnings("deprecation")
		@Override
		public final void onGlobalLayout() {
			final RecyclerView recyclerView = this.recyclerView;
			if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
				// Removed before recalculating so that each updater runs at most once. The older
				// method name is the only one available before Jelly Bean.
				recyclerView.getViewTreeObserver().removeGlobalOnLayoutListener(this);
			} else {
				recyclerView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
			}

			final GridLayoutManager gridLayoutManager = (GridLayoutManager) this.recyclerView.getLayoutManager();
			// If the width is still zero, calculateSpanCount registers a fresh updater.
			gridLayoutManager.setSpanCount(calculateSpanCount(spanCount));
		}
	}

}
