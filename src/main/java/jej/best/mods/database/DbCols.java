/*
 * Defines the names the database code shares: the games table and its column names, plus a content
 * authority, base URI and MIME type strings built from that authority.
 */
package jej.best.mods.database;

import android.content.ContentResolver;
import android.net.Uri;
import android.provider.BaseColumns;

public class DbCols {

    public static final String CONTENT_AUTHORITY = "jej.best.mods";
    public static final Uri BASE_CONTENT_URI = Uri.parse("content://" + CONTENT_AUTHORITY);
    public static final String GAMES = "games";

    /**
     * The private constructor keeps this holder of constants from being instantiated.
     */
    private DbCols() {
    }

    /**
     * Implementing BaseColumns also brings in the _ID and _COUNT constant names.
     */
    public static final class Colums implements BaseColumns {

        public static final Uri CONTENT_URI = Uri.withAppendedPath(BASE_CONTENT_URI, GAMES);

        public static final String CONTENT_TYPE = ContentResolver.CURSOR_DIR_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + GAMES;

        public static final String CURSOR_ITEM_TYPE = ContentResolver.CURSOR_ITEM_BASE_TYPE + "/" + CONTENT_AUTHORITY + "/" + GAMES;

        public static final String TABLE_NAME = "games";
        /**
         * Both fragments match this column against a list or row index when they update a row's
         * favorite flag.
         */
        public static final String POSITION = "position";
        public static final String NAME = "name";
        public static final String DESCRIPTION = "description";
        public static final String FILENAME = "filename";
        public static final String IMAGES = "choko";
        public static final String ISFAVORITE = "isFavorite";

    }
}
