/*
 * Stores e-mail strings in a one-column SQLite table inside requests.db on the device, with calls
 * to add, test for, delete and list them. Every method opens the database through the helper, so
 * the table exists before the first query, and each cursor is closed before the method returns.
 */
package com.bratetra.rashik.fire_base_1;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the e-mails of the users who sent this device's user a request.
 */
public class DataBaseHelper extends SQLiteOpenHelper {
    private static final String TABLE = "names";
    private static final String NAME = "name";

    public DataBaseHelper(Context context) {
        super(context, "requests.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The table has no primary key or UNIQUE constraint, so adding the same e-mail twice keeps
        // two rows.
        db.execSQL("CREATE TABLE " + TABLE + " (" + NAME + " TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void addName(String name) {
        ContentValues values = new ContentValues();
        values.put(NAME, name);
        getWritableDatabase().insert(TABLE, null, values);
    }

    public boolean checkIfExist(String name) {
        // The e-mail is bound to the ? placeholder, so quotes inside it need no escaping.
        Cursor cursor = getReadableDatabase().query(TABLE, null, NAME + " = ?", new String[]{name}, null, null, null);
        boolean exists = cursor.getCount() > 0;
        cursor.close();
        return exists;
    }

    public void deleteName(String name) {
        // Removes every matching row, duplicates included.
        getWritableDatabase().delete(TABLE, NAME + " = ?", new String[]{name});
    }

    public List<String> getAllName() {
        List<String> names = new ArrayList<>();
        // Reads the single column into a list; no ORDER BY is given, and an empty table yields an
        // empty list.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{NAME}, null, null, null, null, null);
        while (cursor.moveToNext()) {
            names.add(cursor.getString(0));
        }
        cursor.close();
        return names;
    }
}
