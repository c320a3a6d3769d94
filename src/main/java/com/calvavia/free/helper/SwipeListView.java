package com.calvavia.free.helper;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.ListAdapter;
import android.widget.ListView;

import com.calvavia.free.R;

import java.util.HashMap;
import java.util.Map;

/**
 * ListView whose rows (a FrameLayout holding R.id.back below R.id.front) can be
 * swiped sideways: the front view follows the finger and, once dragged past a
 * third of the row width, stays fully aside so the back view shows.
 */
public class SwipeListView extends ListView {

	/**
	 * Horizontal travel up to this many pixels still counts as a tap or a scroll.
	 */
	private final int touchSlop;
	/** Open positions mapped to the front view's resting offset (+/- row width). */
	private final Map<Integer, Float> openRows = new HashMap<Integer, Float>();
	private BaseSwipeListViewListener listener;

	private float downX, downY, dx;
	/**
	 * INVALID_POSITION means no gesture is being followed, or the touch landed off every row.
	 */
	private int downPosition = INVALID_POSITION;
	private boolean swiping;

	public SwipeListView(Context context) {
		this(context, null);
	}

	public SwipeListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
	}

	public void setSwipeListViewListener(BaseSwipeListViewListener listener) {
		this.listener = listener;
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// A new adapter starts with every row closed.
		openRows.clear();
		super.setAdapter(adapter);
	}

	public boolean isOpen(int position) {
		return openRows.containsKey(position);
	}

	/** Closes the row at position if it is open. */
	public void closeAnimate(int position) {
		Float offset = openRows.get(position);
		if (offset == null) return;
		boolean right = offset > 0;
		View front = frontView(position);
		// The front view is null when the row is off screen. The offset is still removed, so
		// layoutChildren shows the row closed.
		if (front != null) front.setTranslationX(0);
		openRows.remove(position);
		if (listener != null) listener.onClosed(position, right);
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
		// Returning true takes the gesture from the rows' children once a swipe has begun.
		return track(ev) || super.onInterceptTouchEvent(ev);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		boolean wasSwiping = swiping;
		// wasSwiping is read before track, because track clears swiping on UP and CANCEL. The
		// event that ends a swipe is therefore still consumed here.
		if (track(ev) || wasSwiping) {
			if (!wasSwiping) {
				// Swipe just started: drop the list's own pending tap/scroll.
				MotionEvent cancel = MotionEvent.obtain(ev);
				cancel.setAction(MotionEvent.ACTION_CANCEL);
				super.onTouchEvent(cancel);
				cancel.recycle();
			}
			return true;
		}
		return super.onTouchEvent(ev);
	}

	/** Follows one gesture; returns true while a sideways swipe is in progress. */
	private boolean track(MotionEvent ev) {
		switch (ev.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			downX = ev.getX();
			downY = ev.getY();
			dx = 0;
			swiping = false;
			// This is INVALID_POSITION when the touch is below the last row or on a divider.
			downPosition = pointToPosition((int) downX, (int) downY);
			return false;
		case MotionEvent.ACTION_MOVE:
			if (downPosition == INVALID_POSITION) return false;
			dx = ev.getX() - downX;
			if (!swiping) {
				// A swipe starts only when horizontal travel beats both the slop and the vertical
				// travel. For example, dx 20 with dy 25 stays a scroll.
				if (Math.abs(dx) <= touchSlop || Math.abs(dx) <= Math.abs(ev.getY() - downY)) return false;
				swiping = true;
				// This keeps a scrolling parent from taking the rest of the gesture.
				if (getParent() != null) getParent().requestDisallowInterceptTouchEvent(true);
				Float offset = openRows.get(downPosition);
				if (listener != null) {
					if (offset == null) listener.onStartOpen(downPosition, 0, dx > 0);
					else listener.onStartClose(downPosition, offset > 0);
				}
			}
			View front = frontView(downPosition);
			// The drag is measured from where the row rests. An open row at -900 dragged 50 to the
			// right sits at -850.
			float x = restingOffset(downPosition) + dx;
			if (front != null) front.setTranslationX(x);
			if (listener != null) listener.onMove(downPosition, x);
			return true;
		case MotionEvent.ACTION_UP:
			if (swiping) {
				finishSwipe(ev.getX() - downX);
				return true;
			}
			if (downPosition != INVALID_POSITION && listener != null) {
				// A tap on an open row is reported as a tap on its back view.
				if (isOpen(downPosition)) listener.onClickBackView(downPosition);
				else listener.onClickFrontView(downPosition);
			}
			downPosition = INVALID_POSITION;
			return false;
		case MotionEvent.ACTION_CANCEL:
			// A cancel counts as a zero drag. An open row stays open. A closed row snaps to 0 and
			// still gets onClosed.
			if (swiping) finishSwipe(0);
			downPosition = INVALID_POSITION;
			return false;
		default:
			// Other actions, such as extra pointers, are consumed only while swiping.
			return swiping;
		}
	}

	private void finishSwipe(float delta) {
		// The position is saved before downPosition is reset below.
		int position = downPosition;
		swiping = false;
		downPosition = INVALID_POSITION;
		View front = frontView(position);
		View row = getChildAt(position - getFirstVisiblePosition());
		// A row scrolled off screen falls back to the list width.
		int width = row != null ? row.getWidth() : getWidth();
		Float offset = openRows.get(position);
		// The threshold is a third of the width: on a 900 px row the drag must exceed 300 px.
		boolean far = Math.abs(delta) > width / 3f;
		if (offset == null && far) {
			boolean toRight = delta > 0;
			// The row rests a full width aside: +900 when opened to the right, -900 to the left.
			openRows.put(position, (float) (toRight ? width : -width));
			if (front != null) front.setTranslationX(toRight ? width : -width);
			if (listener != null) listener.onOpened(position, toRight);
		} else if (offset != null && !(far && (delta > 0) != (offset > 0))) {
			// Open row not pushed back far enough: it stays open.
			if (front != null) front.setTranslationX(offset);
		} else {
			// Reached by a closed row dragged short, or by an open row pushed far back. For
			// example, offset +900 with delta -400 closes it. right is the side it was open on, or
			// the drag side for a closed row.
			boolean right = offset != null ? offset > 0 : delta > 0;
			if (front != null) front.setTranslationX(0);
			openRows.remove(position);
			if (listener != null) listener.onClosed(position, right);
		}
	}

	private float restingOffset(int position) {
		Float offset = openRows.get(position);
		return offset != null ? offset : 0f;
	}

	private View frontView(int position) {
		// The child index is position minus the first visible position; the result is null when
		// the row is not on screen.
		View row = getChildAt(position - getFirstVisiblePosition());
		return row != null ? row.findViewById(R.id.front) : null;
	}

	@Override
	protected void layoutChildren() {
		super.layoutChildren();
		// Recycled rows must show their own state, not the one of the row they replaced.
		int first = getFirstVisiblePosition();
		for (int i = 0; i < getChildCount(); i++) {
			int position = first + i;
			// The row under the finger is skipped, so a relayout mid-drag does not snap it to
			// rest.
			if (swiping && position == downPosition) continue;
			View front = getChildAt(i).findViewById(R.id.front);
			if (front != null) front.setTranslationX(restingOffset(position));
		}
	}
}
