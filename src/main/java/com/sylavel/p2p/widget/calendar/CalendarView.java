/*
 * Month calendar widget: a title with previous and next arrows sits above a ViewFlipper that holds
 * exactly one day grid between transitions. An arrow click or a horizontal fling changes
 * monthOffset, builds a new grid and DayAdapter for that month, slides to it, drops the old grid
 * and notifies the month listener. setNewDate redraws the current month with fresh marker data and
 * no animation. Day taps go through DayClickListener, which reads the adapter and date listener
 * held here.
 */
package com.sylavel.p2p.widget.calendar;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.sylavel.p2p.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

public class CalendarView extends LinearLayout implements View.OnClickListener {

	private int todayYear;
	private int todayMonth;
	private int todayDay;
	private String todayText;
	private String showYear;
	private String showMonth;

	/**
	 * Passed as the direction of each month change and never changed from 0, so new grids are
	 * added at flipper index 1, right after the current one.
	 */
	private int pageOffset;
	/**
	 * Months away from today's month, negative for the past; each new DayAdapter converts it into
	 * a year and month.
	 */
	private int monthOffset;
	private int yearOffset;
	private Context context;
	/**
	 * Marker dates keyed as DayAdapter reads them (0 payment, 1 done, 2 a date replacing today);
	 * null until setNewDate, then reused for every later month.
	 */
	private HashMap<Integer, ArrayList<String>> dataMap;
	private TextView monthTitle;
	private ImageView nextButton;
	private ImageView prevButton;

	GestureDetector gestureDetector;
	/**
	 * Replaced on every month change; DayClickListener reads the current instance for the
	 * selectable range and the shown year and month.
	 */
	DayAdapter adapter;
	private ViewFlipper flipper;
	private DayGrid grid;

	private OnMonthChangedListener monthChangedListener;
	OnDateSelectedListener dateClickListener;
	private OnTitleClickListener titleClickListener;

	/**
	 * Looks up titleClickListener at click time, so a listener set after construction still
	 * receives title clicks.
	 */
	protected class TitleClickDispatcher implements OnClickListener {

		@Override
		public void onClick(View v) {
			if (titleClickListener != null)
				titleClickListener.onClick(v);
		}
	}

	public interface OnTitleClickListener {
		void onClick(View v);
	}

	protected class FlingListener extends GestureDetector.SimpleOnGestureListener {
		private final int flingThreshold = 120;

		protected FlingListener() {
			super();
		}

