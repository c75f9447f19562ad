package storage;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The app's small key-value store on disk (one SQLite table of keys and values). A push message
 * that tells of recordings that went to their project drops their "rec_&lt;id&gt;" keys here.
 */
public class LiteDatabase extends SQLiteOpenHelper {

    private static final String DB_NAME = "lite.db";
    private static final int DB_VERSION = 1;
    private static final String TABLE = "entries";

    public LiteDatabase(Context context) {
        super(context, DB_NAME, null, DB_VERSION);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE + " (k TEXT PRIMARY KEY, v TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public void deleteKey(String key) {
        getWritableDatabase().delete(TABLE, "k = ?", new String[]{key});
    }
}
