package com.fitkit_paleo.free.util;

import java.util.Date;

/**
 * A day of the calendar with its point.
 */
public class CalendarUtil {

	private Date date;
	private String point;

	public void setDate(Date date) {
		this.date = date;
	}

	public void setPoint(String point) {
		this.point = point;
	}
}
