/*
 * Reads recipes, weekly plan entries and shopping items through ORMLite DAOs, and binds recipe
 * lists to Android list and grid views. Recipes and week plans come from the DatabaseHelper
 * singleton; shopping items come from a DatabaseHelperShopping built per instance. getRecipesBy
 * builds a WHERE clause from whichever filters are set, then trims the result by preparation time
 * in memory. Both adapters wire the favourite checkbox to changeState, which flips IsFavorite in
 * the database, and to a matching flip on the in-memory item so the two stay in step. Database
 * errors are logged and the method returns its default.
 */
package com.calvavia.free.bl;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.calvavia.free.R;
import com.calvavia.free.activity.RecipeDetailsLargeActivity;
import com.calvavia.free.activity.RecipeDetailsTabActivity;
import com.calvavia.free.adapter.BaseListAdapter;
import com.calvavia.free.db.DatabaseHelper;
import com.calvavia.free.db.DatabaseHelperShopping;
import com.calvavia.free.model.Recipe;
import com.calvavia.free.model.ShoppingModel;
import com.calvavia.free.model.Week;
import com.calvavia.free.util.CommonHelper;
import com.calvavia.free.util.ImageHelper;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.j256.ormlite.stmt.Where;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

/**
 * Class used to get data for an entity.
 */
public class RecipeBL {


    private DatabaseHelperShopping databaseHelperShopping;
    private Context mContext;
    /**
     * Reassigned on every grid row that printRecipesGrid binds.
     */
    private ImageHelper mImageHelper;

    public RecipeBL(Context context) {
        mContext = context;
        databaseHelperShopping = new DatabaseHelperShopping(mContext);
    }

