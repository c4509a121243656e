/*
 * Keeps past queries in a one-column SQLite table. SQLiteOpenHelper opens the database lazily and
 * creates the table on first use. save deletes any equal row before inserting, so a repeated query
 * moves to the top instead of appearing twice, and getAll reads the rows newest first.
 */
package com.prirovio.alquran.data;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.HashMap;

/** The search history in SQLite: each query once, newest first. */
public class QuerySearchHistory extends SQLiteOpenHelper {

    public QuerySearchHistory(Context context) {
        super(context, "search_history.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no unique constraint; each query appears once only because save calls
        // remove first.
        db.execSQL("CREATE TABLE history (name TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /** The queries, newest first, as maps {"name": query}. */
    public ArrayList<HashMap<String, String>> getAll() {
        ArrayList<HashMap<String, String>> list = new ArrayList<>();
        try (Cursor cursor = getReadableDatabase().query("history", new String[] {"name"},
                null, null, null, null, "rowid DESC")) {
            while (cursor.moveToNext()) {
                HashMap<String, String> item = new HashMap<>();
                item.put("name", cursor.getString(0));
                list.add(item);
            }
        }
        return list;
    }

    /** Saves the query on top, removing its older entry. */
    public void save(String query) {
        remove(query);
        ContentValues values = new ContentValues();
        values.put("name", query);
        getWritableDatabase().insert("history", null, values);
    }

    public void remove(String query) {
        // Rows match by exact text, and "=" under SQLite's default collation tells "Harm" from
        // "harm".
        getWritableDatabase().delete("history", "name = ?", new String[] {query});
    }

    public void clear() {
        getWritableDatabase().delete("history", null, null);
    }
}
