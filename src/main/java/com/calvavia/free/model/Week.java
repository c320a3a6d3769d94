package com.calvavia.free.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * A day of a week of the diet plan.
 */
@DatabaseTable(tableName = "Week")
public class Week {

	/**
	 * The week number of the plan; DayOfWeek holds the day as text.
	 */
	@DatabaseField(columnName = "Week")
	private int week;
	@DatabaseField(columnName = "DayOfWeek")
	private String dayOfWeek;
}
