/*
 * One shopping-list line stored by OrmLite with a generated id and its ingredient text.
 */
package com.calvavia.free.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

/**
 * One line of the shopping list.
 */
@DatabaseTable(tableName = "ShoppingModel")
public class ShoppingModel {

	@DatabaseField(columnName = "Id", generatedId = true)
	private int id;
	@DatabaseField(columnName = "Ingredients")
	private String ingredients;

	public String getIngredients() {
		return ingredients;
	}

	public void setIngredients(String ingredients) {
		this.ingredients = ingredients;
	}

	/**
	 * A new, unsaved item copying this one.
	 */
	public ShoppingModel getInstance() {
		// The copy keeps id at 0, so OrmLite's create treats it as new and assigns a fresh
		// generated id instead of reusing the original's.
		ShoppingModel copy = new ShoppingModel();
		copy.setIngredients(ingredients);
		return copy;
	}
}
