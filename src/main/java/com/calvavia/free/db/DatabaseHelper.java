/*
 * Opens the recipes SQLite database through OrmLite. On first creation it builds the recipe, week
 * and calendar tables and fills Recipe from a bundled JSON resource. getInstance lazily creates
 * one helper bound to the application context, and every caller shares it. onCreate runs only when
 * the database file does not yet exist, and onUpgrade does nothing, so the schema stays as first
 * created.
 */
package com.calvavia.free.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.text.TextUtils;

import com.calvavia.free.R;
import com.calvavia.free.model.CalendarModel;
import com.calvavia.free.model.Recipe;
import com.calvavia.free.model.Week;
import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.TableUtils;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Scanner;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * The recipes, the diet weeks and the calendar points. One instance is shared by the whole app.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

	private static final String DATABASE_NAME = "recipes.db";
	private static final int DATABASE_VERSION = 1;
	private static DatabaseHelper instance;
	private Context mContext;

	private DatabaseHelper(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
		mContext = context;
	}

	public static synchronized DatabaseHelper getInstance(Context context) {
		if (instance == null) {
			// Keeps the application context rather than the caller's, so the shared instance holds
			// no activity.
			instance = new DatabaseHelper(context.getApplicationContext());
		}
		return instance;
	}

	/**
	 * Makes the tables and loads the recipes shipped in res/raw/recipes.json, whose keys are the
	 * column names.
	 */
	@Override
	public void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) {
		try {
			TableUtils.createTable(connectionSource, Recipe.class);
			TableUtils.createTable(connectionSource, Week.class);
			TableUtils.createTable(connectionSource, CalendarModel.class);

			InputStream in = mContext.getResources().openRawResource(R.raw.recipes);
			// The \A delimiter matches only at the start of input, so next() returns the whole
			// resource as one string; an empty resource makes next() throw, which the catch below
			// turns into a RuntimeException.
			JSONArray recipes = new JSONArray(new Scanner(in, "UTF-8").useDelimiter("\\A").next());
			in.close();
			Dao<Recipe, Integer> dao = getDao(Recipe.class);
			for (int i = 0; i < recipes.length(); i++) {
				JSONObject recipe = recipes.getJSONObject(i);
				List<String> columns = new ArrayList<String>();
				List<String> values = new ArrayList<String>();
				for (Iterator<String> keys = recipe.keys(); keys.hasNext();) {
					String column = keys.next();
					columns.add(column);
					values.add(recipe.getString(column));
				}
				// Columns come from each object's own keys, so objects may set different columns;
				// values are bound as ? parameters, each read as a string. An object with keys
				// DishName and MealType runs INSERT INTO Recipe (DishName,MealType) VALUES (?,?).
				dao.executeRaw("INSERT INTO Recipe (" + TextUtils.join(",", columns) + ") VALUES ("
						+ TextUtils.join(",", Collections.nCopies(columns.size(), "?")) + ")",
						values.toArray(new String[values.size()]));
			}
		} catch (Exception e) {
			// Android's open helper runs onCreate inside a transaction, so throwing here rolls the
			// whole fill back rather than leaving some recipes loaded.
			throw new RuntimeException("Could not create the recipe database", e);
		}
	}

	@Override
	public void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion,
			int newVersion) {
	}
}
