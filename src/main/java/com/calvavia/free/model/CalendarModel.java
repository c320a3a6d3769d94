/*
 * One saved calendar day as an OrmLite row: a generated id, the date as text and the point as
 * text.
 */
package com.calvavia.free.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * The point of one day; Date holds "dd/MM/yyyy".
 */
@DatabaseTable(tableName = "CalendarModel")
public class CalendarModel {

	@DatabaseField(columnName = "Id", generatedId = true)
	private int id;
	/**
	 * Text, so a lookup must match the exact zero-padded string, such as 05 rather than 5 for the
	 * day.
	 */
	@DatabaseField(columnName = "Date")
	private String date;
	/**
	 * Text, though it holds a signed count such as "-2".
	 */
	@DatabaseField(columnName = "Point")
	private String point;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public String getDate() {
		return date;
	}

	public void setDate(String date) {
		this.date = date;
	}

	public String getPoint() {
		return point;
	}

	public void setPoint(String point) {
		this.point = point;
	}
}