		public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
				float velocityY) {
			boolean result = false;
			// Only horizontal travel counts and velocity is ignored: a swipe from x 400 to x 250
			// gives 150 > 120 and shows the next month, the reverse shows the previous one, and a
			// shorter move is not consumed.
			if ((e1.getX() - e2.getX()) > flingThreshold) {
				showNextMonth(pageOffset);
				result = true;
			} else if ((e1.getX() - e2.getX()) < -flingThreshold) {
				showPreviousMonth(pageOffset);
				result = true;
			}
			return result;
		}
	}

	/**
	 * GridView that measures every row when its height is wrap_content, so all weeks of the month
	 * show instead of a scrollable window.
	 */
	protected class DayGrid extends GridView {
		public DayGrid(Context context) {
			super(context);
		}

		@Override
		protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
			ViewGroup.LayoutParams params = getLayoutParams();
			// let the grid grow to its full height when wrapping content
			if (params.height == ViewGroup.LayoutParams.WRAP_CONTENT)
				heightMeasureSpec = MeasureSpec.makeMeasureSpec(
						Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
			super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		}
	}

	public CalendarView(Context context) {
		this(context, null);
	}

	public CalendarView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	/**
	 * Resets all state, then builds the first grid; the title views must exist before updateTitle,
	 * and today's fields must be read before the first DayAdapter uses them.
	 */
	private void init() {
		todayYear = 0;
		todayMonth = 0;
		todayDay = 0;
		todayText = "";
		showYear = "";
		showMonth = "";
		pageOffset = 0;
		gestureDetector = null;
		adapter = null;
		flipper = null;
		grid = null;
		monthOffset = 0;
		yearOffset = 0;
		dataMap = null;

		View view = View.inflate(context,
				R.layout.payment_calendar_title_layout, this);
		setListener(view);
		initToday();

		gestureDetector = new GestureDetector(context, new FlingListener());

		flipper = (ViewFlipper) findViewById(R.id.flipper);
		// The flipper starts empty so this grid sits alone at index 0, which the month-change and
		// setNewDate code relies on when it adds at index 1 or removes index 0.
		flipper.removeAllViews();
		adapter = new DayAdapter(context, getResources(), null, monthOffset,
				yearOffset, todayYear, todayMonth, todayDay);
		buildGrid();
		grid.setAdapter(adapter);
		flipper.addView(grid, 0);
		updateTitle(monthTitle);
	}

	private void setListener(View view) {
		monthTitle = (TextView) view.findViewById(R.id.currentMonth);
		prevButton = (ImageView) view.findViewById(R.id.prevMonth);
		nextButton = (ImageView) view.findViewById(R.id.nextMonth);
		monthTitle.setOnClickListener(new TitleClickDispatcher());
		prevButton.setOnClickListener(this);
		nextButton.setOnClickListener(this);
	}

	public void setClickTitleListener(OnTitleClickListener listener) {
		titleClickListener = listener;
	}

	public void setClickDataListener(OnDateSelectedListener listener) {
		dateClickListener = listener;
	}

	public void setOnPageChangeListener(
			OnMonthChangedListener pageChangeListener) {
		monthChangedListener = pageChangeListener;
	}

	private void initToday() {
		Date date = new Date();
		// The day may carry a leading zero; parseInt strips it, so a day field of 05 becomes 5.
		SimpleDateFormat format = new SimpleDateFormat("yyyy-M-dd");
		todayText = format.format(date);
		todayYear = Integer.parseInt(todayText.split("-")[0]);
		todayMonth = Integer.parseInt(todayText.split("-")[1]);
		todayDay = Integer.parseInt(todayText.split("-")[2]);
	}

	/**
	 * Adds the new grid after the current one; showPrevious then wraps from index 0 to that last
	 * child with the right-push animations, and removing index 0 leaves the new grid as the only
	 * child.
	 */
	private void showPreviousMonth(int direction) {

		buildGrid();
		monthOffset--;
		adapter = new DayAdapter(context, getResources(), dataMap, monthOffset,
				yearOffset, todayYear, todayMonth, todayDay);
		grid.setAdapter(adapter);
		updateTitle(monthTitle);
		flipper.addView(grid, direction + 1);

		Animation in = AnimationUtils.loadAnimation(context,
				R.anim.calendar_push_right_in);
		flipper.setInAnimation(in);
		Animation out = AnimationUtils.loadAnimation(context,
				R.anim.calendar_push_right_out);
		flipper.setOutAnimation(out);

		flipper.showPrevious();
		flipper.removeViewAt(0);

		if (monthChangedListener != null) {
			monthChangedListener.onMonthChanged(adapter.getYear(),
					adapter.getMonth());
		}
	}

	/**
	 * Mirror of showPreviousMonth: showNext moves from index 0 to the new grid at index 1 with the
	 * left-push animations before the old grid is removed.
	 */
	private void showNextMonth(int direction) {

		buildGrid();
		monthOffset++;
		adapter = new DayAdapter(context, getResources(), dataMap, monthOffset,
				yearOffset, todayYear, todayMonth, todayDay);
		grid.setAdapter(adapter);
		updateTitle(monthTitle);
		flipper.addView(grid, direction + 1);

		Animation in = AnimationUtils.loadAnimation(context,
				R.anim.calendar_push_left_in);
		flipper.setInAnimation(in);
		Animation out = AnimationUtils.loadAnimation(context,
				R.anim.calendar_push_left_out);
		flipper.setOutAnimation(out);

		flipper.showNext();
		flipper.removeViewAt(0);

		if (monthChangedListener != null) {
			monthChangedListener.onMonthChanged(adapter.getYear(),
					adapter.getMonth());
		}
	}

	/**
	 * Joins the adapter's year and month with the 年 and 月 suffixes and caches both strings for
	 * getShowYear and getShowMonth.
	 */
	private void updateTitle(TextView title) {
		StringBuffer tempStr = new StringBuffer();
		tempStr.append(adapter.getYear()).append("年")
				.append(adapter.getMonth()).append("月");
		title.setText(tempStr);

		showYear = adapter.getYear();
		showMonth = adapter.getMonth();
	}

	/**
	 * Creates a fresh seven-column grid wired to this view's fling and day-click handlers; the
	 * context must be an Activity, since the display comes from its window manager and the cast
	 * fails otherwise.
	 */
	private void buildGrid() {
		LayoutParams params = new LayoutParams(
				ViewGroup.LayoutParams.FILL_PARENT,
				ViewGroup.LayoutParams.WRAP_CONTENT);
		Display display = ((Activity) context).getWindowManager()
				.getDefaultDisplay();
		int width = display.getWidth();
		int height = display.getHeight();

		grid = new DayGrid(context);
		grid.setNumColumns(7);
		grid.setColumnWidth(40);
		if (width == 720 && height == 1280) {
			grid.setColumnWidth(40);
		}
		grid.setGravity(Gravity.CENTER_VERTICAL);
		grid.setSelector(new ColorDrawable(Color.TRANSPARENT));
		grid.setVerticalSpacing(0);
		grid.setHorizontalSpacing(0);
		grid.setOnTouchListener(new CalendarTouchListener(this));
		grid.setOnItemClickListener(new DayClickListener(this));

		grid.setLayoutParams(params);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.prevMonth:
			showPreviousMonth(pageOffset);
			break;
		case R.id.nextMonth:
			showNextMonth(pageOffset);
			break;
		}
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Asks the parent not to intercept, so an enclosing container cannot take the horizontal
		// swipes meant for the month flip.
		this.getParent().requestDisallowInterceptTouchEvent(true);
		return super.dispatchTouchEvent(ev);
	}

	/**
	 * Rebuilds the shown month (same monthOffset) with the new map and swaps it in without
	 * animation or a month-changed callback; the map is kept for later month changes.
	 */
	public void setNewDate(HashMap<Integer, ArrayList<String>> map) {

		dataMap = map;
		adapter = new DayAdapter(context, getResources(), dataMap, monthOffset,
				yearOffset, todayYear, todayMonth, todayDay);
		buildGrid();
		grid.setAdapter(adapter);
		flipper.setInAnimation(null);
		flipper.setOutAnimation(null);
		flipper.removeViewAt(0);
		flipper.addView(grid, 0);
	}

	public String getShowYear() {
		return showYear;
	}

	/**
	 * Zero-pads the shown month to two digits, so 3 becomes 03 while 11 stays 11; the year is
	 * returned unpadded.
	 */
	public String getShowMonth() {
		int monthNumber = Integer.parseInt(showMonth);
		String month = showMonth;
		if (monthNumber < 10) {
			month = "0" + showMonth;
		} else {
			month = showMonth;
		}
		return month;
	}

}
