/*
 * Opens the on-device SQLite database named games at schema version 1 and creates its single games
 * table the first time the database is opened.
 */
package jej.best.mods.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class Dbhelp extends SQLiteOpenHelper {
    private static final String NAMEDB = "games";
    private static final int VERSION = 1;
    Context context;

    public Dbhelp(Context context) {
        super(context, NAMEDB, null, VERSION);
        this.context = context;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {

        // The columns have no primary key, uniqueness or NOT NULL constraints, so an update WHERE
        // position = ? changes every row that shares that value.
        String query = "CREATE TABLE " + DbCols.Colums.TABLE_NAME + " (" +
                DbCols.Colums.POSITION + " INTEGER , " +
                DbCols.Colums.NAME + " TEXT , " +
                DbCols.Colums.DESCRIPTION + " TEXT , " +
                DbCols.Colums.FILENAME + " TEXT , " +
                DbCols.Colums.IMAGES + " TEXT , " +
                DbCols.Colums.ISFAVORITE + " INTEGER ); ";

        db.execSQL(query);
    }

    /**
     * This runs only when VERSION is raised above the stored version. It does nothing, so raising
     * VERSION leaves the existing table as it is.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

    }
}
