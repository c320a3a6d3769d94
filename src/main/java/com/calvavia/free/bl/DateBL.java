/*
 * Stores and reads per-day point values keyed by a day/month/year string that parseHelper builds
 * from a Calendar. setDateItem and saveMapCollectionToDB upsert rows: they look a day up by that
 * string and then either update the matching row or create one. getPointByDate and deleteDateItem
 * use the same string to find rows, so every lookup depends on parseHelper giving identical text
 * for the same day. getDateList reads DateModel rows through the shopping database helper, while
 * every other method reads CalendarModel rows through the DatabaseHelper singleton. Each method
 * catches SQLException, logs it, and returns a default.
 */
package com.calvavia.free.bl;

import android.content.Context;

import com.calvavia.free.db.DatabaseHelper;
import com.calvavia.free.db.DatabaseHelperShopping;
import com.calvavia.free.model.CalendarModel;
import com.calvavia.free.model.DateModel;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;

import java.sql.SQLException;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class DateBL {

	String date;
	/**
	 * Built per instance in the constructor; only getDateList uses it.
	 */
	private DatabaseHelperShopping databaseHelperShopping;
	private Context mContext;

	public DateBL(Context context) {
		this.mContext = context;
		databaseHelperShopping = new DatabaseHelperShopping(mContext);
	}

	/**
	 * Zero-pads day and month to two digits and joins them with slashes; day 5 with Calendar.MONTH
	 * 2 gives "05/03/" followed by the year.
	 */
	public String parseHelper(Calendar data) {
		String date;
		String day;
		String month;

		// Change date and month such that it will be in 02 format.

		if (data.get(Calendar.DATE) < 10) {
			day = ("0" + String.valueOf(data.get(Calendar.DATE)));
		} else {
			day = String.valueOf(data.get(Calendar.DATE));
		}

		// Calendar.MONTH is zero-based, so one is added before padding.
		if ((data.get(Calendar.MONTH) + 1) < 10) {
			month = ("0" + String.valueOf(data.get(Calendar.MONTH) + 1));
		} else {
			month = String.valueOf(data.get(Calendar.MONTH) + 1);
		}

		date = (day + "/" + month + "/" + data.get(Calendar.YEAR));

		return date;
	}

	/**
	 * Returns an empty list when the query throws.
	 */
	public List<DateModel> getDateList() {
		List<DateModel> result = new LinkedList<>();
		try {
			final Dao<DateModel, ?> dao = databaseHelperShopping
					.getDao(DateModel.class);
			result = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Upserts the point for one day, stored as text, so a second call for the same day overwrites
	 * the first rather than adding a row.
	 */
	public void setDateItem(Calendar data, int point_value) {
		try {

			CalendarModel cal_new = new CalendarModel();
			final DatabaseHelper databaseHelper = DatabaseHelper
					.getInstance(mContext);
			final Dao<CalendarModel, Integer> dao = databaseHelper
					.getDao(CalendarModel.class);

			final String point = String.valueOf(point_value);
			cal_new.setDate(parseHelper(data));
			cal_new.setPoint(point);

			List<CalendarModel> list = dao
					.queryForEq("Date", parseHelper(data));
			if (list.size() > 0) {
				// Reusing the stored id and Date text makes update() target the existing row.
				cal_new.setId(list.get(0).getId());
				cal_new.setDate(list.get(0).getDate());
				cal_new.setPoint(point);
				dao.update(cal_new);
			} else {
				dao.create(cal_new);
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Upserts every map entry, one lookup per key; an existing row is written only when its stored
	 * point differs from the map value.
	 */
	public void saveMapCollectionToDB(Map<Date, String> data) {
		try {

			// One model object and one Calendar are reused across all iterations, with setTime
			// moving the Calendar to each key in turn.
			CalendarModel cal_new = new CalendarModel();
			final DatabaseHelper databaseHelper = DatabaseHelper
					.getInstance(mContext);
			final Dao<CalendarModel, Integer> dao = databaseHelper
					.getDao(CalendarModel.class);

			Set<Date> keys = data.keySet();
			Calendar cal = Calendar.getInstance();

			for (Date date : keys) {
				cal.setTime(date);

				List<CalendarModel> list = dao.queryForEq("Date",
						parseHelper(cal));
				if (list.size() > 0) {
					String point = data.get(date);
					if (!list.get(0).getPoint().equals(point)) {
						cal_new.setId(list.get(0).getId());
						cal_new.setDate(list.get(0).getDate());
						cal_new.setPoint(point);
						dao.update(cal_new);
					}
				} else {
					cal_new.setDate(parseHelper(cal));
					cal_new.setPoint(data.get(date));
					dao.create(cal_new);
				}
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns the point text of the first row whose Date matches the formatted day, or null when
	 * there is none or the query fails.
	 */
	public String getPointByDate(Date data) {
		Calendar cal = Calendar.getInstance();
		cal.setTime(data);

		String point = null;
		try {
			final DatabaseHelper databaseHelper = DatabaseHelper
					.getInstance(mContext);
			final Dao<CalendarModel, Integer> dao = databaseHelper
					.getDao(CalendarModel.class);
			List<CalendarModel> list = dao.queryForEq("Date",
					parseHelper(cal));

			if (list.size() > 0) {
				point = list.get(0).getPoint();
			}

		} catch (SQLException e) {
			e.printStackTrace();
		}

		return point;

	}

	public void deleteDateItem(Calendar data) {
		try {
			final DatabaseHelper databaseHelper = DatabaseHelper
					.getInstance(mContext);
			final Dao<CalendarModel, Integer> dao = databaseHelper
					.getDao(CalendarModel.class);
			DeleteBuilder<CalendarModel, Integer> qb = dao.deleteBuilder();
			// LIKE with wildcards on both sides removes every row whose Date text contains the
			// formatted day, not only exact matches.
			qb.where().like("Date", "%" + parseHelper(data) + "%");
			qb.delete();

		} catch (SQLException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Returns all calendar rows, or an empty list on SQLException.
	 */
	public List<CalendarModel> getDates() {
		List<CalendarModel> result = new LinkedList<>();
		try {
			final DatabaseHelper databaseHelper = DatabaseHelper
					.getInstance(mContext);
			final Dao<CalendarModel, ?> dao = databaseHelper
					.getDao(CalendarModel.class);
			result = dao.queryForAll();
		} catch (SQLException e) {
			e.printStackTrace();
		}
		return result;
	}

}
