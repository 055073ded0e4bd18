/*
 * Rows come from an inner SectionAdapter that wraps the caller's adapter and puts each section's
 * header above that section's first row. Every scroll calls updateStickyHeader before forwarding
 * the event. That method reuses or swaps one pinned header view, which sits over the list inside
 * this FrameLayout. setAdapter must be given a non-null adapter before any header can appear.
 */
package com.sylavel.p2p.widget.stickylistheader;

import android.content.Context;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.sylavel.p2p.widget.PullToRefreshListView;

/**
 * Wraps a PullToRefreshListView whose rows show their section's header where a section starts;
 * with sticky headers on, the header of the top row's section stays pinned above the list.
 */
public class StickyListHeadersListView extends FrameLayout implements AbsListView.OnScrollListener {

	/**
	 * Fills the frame. The sticky header is added on top of it later, aligned to the top edge.
	 */
	private final PullToRefreshListView list;
	private StickyHeaderAdapter adapter;
	private AbsListView.OnScrollListener scrollListener;
	private boolean headersSticky;
	private boolean drawingListUnderStickyHeader;
	private View stickyHeader;
	/**
	 * The header id the current sticky view was built for. Each scroll compares against it so the
	 * view is not rebuilt while the same section stays on top.
	 */
	private long stickyHeaderId;

	public StickyListHeadersListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		list = new PullToRefreshListView(context);
		// The inner list reports its scrolls to this class, so callers register through
		// setOnScrollListener and have the events forwarded.
		list.setOnScrollListener(this);
		addView(list, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
	}

	public PullToRefreshListView getWrappedList() {
		return list;
	}

	public void setAdapter(StickyHeaderAdapter adapter) {
		this.adapter = adapter;
		// The SectionAdapter constructor registers an observer on the given adapter, so passing
		// null fails here.
		list.setAdapter(new SectionAdapter());
	}

	public void setDividerHeight(int height) {
		list.setDividerHeight(height);
	}

	@Override
	public void setClipToPadding(boolean clipToPadding) {
		super.setClipToPadding(clipToPadding);
		list.setClipToPadding(clipToPadding);
	}

	public void setAreHeadersSticky(boolean sticky) {
		headersSticky = sticky;
		updateStickyHeader(list.getFirstVisiblePosition());
	}

	public void setDrawingListUnderStickyHeader(boolean drawUnder) {
		drawingListUnderStickyHeader = drawUnder;
	}

	public void setOnScrollListener(AbsListView.OnScrollListener listener) {
		scrollListener = listener;
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		if (scrollListener != null) {
			scrollListener.onScrollStateChanged(view, scrollState);
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		updateStickyHeader(firstVisibleItem);
		if (scrollListener != null) {
			scrollListener.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
		}
	}

	private void updateStickyHeader(int firstVisibleItem) {
		// Inner list positions include its header views, so their count is subtracted. For
		// example, first visible 1 with one header view gives adapter position 0.
		int position = firstVisibleItem - list.getHeaderViewsCount();
		// Outside the adapter's range, for instance while a list header view is on top, the pinned
		// header is hidden rather than removed.
		if (!headersSticky || adapter == null || position < 0 || position >= adapter.getCount()) {
			if (stickyHeader != null) {
				stickyHeader.setVisibility(View.GONE);
			}
			return;
		}
		long headerId = adapter.getHeaderId(position);
		if (stickyHeader == null || headerId != stickyHeaderId) {
			// The old sticky view is offered as convertView. When the adapter returns that same
			// view, only its content changes and nothing is swapped.
			View header = adapter.getHeaderView(position, stickyHeader, this);
			if (header != stickyHeader) {
				removeView(stickyHeader);
				stickyHeader = header;
				addView(header, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.TOP));
			}
			stickyHeaderId = headerId;
		}
		stickyHeader.setVisibility(View.VISIBLE);
		// Unless drawing under is on, the list is pushed down by the header's height, which is 0
		// before the header's first layout.
		list.setPadding(0, drawingListUnderStickyHeader ? 0 : stickyHeader.getHeight(), 0, 0);
	}

	/** A row: its section's header when the section starts here, then the item. */
	private static class SectionRow extends LinearLayout {
		/**
		 * Both child views are kept across reuse so they can be passed back to the adapter as
		 * convertView.
		 */
		View header;
		View item;

		SectionRow(Context context) {
			super(context);
			setOrientation(VERTICAL);
		}
	}

	private class SectionAdapter extends BaseAdapter {

		SectionAdapter() {
			adapter.registerDataSetObserver(new DataSetObserver() {
				@Override
				public void onChanged() {
					notifyDataSetChanged();
				}

				@Override
				public void onInvalidated() {
					notifyDataSetInvalidated();
				}
			});
		}

		@Override
		public int getCount() {
			return adapter.getCount();
		}

		@Override
		public Object getItem(int position) {
			return adapter.getItem(position);
		}

		@Override
		public long getItemId(int position) {
			return adapter.getItemId(position);
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			SectionRow row = convertView instanceof SectionRow ? (SectionRow) convertView : new SectionRow(getContext());
			row.item = adapter.getView(position, row.item, row);
			// A row starts a section when it is first or its id differs from the row above. For
			// example, ids A, A, B put headers on rows 0 and 2.
			boolean sectionStart = position == 0 || adapter.getHeaderId(position) != adapter.getHeaderId(position - 1);
			// Children are cleared every time because a recycled row may still hold a header that
			// this position must not show.
			row.removeAllViews();
			if (sectionStart) {
				row.header = adapter.getHeaderView(position, row.header, row);
				row.addView(row.header);
			}
			row.addView(row.item);
			return row;
		}
	}
}
