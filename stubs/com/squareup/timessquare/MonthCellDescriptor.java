/*
 * Small working replacement of a modified times-square calendar picker (the served library lacks these members); written for this app's IntroFragment.
 */
package com.squareup.timessquare;

import java.util.Date;

/** One day cell of the calendar: the day (midnight) and its point as an integer string. */
public class MonthCellDescriptor {
	private final Date date;
	private String point;

	public MonthCellDescriptor(Date date, String point) {
		this.date = date;
		this.point = point;
	}

	public Date getDate() {
		return date;
	}

	public void setPoint(String point) {
		this.point = point;
	}
}
