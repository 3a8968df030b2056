/*
 * Stores cart lines per username in a single SQLite table "cart" inside the "NexShoppee" database,
 * with every value kept as TEXT except the integer key. addCartProduct first asks
 * CheckIsDataAlreadyInDBorNot whether a row with the same product id, username and size exists. If
 * one does, it adds the new quantity to the stored one; otherwise it inserts a full row. Reads
 * return NewCart objects or a JSON array of rows, and deletes work by cart id, by size id or on
 * the whole table. Several methods close the database after writing, and later calls reopen it
 * through getWritableDatabase or getReadableDatabase.
 */
package com.belnenex.nexshoppee.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;
import android.widget.Toast;

import com.belnenex.nexshoppee.model.NewCart;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class DatabaseHandlerCart extends SQLiteOpenHelper {

    // Database Version
    private static final int DATABASE_VERSION = 1;

    // Database Name
    public static final String DATABASE_NAME = "NexShoppee";

    // Cart table name
    public static final String CART_TABLE_NAME = "cart";

    // Cart table column names
    public static final String CART_ID = "cart_id";
    public static final String CART_USERNAME = "username";
    public static final String CART_PRODUCT_NAME = "product_name";
    public static final String CART_PRODUCT_ID = "product_id";
    public static final String CART_PRODUCT_QUANTITY = "quantity";
    public static final String CART_PRODUCT_COLOR = "color";
    public static final String CART_PRODUCT_SIZE = "size";
    /**
     * Size id column, matched by deleteCartProductSizeId; it is separate from the size column used
     * to find duplicate lines.
     */
    public static final String CART_PRODUCT_SIZE_ID = "size_ID";
    public static final String CART_PRODUCT_PICTURE = "pic";
    public static final String CART_PRODUCT_DISCOUNT = "discount";
    public static final String CART_PRODUCT_PRICE = "price";
    public static final String CART_PRODUCT_CELL_PRICE = "cell_price";
    public static final String CART_PRODUCT_CELL_PRICE_TOTAL = "total_price";

    /**
     * Product BV and cashback columns; the cashback column holds the NewCart rewards point value.
     */
    public static final String CART_PRODUCT_BV = "product_bv";
    public static final String CART_PRODUCT_CASHBACK = "cashback";

    public Context context;

    Float dis =0.0f;

    public DatabaseHandlerCart(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
        this.context = context;
    }

    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        // cart_id is INTEGER PRIMARY KEY, so SQLite assigns it when an insert leaves it out; all
        // other columns, quantities and prices included, are TEXT and get parsed wherever numbers
        // are needed.
        String CREATE_CART_TABLE = "CREATE TABLE " + CART_TABLE_NAME + "("
                + CART_ID + " INTEGER PRIMARY KEY," + CART_USERNAME + " TEXT,"
                + CART_PRODUCT_NAME + " TEXT," + CART_PRODUCT_ID + " TEXT,"
                + CART_PRODUCT_QUANTITY + " TEXT," + CART_PRODUCT_COLOR + " TEXT,"
                + CART_PRODUCT_SIZE + " TEXT," + CART_PRODUCT_SIZE_ID + " TEXT,"
                + CART_PRODUCT_PICTURE + " TEXT," + CART_PRODUCT_DISCOUNT + " TEXT,"
                + CART_PRODUCT_PRICE + " TEXT," + CART_PRODUCT_CELL_PRICE + " TEXT," + CART_PRODUCT_BV + " TEXT," + CART_PRODUCT_CASHBACK + " TEXT" + ")";

        db.execSQL(CREATE_CART_TABLE);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (newVersion > oldVersion) {
            db.execSQL("ALTER TABLE " + CART_TABLE_NAME
                    + " ADD COLUMN " + CART_PRODUCT_SIZE_ID + " TEXT");
        }
    }

    // Adding new cart product
    public void addCartProduct(NewCart cart) {
        // A line counts as a duplicate when product id, username and size all match; color and
        // size id are not compared.
        boolean checkvalueDB = CheckIsDataAlreadyInDBorNot(CART_TABLE_NAME, CART_PRODUCT_ID, cart.getProduct_id(), CART_USERNAME, cart.getUsername(),CART_PRODUCT_SIZE, cart.getSize());
        Log.d("checkvalueDB:", checkvalueDB + "");
        if (checkvalueDB == true) {
            // Reads the stored quantity of the matching line, with the three key values bound as
            // parameters.
            String selectQuery = "SELECT  " + CART_PRODUCT_QUANTITY + " FROM " + CART_TABLE_NAME + " WHERE " + CART_PRODUCT_ID + " = ? AND " + CART_USERNAME + " = ? AND " + CART_PRODUCT_SIZE + " = ?";
            String[] selectionArgs = {String.valueOf(cart.getProduct_id()), String.valueOf(cart.getUsername()), String.valueOf(cart.getSize())};
            SQLiteDatabase db = this.getWritableDatabase();
            Cursor cursor = db.rawQuery(selectQuery, selectionArgs);
            if (cursor.moveToFirst()) {
                Log.d("proQuantity:", "" + cursor.getString(cursor.getColumnIndex(CART_PRODUCT_QUANTITY)));
            }
            String storedQuantity = cursor.getString(cursor.getColumnIndex(CART_PRODUCT_QUANTITY));
            cursor.close();

            // Both quantities are TEXT, so they are parsed as ints and summed: a stored "2" plus a
            // new "3" is written back as "5". A non-numeric value throws NumberFormatException.
            String ProQtyNew = String.valueOf(Integer.parseInt(storedQuantity) +
                    Integer.parseInt(cart.getQuantity()));

            Log.d("ProQtyNew:", String.valueOf(Integer.parseInt(storedQuantity) +
                    Integer.parseInt(cart.getQuantity())) + "");

            Float Sum = Float.parseFloat(storedQuantity) +
                    Float.parseFloat(cart.getQuantity());
            Float Mul = dis * Sum;

            Log.e("cartDB:", String.valueOf(Mul));
            Log.e("cartDB:", String.valueOf(cart.getrewardsPoint()));


            // Only the quantity changes; price, picture and every other column keep the values
            // from the first insert.
            String query = "UPDATE  " + CART_TABLE_NAME + " SET "
                    + CART_PRODUCT_QUANTITY + " = ? WHERE " + CART_PRODUCT_ID + " = ? AND " + CART_USERNAME + " = ? AND " + CART_PRODUCT_SIZE + " = ?";

            db.execSQL(query, new Object[]{ProQtyNew, selectionArgs[0], selectionArgs[1], selectionArgs[2]});
            Toast.makeText(context, "Updated cart", Toast.LENGTH_SHORT).show();
        } else {
            // Every column is filled from the NewCart, the rewards point going to the cashback
            // column; cart_id is left out so SQLite assigns it.
            SQLiteDatabase db = this.getWritableDatabase();
            ContentValues values = new ContentValues();
            values.put(CART_USERNAME, cart.getUsername());
            values.put(CART_PRODUCT_NAME, cart.getProduct_name());
            values.put(CART_PRODUCT_ID, cart.getProduct_id());
            values.put(CART_PRODUCT_QUANTITY, cart.getQuantity());
            values.put(CART_PRODUCT_COLOR, cart.getColor());
            values.put(CART_PRODUCT_SIZE, cart.getSize());
            values.put(CART_PRODUCT_SIZE_ID, cart.getSelected_size_id());
            values.put(CART_PRODUCT_PICTURE, cart.getPic());
            values.put(CART_PRODUCT_DISCOUNT, cart.getDiscount());
            values.put(CART_PRODUCT_PRICE, cart.getPrice());
            values.put(CART_PRODUCT_CELL_PRICE, cart.getCell_price());
            values.put(CART_PRODUCT_CASHBACK, cart.getrewardsPoint());
            values.put(CART_PRODUCT_BV, cart.getProduct_bv());

            // Inserting Row
            db.insert(CART_TABLE_NAME, null, values);
            db.close(); // Closing database connection
            Log.d("SuccessLog", "Success Added");
        }
    }


    // Getting all cart products
    public List<NewCart> getAllCartProducts(String username) {
        // Holds rows for one username only; an unknown username gives an empty list.
        List<NewCart> productsList = new ArrayList<NewCart>();
        // Select All Query
        String selectQuery = "SELECT  * FROM " + CART_TABLE_NAME + " WHERE " + CART_USERNAME + " = ?";
        SQLiteDatabase db = this.getWritableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(username)});
        // looping through all rows and adding to list
        if (cursor.moveToFirst()) {
            do {
                NewCart cart = new NewCart();
                // cart_id is read back as a string and parsed to an int for the NewCart.
                cart.setCart_id(Integer.parseInt(cursor.getString(cursor.getColumnIndex(CART_ID))));
                cart.setUsername(cursor.getString(cursor.getColumnIndex(CART_USERNAME)));
                cart.setProduct_name(cursor.getString(cursor.getColumnIndex(CART_PRODUCT_NAME)));
                cart.setProduct_id(cursor.getString(cursor.getColumnIndex(CART_PRODUCT_ID)));
                cart.setQuantity(cursor.getString(cursor.getColumnIndex(CART_PRODUCT_QUANTITY)));
                cart.setColor(cursor.getString(cursor.getColumnIndex(CART_PRODUCT_COLOR)));
                cart.setSize(cursor.getString(cursor.getColumnIndex(CART_PRODUCT_SIZE)));
                cart.setSelected_size_id(cursor.getString(cursor.getColumnIndex(CART_PRODUCT_SIZE_ID)));
                cart.setPic(cursor.getString(cursor.getColumnIndex(CART_PRODUCT_PICTURE)));
                cart.setDiscount(cursor.getString(cursor.getColumnIndex(CART_PRODUCT_DISCOUNT)));
                cart.setPrice(cursor.getString(cursor.getColumnIndex(CART_PRODUCT_PRICE)));
                cart.setCell_price(cursor.getString(cursor.getColumnIndex(CART_PRODUCT_CELL_PRICE)));
                cart.setrewardsPoint(cursor.getString(cursor.getColumnIndex(CART_PRODUCT_CASHBACK)));
                cart.setProduct_bv(cursor.getString(cursor.getColumnIndex(CART_PRODUCT_BV)));

                productsList.add(cart);
            } while (cursor.moveToNext());
        }
        cursor.close();
        return productsList;
    }


    /**
     * Table and column names are concatenated into the SQL, and only the three values are bound.
     * Any matching row count above zero returns true.
     */
    public boolean CheckIsDataAlreadyInDBorNot(String TableName, String dbfield, String fieldValue, String usernameField, String usernameValue, String sizeField, String size) {
        SQLiteDatabase db = this.getReadableDatabase();
        String Query = "Select * from " + TableName + " where " + dbfield + " = ? AND " + usernameField + " = ? AND " + sizeField + " = ?";
        Cursor cursor = null;
        try {
            cursor = db.rawQuery(Query, new String[]{String.valueOf(fieldValue), String.valueOf(usernameValue), String.valueOf(size)});
        } catch (Exception e) {
            e.printStackTrace();
        }
        if (cursor.getCount() <= 0) {
            cursor.close();
            return false;
        }
        cursor.close();
        return true;
    }



    // Updating single cart product
    public int updateCartProduct(NewCart cart) {
        // Rewrites the row with this cart_id. Username, size id and BV are not in the values, so
        // they keep their stored values. Returns the number of rows changed, which is 0 when no
        // row has that id.
        SQLiteDatabase db = this.getWritableDatabase();
        ContentValues values = new ContentValues();
        values.put(CART_PRODUCT_NAME, cart.getProduct_name());
        values.put(CART_PRODUCT_ID, cart.getProduct_id());
        values.put(CART_PRODUCT_QUANTITY, cart.getQuantity());
        values.put(CART_PRODUCT_COLOR, cart.getColor());
        values.put(CART_PRODUCT_SIZE, cart.getSize());
        values.put(CART_PRODUCT_PICTURE, cart.getPic());
        values.put(CART_PRODUCT_DISCOUNT, cart.getDiscount());
        values.put(CART_PRODUCT_PRICE, cart.getPrice());
        values.put(CART_PRODUCT_CELL_PRICE, cart.getCell_price());
        values.put(CART_PRODUCT_CASHBACK, cart.getrewardsPoint());
        // updating row
        return db.update(CART_TABLE_NAME, values, CART_ID + " = ?",
                new String[]{String.valueOf(cart.getCart_id())});
    }

    // Deleting single cart product
    public void deleteCartProduct(NewCart cart) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Deletes by primary key, so at most one row goes.
        db.delete(CART_TABLE_NAME, CART_ID + " = ?",
                new String[]{String.valueOf(cart.getCart_id())});
        db.close();
    }

    // Deleting cart products by size id
    public void deleteCartProductSizeId(String sizeId) {
        SQLiteDatabase db = this.getWritableDatabase();
        // Removes every line with this size id, across all usernames.
        db.delete(CART_TABLE_NAME, CART_PRODUCT_SIZE_ID + " = ?",
                new String[]{String.valueOf(sizeId)});
        db.close();
    }

    // Deleting all cart product
    public void deleteAllCartProduct() {
        SQLiteDatabase db = this.getWritableDatabase();
        // Empties the table for all users; VACUUM then rebuilds the database file so the freed
        // pages are released.
        db.execSQL("DELETE FROM " + CART_TABLE_NAME);
        db.execSQL("vacuum");
        db.close();
    }

    // Getting cart products count
    public int getCartProductsCount(String username) {
        // Counts by fetching all matching rows and taking the cursor's row count.
        String countQuery = "SELECT  * FROM " + CART_TABLE_NAME + " WHERE " + CART_USERNAME + " = ?";
        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(countQuery, new String[]{String.valueOf(username)});
        int count = cursor.getCount();
        cursor.close();
        // return count
        return count;
    }

    /**
     * Turns each row of one user's cart into a JSON object keyed by column name, writing SQL NULL
     * as an empty string; an empty cart gives an empty array.
     */
    public JSONArray getAllDataJson(String username) {
        String selectQuery = "SELECT  * FROM " + CART_TABLE_NAME + " WHERE " + CART_USERNAME + " = ?";

        SQLiteDatabase db = this.getReadableDatabase();
        Cursor cursor = db.rawQuery(selectQuery, new String[]{String.valueOf(username)});
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();

        cursor.moveToFirst();
        // moveToFirst on an empty cursor leaves it after the last row, so the loop body never
        // runs.
        while (cursor.isAfterLast() == false) {
            int totalColumn = cursor.getColumnCount();
            JSONObject rowObject = new JSONObject();
            for (int i = 0; i < totalColumn; i++) {
                if (cursor.getColumnName(i) != null) {
                    try {
                        if (cursor.getString(i) != null) {
                            Log.d("TAG_NAME", cursor.getString(i));
                            rowObject.put(cursor.getColumnName(i), cursor.getString(i));
                        } else {
                            rowObject.put(cursor.getColumnName(i), "");
                        }
                    } catch (Exception e) {
                        Log.d("TAG_NAME", e.getMessage());
                    }
                }
            }
            jsonArray.put(rowObject);
            cursor.moveToNext();
        }

        cursor.close();

        Log.d("TAG_NAME", jsonArray.toString());

        return jsonArray;

    }

}
