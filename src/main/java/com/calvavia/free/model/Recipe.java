/*
 * One row of the Recipe table, each field mapped by OrmLite to a column that the JSON loader in
 * DatabaseHelper fills by name. Because it is Serializable, a whole recipe can travel in an Intent
 * or Bundle. Only the favourite flag has a setter.
 */
package com.calvavia.free.model;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.io.Serializable;

/**
 * One recipe. Ingredients hold one ingredient a line; PreparationTimeInMins reads like "30 mins".
 */
@DatabaseTable(tableName = "Recipe")
public class Recipe implements Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * id = true rather than generatedId: the key comes from the loaded data, not from the
	 * database.
	 */
	@DatabaseField(columnName = "Id", id = true)
	private int id;
	@DatabaseField(columnName = "DishName")
	private String dishName;
	@DatabaseField(columnName = "MealType")
	private String mealType;
	@DatabaseField(columnName = "DetailDescription")
	private String detailDescription;
	/**
	 * Held as text, not as a number.
	 */
	@DatabaseField(columnName = "PreparationTimeInMins")
	private String preparationTimeInMins;
	@DatabaseField(columnName = "ServingsCount")
	private String servingsCount;
	@DatabaseField(columnName = "Image")
	private String image;
	@DatabaseField(columnName = "Preparation")
	private String preparation;
	@DatabaseField(columnName = "Nutritionals")
	private String nutritionals;
	@DatabaseField(columnName = "Ingredients")
	private String ingredients;
	@DatabaseField(columnName = "IsFavorite")
	private boolean isFavorite;

	public int getId() {
		return id;
	}

	public String getDishName() {
		return dishName;
	}

	public String getMealType() {
		return mealType;
	}

	public String getDetailDescription() {
		return detailDescription;
	}

	public String getPreparationTimeInMins() {
		return preparationTimeInMins;
	}

	public String getServingsCount() {
		return servingsCount;
	}

	public String getImage() {
		return image;
	}

	public String getPreparation() {
		return preparation;
	}

	public String getNutritionals() {
		return nutritionals;
	}

	public String getIngredients() {
		return ingredients;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	/**
	 * Changes only this object; the stored row keeps its old value until it is written back
	 * through a DAO.
	 */
	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}
}
