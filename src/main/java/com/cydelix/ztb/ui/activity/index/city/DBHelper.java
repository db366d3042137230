/*
 * Keeps a SQLite database of cities and loads it once from a bundled JSON asset. SQLiteOpenHelper
 * calls onCreate to make the city table the first time the database is opened. createDataBase then
 * parses the string from readAsset and inserts every JSON entry inside one transaction, unless the
 * table already has rows, so calling it again does nothing.
 */
package com.cydelix.ztb.ui.activity.index.city;

import android.content.Context;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * The city database: table city (id, name, pinyin, city_code, ad_code), filled from the asset
 * ztb_city_list.json the first time createDataBase runs.
 */
public class DBHelper extends SQLiteOpenHelper {

    private static final String DB_NAME = "ztb_city.db";
    private static final String ASSET_NAME = "ztb_city_list.json";

    private final Context mContext;

    public DBHelper(Context context) {
        super(context, DB_NAME, null, 1);
        // The application context is kept so a helper that outlives an Activity does not keep that
        // Activity referenced.
        mContext = context.getApplicationContext();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("create table city (id integer primary key autoincrement, name text, pinyin text,"
                + " city_code text, ad_code text)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Fills the city table from the asset when it is empty.
     */
    public void createDataBase() throws IOException {
        SQLiteDatabase db = getWritableDatabase();
        // Any existing row counts as already filled, which makes createDataBase repeatable.
        if (DatabaseUtils.queryNumEntries(db, "city") > 0) {
            return;
        }
        // All inserts share one transaction: if an entry lacks a field, getString throws
        // JSONException, endTransaction runs without setTransactionSuccessful, and every insert is
        // rolled back, leaving the table empty for the next call.
        db.beginTransaction();
        try {
            JSONArray cities = new JSONArray(readAsset());
            for (int i = 0; i < cities.length(); i++) {
                JSONObject city = cities.getJSONObject(i);
                // Bound arguments keep names containing quotes from breaking the statement; id is
                // left to autoincrement.
                db.execSQL("insert into city (name, pinyin, city_code, ad_code) values (?, ?, ?, ?)",
                        new Object[]{city.getString("name"), city.getString("pinyin"),
                                city.getString("city_code"), city.getString("ad_code")});
            }
            db.setTransactionSuccessful();
        } catch (JSONException e) {
            // JSON errors are rethrown as IOException so callers handle a single checked exception
            // type.
            throw new IOException(e);
        } finally {
            db.endTransaction();
        }
    }

    private String readAsset() throws IOException {
        InputStream in = mContext.getAssets().open(ASSET_NAME);
        try {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int n;
            while ((n = in.read(buffer)) != -1) {
                out.write(buffer, 0, n);
            }
            // Bytes are decoded only after the whole asset has been read, so a multibyte UTF-8
            // character split across two 4096-byte reads still decodes correctly.
            return out.toString("UTF-8");
        } finally {
            in.close();
        }
    }
}