    /**
     * Method which gets a recipe by its id.
     * @param recipeId
     * @return recipe found in the database
     */
    public Recipe getRecipe(int recipeId) {
        // Stays an empty Recipe only if the query throws; when no row has the id, ORMLite's
        // queryForId returns null.
        Recipe result = new Recipe();
        try {
            final DatabaseHelper databaseHelper = DatabaseHelper.getInstance(mContext);
            final Dao<Recipe, Integer> dao = databaseHelper.getDao(Recipe.class);

            result = dao.queryForId(recipeId);
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Method which gets all recipes available in the database.
     *
     * @return all the recipes found in the database.
     */
    public List<Recipe> getRecipes() {
        List<Recipe> result = new LinkedList<>();
        try {
            final DatabaseHelper databaseHelper = DatabaseHelper.getInstance(mContext);
            final Dao<Recipe, ?> dao = databaseHelper.getDao(Recipe.class);
            result = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Method which gets all recipes on a specific week.
     *
     * @return all the weeks recipes found in the database.
     */
    public List<Week> getRecipesonWeek(int weekofplan) {
        // Matches plan entries on the Week column only; an empty list comes back on error.
        List<Week> result = new LinkedList<>();
        try {
            final DatabaseHelper databaseHelper = DatabaseHelper.getInstance(mContext);
            final Dao<Week, ?> week_dao = databaseHelper.getDao(Week.class);

            Where where = week_dao.queryBuilder().where();
            where.eq("Week", weekofplan);
            result = where.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Method which gets all recipes on a specific week and day.
     *
     * @return all the weeks recipes found in the database.
     */
    public List<Week> getRecipesonWeek(int weekofplan, String day) {
        List<Week> result = new LinkedList<>();
        try {
            final DatabaseHelper databaseHelper = DatabaseHelper.getInstance(mContext);
            final Dao<Week, ?> week_dao = databaseHelper.getDao(Week.class);

            // Day matching is a substring LIKE combined by AND with the exact week number.
            Where where = week_dao.queryBuilder().where();
            where.like("DayOfWeek", "%" + CommonHelper.escapeSql(day) + "%");
            where.and();
            where.eq("Week", weekofplan);

            result = where.query();

        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Method which returns a list of recipes filtered by some criteria gotten
     * from the search view.
     *
     * @param filter_name filter given from search.
     * @param filter_type filter given from slide menu.
     * @return recipes filtered by criteria gotten from search view.
     */
    public List<Recipe> getRecipesBy(String filter_name, String filter_type,
                                     int timeInMins, boolean onlyFav) {
        // All filters unset means no clause is needed, so every recipe is returned directly.
        List<Recipe> results;
        if ((filter_name == null) && (filter_type == null) && (timeInMins == 0)
                && !onlyFav) {
            results = getRecipes();
        } else {
            results = new ArrayList<>();
            try {
                final DatabaseHelper databaseHelper = DatabaseHelper.getInstance(mContext);
                final Dao<Recipe, ?> dao = databaseHelper.getDao(Recipe.class);
                Where where = dao.queryBuilder().where();

                //Making sql query based on attributes values.

                if (filter_name != null) {
                    //Using like because whereEq compares with equals.
                    where.like("DishName",
                            "%" + CommonHelper.escapeSql(filter_name) + "%");
                }
                // and() is added only when a previous clause exists, so the WHERE clause never
                // starts or ends with a dangling AND.
                if (filter_type != null) {
                    if (filter_name != null) where.and();
                    where.like("MealType",
                            "%" + CommonHelper.escapeSql(filter_type) + "%");
                }
                if (onlyFav) {
                    if ((filter_name != null) || (filter_type != null)) {
                        where.and();
                    }
                    where.eq("IsFavorite", true);
                }

                // When only a time limit is set, no clause has been added to where, so all recipes
                // are loaded and then trimmed by time below. A negative limit reaches this branch
                // too but skips the time filter, returning everything.
                if ((filter_name == null) && (filter_type == null)
                        && (timeInMins != 0) && !onlyFav) {
                    results = getRecipes();
                } else {
                    results = where.query();
                }

                //Filter list by time query.
                if (timeInMins > 0) {
                    // Walking backwards keeps the indices still to be visited valid after
                    // remove(i).
                    for (int i = (results.size() - 1); i > -1; i--) {
                        String time[] = results.get(i).getPreparationTimeInMins()
                                .split(" ");
                        // The leading space-separated token of the preparation time is parsed as
                        // minutes; "45 mins" against a limit of 30 gives 45 > 30, so the recipe is
                        // dropped.
                        if (Integer.parseInt(time[0]) > timeInMins) {
                            results.remove(i);
                        }
                    }
                }
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
        return results;
    }

    /**
     * Binds recipes to a list view; isLarge picks which details activity a row tap opens.
     */
    public void printRecipes(List<Recipe> all_recipies,
                             ListView pListView, final boolean isLarge) {
        BaseListAdapter<Recipe> recipeBaseListAdapter = new BaseListAdapter<Recipe>(
                mContext, all_recipies, R.layout.row_recipe) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v;
                // Recycled rows are reused as-is; every field and listener is set again below
                // because the view may hold another recipe's data.
                if (convertView == null) {
                    v = getLayout();
                } else {
                    v = convertView;
                }

                //Instance of current item.
                final Recipe item = getItem(position);

                TextView recipeName = (TextView) v.findViewById(R.id.lblName);
                recipeName.setText(item.getDishName());

                TextView recipeDescription = (TextView) v.findViewById(R.id.lblDescription);
                recipeDescription.setText(item.getDetailDescription());

                CheckBox chkFav = (CheckBox) v.findViewById(R.id.chkFav);
                chkFav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // changeState persists the toggle; flipping the captured item keeps later
                        // binds of this row consistent without reloading.
                        changeState(item.getId());
                        item.setFavorite(!item.isFavorite());
                    }
                });

                chkFav.setChecked(item.isFavorite());

                //Set on click listener for this row.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent;
                        if (isLarge) {
                            intent = new Intent(mContext,
                                    RecipeDetailsLargeActivity.class);
                        } else {
                            intent = new Intent(mContext,
                                    RecipeDetailsTabActivity.class);
                        }
                        // The whole Recipe is passed as an extra, so the details screen receives
                        // this object's current state, including the favourite flag.
                        intent.putExtra("KEY_SELECTED_VALUE", item);
                        mContext.startActivity(intent);
                    }
                });
                return v;
            }
        };
        pListView.setAdapter(recipeBaseListAdapter);
    }

    /**
     * Looks the recipe up by Id, inverts its favourite flag, records an analytics event, and
     * writes only the IsFavorite column. Returns the new state, or false if the query fails before
     * a recipe is read.
     */
    public Boolean changeState(int id) {
        Recipe recipe = null;
        try {
            final DatabaseHelper databaseHelper = DatabaseHelper
                    .getInstance(mContext);
            final Dao<Recipe, ?> dao = databaseHelper.getDao(Recipe.class);

            HashMap<String, Object> fieldValues = new HashMap<>();
            fieldValues.put("Id", id);
            // Uses the first row matching the Id; with no match, get(0) throws instead of
            // returning.
            recipe = dao.queryForFieldValues(fieldValues).get(0);
            recipe.setFavorite(!recipe.isFavorite());
            if (recipe.isFavorite()) {
                CommonHelper.trackEvents(
                        "Recipe added to favorite.",
                        "Recipe Name",
                        recipe.getDishName());
            } else {
                CommonHelper.trackEvents(
                        "Recipe removed from favorite.",
                        "Recipe Name",
                        recipe.getDishName());
            }
            // The UpdateBuilder changes only IsFavorite, so other columns of the row are not
            // rewritten.
            UpdateBuilder<Recipe, ?> updateBuilder = dao.updateBuilder();
            updateBuilder.where().eq("Id", id);
            updateBuilder.updateColumnValue("IsFavorite",
                    recipe.isFavorite());
            updateBuilder.update();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return (recipe != null && recipe.isFavorite());
    }

    /**
     * Grid counterpart of printRecipes; a tap on a tile always opens the large details activity.
     */
    public void printRecipesGrid(List<Recipe> all_recipies, GridView pGridView) {
        BaseListAdapter<Recipe> recipeBaseListAdapter = new BaseListAdapter<Recipe>(
                mContext, all_recipies, R.layout.grid_recipe) {

            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View v;
                ViewHolder vh;
                if (convertView == null) {
                    v = getLayout();
                    // The holder is built once per inflated view and stored in its tag, so
                    // recycled views get it back from getTag.
                    vh = ViewHolder.create((FrameLayout) v);
                    //Save the holder in view.
                    v.setTag(vh);
                } else {
                    v = convertView;
                    vh = (ViewHolder) v.getTag();
                }

                //Instance of current item.
                final Recipe item = getItem(position);

                //IMAGE
                vh.recipeIcon = (ImageView) v.findViewById(R.id.recipe_icon);
                mImageHelper = new ImageHelper(getContext());

                String source = item.getImage();
                // Falls back to the bundled no_image drawable when the recipe's image file is not
                // present.
                if (mImageHelper.existsFile(source)) {
                    ImageHelper.printImage(source,
                            vh.recipeIcon);
                } else {
                    vh.recipeIcon.setImageDrawable(getContext().getResources().
                            getDrawable(R.drawable.no_image));
                }

                //NAME
                vh.nameRecipe = (TextView) v.findViewById(R.id.name_recipe);
                vh.nameRecipe.setText(item.getDishName());

                //FAVORITE
                vh.chkFav = (CheckBox) v.findViewById(R.id.chkFav);
                vh.chkFav.setChecked(item.isFavorite());
                vh.chkFav.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        changeState(item.getId());
                        item.setFavorite(!item.isFavorite());
                    }
                });

                //Set on click listener for this row.
                v.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Intent intent = new Intent(mContext, RecipeDetailsLargeActivity.class);
                        intent.putExtra("KEY_SELECTED_VALUE", item);
                        mContext.startActivity(intent);
                    }
                });
                return v;
            }
        };
        pGridView.setAdapter(recipeBaseListAdapter);
    }

    /**
     * Caches the child views of one grid tile so they are paired with the view that owns them.
     */
    private static class ViewHolder {
        public FrameLayout mainlayout;
        public ImageView recipeIcon;
        public TextView nameRecipe;
        public CheckBox chkFav;

        private ViewHolder(FrameLayout ml, ImageView ri,
                           CheckBox chkbox, TextView nr) {
            this.mainlayout = ml;
            this.recipeIcon = ri;
            this.chkFav = chkbox;
            this.nameRecipe = nr;
        }

        /**
         * Looks up the icon, checkbox and name views inside the given tile layout.
         */
        public static ViewHolder create(FrameLayout mainlayout) {
            ImageView recipeIcon = (ImageView) mainlayout.findViewById(R.id.recipe_icon);
            CheckBox chkFav = (CheckBox) mainlayout.findViewById(R.id.chkFav);
            TextView nameRecipe = (TextView) mainlayout.findViewById(R.id.name_recipe);

            return new ViewHolder(mainlayout, recipeIcon, chkFav, nameRecipe);
        }
    }

    /**
     * To get all Shoping Items
     *
     */
    public List<ShoppingModel> getShoppingList() {
        // Returns an empty list if the query throws.
        List<ShoppingModel> result = new LinkedList<>();
        try {
            final Dao<ShoppingModel, ?> dao = databaseHelperShopping
                    .getDao(ShoppingModel.class);
            result = dao.queryForAll();
        } catch (SQLException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * To add new Shoping Item, one per line of the ingredients text
     *
     */
    public void setShoppingItem(ShoppingModel shop) {
        try {
            // Each newline-separated ingredient becomes its own shopping row; "eggs\n\nmilk"
            // creates two rows because empty and whitespace-only lines are skipped.
            String[] ingredient = shop.getIngredients().split("\n");

            // Loop thru items and add a la carte
            for (String _readIngredient : ingredient) {

                // if not blank create and add item to database.
                if (_readIngredient.length() != 0
                        && !(TextUtils.isEmpty(_readIngredient.trim()))) {
                    // Every row is a fresh copy from shop.getInstance() whose ingredient text is
                    // replaced by that single line.
                    ShoppingModel shop_new = shop.getInstance();
                    shop_new.setIngredients(_readIngredient);
                    databaseHelperShopping.getShoppingModelDao().create(
                            shop_new);

                }

            }

        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * To delete one item
     *
     */
    public void deleteShoppingItem(ShoppingModel shop) {
        try {
            // Removes the row that matches the given model through the shopping DAO.
            databaseHelperShopping.getShoppingModelDao().delete(shop);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * To clear complete list
     *
     */
    public void clearShoppingItem() {
        // Loads every shopping row, then deletes them in one DAO call.
        List<ShoppingModel> shoplist = getShoppingList();

        if (shoplist != null) {
            try {
                databaseHelperShopping.getShoppingModelDao().delete(shoplist);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }
    }
}
