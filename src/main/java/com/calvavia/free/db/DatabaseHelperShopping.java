/*
 * Opens a second OrmLite database, separate from the recipes one, holding the shopping and date
 * tables; both are created on first open and onUpgrade does nothing. Unlike DatabaseHelper its
 * constructor is public, so each caller makes its own helper over the same file.
 */
package com.calvavia.free.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import com.calvavia.free.model.DateModel;
import com.calvavia.free.model.ShoppingModel;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * The shopping list and the dates.
 */
public class DatabaseHelperShopping extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "shopping.db";
	private static final int DATABASE_VERSION = 1;

	public DatabaseHelperShopping(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, ShoppingModel.class);
			TableUtils.createTable(connectionSource, DateModel.class);
		} catch (SQLException e) {
			throw new RuntimeException("Could not create the shopping database", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
	}

	/**
	 * OrmLite caches DAOs per connection source, so repeated calls return the same DAO.
	 */
	public Dao<ShoppingModel, Integer> getShoppingModelDao() throws SQLException {
		return getDao(ShoppingModel.class);
	}
}
