/*
 * Keeps scores in one SQLite table of an on-device database. saveScore adds a row, and the read
 * methods filter by grid_size, except getWinnerName, which reads across all grids. Each read opens
 * a cursor and closes it in a finally block, so the cursor is released even if reading throws.
 */
package zalvaro.numberpuzzle.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;

import zalvaro.numberpuzzle.model.Items;

/**
 * The scores saved on this device, one row per submitted game.
 */
public class ScoreDatabase extends SQLiteOpenHelper {

    private static final String TABLE = "scores";

    public ScoreDatabase(Context context) {
        // Database file scores.db at schema version 1. onCreate runs only when this file does not
        // exist yet.
        super(context, "scores.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // The AUTOINCREMENT _id gives each new row a larger id than any before it, which lets
        // getWinnerName find the newest row.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " name TEXT, time TEXT, moves INTEGER, grid_size INTEGER, date TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    /**
     * Saves the score stamped with today's date.
     */
    public void saveScore(Items item) {
        ContentValues values = new ContentValues();
        values.put("name", item.getName());
        values.put("time", item.getTime());
        values.put("moves", item.getMoves());
        values.put("grid_size", item.getGridSize());
        // The date is taken at save time, so any date already set on the item is not stored.
        values.put("date", CommonUtils.currentDate());
        getWritableDatabase().insert(TABLE, null, values);
    }

    /**
     * The grid's top ten, fewest moves first.
     */
    public ArrayList<Items> getScores(int gridSize) {
        ArrayList<Items> items = new ArrayList<>();
        // The projection order fixes the column indexes 0 to 3 read below. The rows are limited to
        // the grid and ordered by moves ascending, with at most 10 returned. Example: moves 7, 3,
        // 5 come back as 3, 5, 7.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"name", "time", "moves", "date"},
                "grid_size = ?", new String[]{String.valueOf(gridSize)}, null, null, "moves ASC", "10");
        try {
            while (cursor.moveToNext()) {
                Items item = new Items();
                item.setName(cursor.getString(0));
                item.setTime(cursor.getString(1));
                item.setMoves(cursor.getInt(2));
                item.setDate(cursor.getString(3));
                items.add(item);
            }
        } finally {
            cursor.close();
        }
        return items;
    }

    /**
     * The fewest moves saved for the grid, 0 when there is none.
     */
    public int getBestMoves(int gridSize) {
        // For grid 3 with saved moves 5 and 3, this returns 3. A grid with no rows gives one row
        // holding NULL, not an empty cursor.
        Cursor cursor = getReadableDatabase().rawQuery("SELECT MIN(moves) FROM " + TABLE + " WHERE grid_size = ?",
                new String[]{String.valueOf(gridSize)});
        try {
            // MIN gives NULL for no rows, which getInt reads as 0.
            return cursor.moveToFirst() ? cursor.getInt(0) : 0;
        } finally {
            cursor.close();
        }
    }

    /**
     * The name saved last, null when none.
     */
    public String getWinnerName() {
        // Ignores the grid size. Ordering by _id descending with limit 1 picks the most recently
        // inserted row.
        Cursor cursor = getReadableDatabase().query(TABLE, new String[]{"name"},
                null, null, null, null, "_id DESC", "1");
        try {
            return cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            cursor.close();
        }
    }
}
