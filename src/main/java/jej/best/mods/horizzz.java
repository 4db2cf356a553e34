/*
 * Sets up the main screen: colors the status bar, seeds the games table from four string-array
 * resources when it is empty, and on a fresh start adds both list fragments to one container with
 * Favorites hidden. The two bottom buttons then swap which fragment is visible with show and hide,
 * replacing neither, so both keep their views and state. Fragments are found by the tags home and
 * favorites, which onCreate assigns and onClick relies on.
 */
package jej.best.mods;

import android.app.Activity;
import android.content.ContentValues;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;

import jej.best.mods.database.DbCols;
import jej.best.mods.database.Dbhelp;
import jej.best.mods.ui.home.FavoritesFragment;
import jej.best.mods.ui.home.HomeFragment;

/**
 * Launcher: fills the empty games table from the shipped catalogue, then holds Home and
 * Favorites at once, one of them shown, so each receives the other's broadcast.
 */
public class horizzz extends AppCompatActivity implements View.OnClickListener {

    /**
     * Static and taking any Activity, so it needs no horizzz instance.
     */
    public static void changeColorStatusBar(Activity activity) {
        activity.getWindow().setStatusBarColor(ContextCompat.getColor(activity, R.color.status_bar));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        changeColorStatusBar(this);
        // Runs on every creation, recreation included; the row count check inside makes repeat
        // calls do nothing.
        fillGames();
        // After a recreate the fragment manager restores both fragments with their tags and hidden
        // state, so adding them again here would create duplicates.
        if (savedInstanceState == null) {
            Fragment favorites = new FavoritesFragment();
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container, new HomeFragment(), "home")
                    .add(R.id.container, favorites, "favorites")
                    .hide(favorites)
                    .commit();
        }
        findViewById(R.id.button_home).setOnClickListener(this);
        findViewById(R.id.button_favorites).setOnClickListener(this);
    }

    /**
     * One row per catalogue entry; position is the entry's index, as both fragments expect.
     */
    private void fillGames() {
        SQLiteDatabase db = new Dbhelp(this).getWritableDatabase();
        // Any existing row means the catalogue is already there, so the whole fill is skipped;
        // existing rows are never rewritten, and favorite flags survive restarts.
        if (DatabaseUtils.queryNumEntries(db, DbCols.Colums.TABLE_NAME) > 0) {
            return;
        }
        // The four arrays are read in step by index. names sets the row count, so each other array
        // needs at least as many entries, or the loop throws ArrayIndexOutOfBoundsException.
        String[] names = getResources().getStringArray(R.array.names);
        String[] descriptions = getResources().getStringArray(R.array.descriptions);
        String[] filenames = getResources().getStringArray(R.array.filenames);
        String[] images = getResources().getStringArray(R.array.images);
        for (int i = 0; i < names.length; i++) {
            ContentValues cv = new ContentValues();
            // Position equals the array index, starting at 0.
            cv.put(DbCols.Colums.POSITION, i);
            cv.put(DbCols.Colums.NAME, names[i]);
            cv.put(DbCols.Colums.DESCRIPTION, descriptions[i]);
            cv.put(DbCols.Colums.FILENAME, filenames[i]);
            cv.put(DbCols.Colums.IMAGES, images[i]);
            // Every new row starts unmarked.
            cv.put(DbCols.Colums.ISFAVORITE, 0);
            db.insert(DbCols.Colums.TABLE_NAME, null, cv);
        }
    }

    @Override
    public void onClick(View v) {
        FragmentManager manager = getSupportFragmentManager();
        Fragment home = manager.findFragmentByTag("home");
        Fragment favorites = manager.findFragmentByTag("favorites");
        // Any view other than button_home counts as the favorites button.
        boolean showHome = v.getId() == R.id.button_home;
        // Both fragments stay attached; only their visibility changes.
        manager.beginTransaction()
                .show(showHome ? home : favorites)
                .hide(showHome ? favorites : home)
                .commit();
    }
}
