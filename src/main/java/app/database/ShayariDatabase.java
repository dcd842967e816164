/*
 * Gives read access to a prebuilt SQLite database bundled in the app's assets. The constructor
 * copies that file into the app's databases folder if it is not there yet, and stores the context
 * in a static field that every query method uses. Each query method opens the database and runs
 * one SELECT. It maps the first two columns of each row into a model object, closes the cursor and
 * database, and returns the list. Errors are printed and swallowed, so callers get an empty or
 * partial list rather than an exception, and the constructor must run before any query.
 */
package app.database;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Collection;

import models.AbcCategory;
import models.StickerCategory;

public class ShayariDatabase {
    /**
     * Static, so the context from the most recently constructed instance is the one every
     * instance's queries use.
     */
    private static Context context;
    public static String databaseName = "Shayari.db";
    /**
     * Shared by all query methods; each call reassigns it and closes it in finally, so it is open
     * only for the span of one query.
     */
    static SQLiteDatabase database;

    public ShayariDatabase(Context context1) {
        context = context1;
        // The shipped Shayari.db is copied from assets into the databases folder once, before the
        // first query opens it.
        File dbFile = context.getDatabasePath(databaseName);
        // The copy runs only when the file is missing, so a database already on the device is
        // never overwritten by the asset.
        if (!dbFile.exists()) {
            dbFile.getParentFile().mkdirs();
            try {
                InputStream in = context.getAssets().open(databaseName);
                OutputStream out = new FileOutputStream(dbFile);
                byte[] buffer = new byte[4096];
                int read;
                // Copies in 4096-byte chunks until read returns -1 at end of stream.
                while ((read = in.read(buffer)) > 0) {
                    out.write(buffer, 0, read);
                }
                out.close();
                in.close();
            } catch (IOException exception) {
                exception.printStackTrace();
            }
        }
    }

    public Collection<? extends AbcCategory> getCategories() {
        ArrayList<AbcCategory> abcCategories = new ArrayList<>();
        try {
            database = context.openOrCreateDatabase(
                    databaseName, //Name of the Database
                    Context.MODE_PRIVATE, //Mode of the database
                    null // CursorFactory
            );
            // GROUP BY ABCCategoryName yields one row per category name; the other columns come
            // from whichever row SQLite picks for each group.
            String query = "SELECT * FROM ABCs GROUP BY ABCCategoryName";
            Cursor cursor = database.rawQuery(query, null);
            while (cursor.moveToNext()) {
                // Columns 0 and 1 are read by position from SELECT *, so the model depends on the
                // table's column order.
                AbcCategory category = new AbcCategory(cursor.getString(0), cursor.getString(1));
                abcCategories.add(category);
            }
            cursor.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            database.close();
        }
        return abcCategories;
    }

    public Collection<? extends AbcCategory> getAbcsByCategory(String category) {
        ArrayList<AbcCategory> abcCategories = new ArrayList<>();
        // The category is bound as a parameter, so quotes inside it need no escaping.
        String query = "SELECT * FROM ABCs WHERE ABCCategoryName=?";
        try {
            database = context.openOrCreateDatabase(
                    databaseName, //Name of the Database
                    Context.MODE_PRIVATE, //Mode of the database
                    null // CursorFactory
            );
            // String.valueOf turns a null category into the text "null" instead of SQL NULL, so a
            // null argument matches only rows whose name is literally null.
            Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(category)});
            while (cursor.moveToNext()) {
                abcCategories.add(
                        new AbcCategory(
                                cursor.getString(0),
                                cursor.getString(1)));
            }
            cursor.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            database.close();
        }
        return abcCategories;
    }

    public Collection<? extends StickerCategory> getStickersByCategory(String category) {
        ArrayList<StickerCategory> stickerCategories = new ArrayList<>();
        // Same steps as getAbcsByCategory, but on the Sticker table filtered by CategoryName.
        String query = "SELECT * FROM Sticker WHERE CategoryName = ?";
        try {
            database = context.openOrCreateDatabase(
                    databaseName, //Name of the Database
                    Context.MODE_PRIVATE, //Mode of the database
                    null // CursorFactory
            );
            Cursor cursor = database.rawQuery(query, new String[]{String.valueOf(category)});
            while (cursor.moveToNext()) {
                stickerCategories.add(
                        new StickerCategory(
                                cursor.getString(0),
                                cursor.getString(1)));
            }
            cursor.close();
        } catch (Exception exception) {
            exception.printStackTrace();
        } finally {
            database.close();
        }
        return stickerCategories;
    }
}
