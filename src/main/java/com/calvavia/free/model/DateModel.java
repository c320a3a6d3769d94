/*
 * An OrmLite table that maps only a generated id column.
 */
package com.calvavia.free.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

@DatabaseTable(tableName = "DateModel")
public class DateModel {

	@DatabaseField(columnName = "Id", generatedId = true)
	private int id;
}
