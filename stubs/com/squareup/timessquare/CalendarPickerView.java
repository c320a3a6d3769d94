/*
 * Small working replacement of a modified times-square calendar picker (the served library lacks these members); written for this app's IntroFragment.
 */
package com.squareup.timessquare;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** A list of months, one row each; day cells are coloured by their point in the calendar map. */
public class CalendarPickerView extends ListView {
	public enum SelectionMode { SINGLE, MULTIPLE }

	public interface OnDateSelectedListener {
		void onDateSelected(Date date);

		MonthCellDescriptor callback(MonthCellDescriptor cell, View cellView);
	}

	private static final int GREEN = 0xFF4CAF50;
	private static final int RED = 0xFFE53935;

	private final List<Calendar> months = new ArrayList<Calendar>();
	private final MonthAdapter adapter = new MonthAdapter();
	private Map<Date, String> calendarMap = new HashMap<Date, String>();
	private OnDateSelectedListener listener;

	public CalendarPickerView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public FluentInitializer init(Date min, Date max) {
		months.clear();
		Calendar month = firstOfMonth(min);
		Calendar last = firstOfMonth(max);
		while (!month.after(last)) {
			months.add((Calendar) month.clone());
			month.add(Calendar.MONTH, 1);
		}
		setAdapter(adapter);
		return new FluentInitializer();
	}

	public class FluentInitializer {
		/**
		 * The mode is ignored in this stub, so SINGLE and MULTIPLE behave alike; times-square's
		 * initializer sets the selection mode.
		 */
		public FluentInitializer inMode(SelectionMode mode) {
			return this;
		}

		public FluentInitializer withSelectedDates(Map<Date, String> dates) {
			setCalendarMap(dates);
			return this;
		}
	}

	public void setCalendarMap(Map<Date, String> map) {
		calendarMap = map;
	}

	public void setOnDateSelectedListener(OnDateSelectedListener listener) {
		this.listener = listener;
	}

	public void validateAndUpdate() {
		adapter.notifyDataSetChanged();
	}

	private static Calendar firstOfMonth(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		c.set(Calendar.DAY_OF_MONTH, 1);
		c.set(Calendar.HOUR_OF_DAY, 0);
		c.set(Calendar.MINUTE, 0);
		c.set(Calendar.SECOND, 0);
		c.set(Calendar.MILLISECOND, 0);
		return c;
	}

	/** Calendar day key (year and day of year), so keys at any time of day match. */
	private static int dayKey(Date date) {
		Calendar c = Calendar.getInstance();
		c.setTime(date);
		return c.get(Calendar.YEAR) * 1000 + c.get(Calendar.DAY_OF_YEAR);
	}

	private Map<Integer, String> pointsByDay() {
		Map<Integer, String> points = new HashMap<Integer, String>();
		for (Map.Entry<Date, String> e : calendarMap.entrySet()) {
			if (e.getKey() != null) {
				points.put(dayKey(e.getKey()), e.getValue());
			}
		}
		return points;
	}

	private static int parsePoint(String point) {
		return point == null ? 0 : Integer.parseInt(point);
	}

	private class MonthAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return months.size();
		}

		@Override
		public Object getItem(int position) {
			return months.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			Context context = getContext();
			Calendar month = months.get(position);
			Map<Integer, String> points = pointsByDay();

			LinearLayout root = new LinearLayout(context);
			root.setOrientation(LinearLayout.VERTICAL);
			TextView title = new TextView(context);
			title.setGravity(Gravity.CENTER);
			title.setTextColor(Color.BLACK);
			title.setText(new SimpleDateFormat("MMMM yyyy", Locale.getDefault()).format(month.getTime()));
			root.addView(title);

			Calendar day = (Calendar) month.clone();
			int lead = (day.get(Calendar.DAY_OF_WEEK) - day.getFirstDayOfWeek() + 7) % 7;
			int days = day.getActualMaximum(Calendar.DAY_OF_MONTH);
			LinearLayout week = null;
			for (int i = 0; i < lead + days || i % 7 != 0; i++) {
				if (i % 7 == 0) {
					week = new LinearLayout(context);
					week.setOrientation(LinearLayout.HORIZONTAL);
					root.addView(week);
				}
				TextView cellView = new TextView(context);
				cellView.setGravity(Gravity.CENTER);
				cellView.setTextColor(Color.BLACK);
				cellView.setPadding(0, 8, 0, 8);
				week.addView(cellView, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f));
				int dayOfMonth = i - lead + 1;
				if (dayOfMonth < 1 || dayOfMonth > days) {
					continue;
				}
				day.set(Calendar.DAY_OF_MONTH, dayOfMonth);
				Date date = day.getTime();
				String point = points.get(dayKey(date));
				final MonthCellDescriptor cell = new MonthCellDescriptor(date, point);
				cellView.setText(String.valueOf(dayOfMonth));
				int value = parsePoint(point);
				if (value > 0) {
					cellView.setBackgroundColor(GREEN);
				} else if (value < 0) {
					cellView.setBackgroundColor(RED);
				}
				cellView.setTag(cell);
				cellView.setClickable(true);
				cellView.setOnClickListener(new OnClickListener() {
					@Override
					public void onClick(View v) {
						if (listener != null) {
							listener.callback(cell, v);
							listener.onDateSelected(cell.getDate());
						}
					}
				});
			}
			return root;
		}
	}
}
