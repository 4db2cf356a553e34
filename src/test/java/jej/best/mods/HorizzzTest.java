/*
 * Robolectric tests that launch horizzz, lay out the fragments' RecyclerViews by hand and drive
 * them with taps. launch builds a fresh activity for each test. The helpers find a fragment by
 * tag, lay out its list so view holders exist, read a row's views, tap a heart, and drain the main
 * looper so posted work finishes before assertions. The isFavorite flag behind each heart is read
 * straight from the database through Dbhelp. The tests expect three catalogue rows: 0 Stone
 * Castle, 1 Farm Animals and 2 Desert Temple.
 */
package jej.best.mods;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.database.Cursor;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import jej.best.mods.database.DbCols;
import jej.best.mods.database.Dbhelp;

/**
 * The launcher, both lists, the hearts and the taps that open the details.
 */
@RunWith(RobolectricTestRunner.class)
public class HorizzzTest {
    /**
     * Kept so tests can recreate the activity, after which activity must be read from it again.
     */
    private ActivityController<horizzz> controller;
    private horizzz activity;

    @Before
    public void launch() {
        controller = Robolectric.buildActivity(horizzz.class).setup();
        activity = controller.get();
        // setup takes the activity to resumed. Idling the main looper then runs the pending
        // fragment commit and other posted work, so the fragments' views exist.
        idle();
    }

    private void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private Fragment fragment(String tag) {
        return activity.getSupportFragmentManager().findFragmentByTag(tag);
    }

    private RecyclerView list(String tag) {
        RecyclerView list = fragment(tag).requireView().findViewById(R.id.recycler_list_all_recycler_view_all);
        // Measuring and laying out explicitly makes holders for the visible rows, even in the
        // hidden favorites list; 470 pixels must fit the rows the tests read.
        list.measure(View.MeasureSpec.makeMeasureSpec(320, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(470, View.MeasureSpec.EXACTLY));
        list.layout(0, 0, 320, 470);
        return list;
    }

    private View item(String tag, int position, int id) {
        // A position with no laid-out holder gives null here and a NullPointerException.
        return list(tag).findViewHolderForAdapterPosition(position).itemView.findViewById(id);
    }

    private String text(String tag, int position) {
        return ((TextView) item(tag, position, R.id.item_name)).getText().toString();
    }

    private int heart(int position) {
        // Compares the resource id the drawable was created from, which the shadow records; it
        // always reads the home list.
        return shadowOf(((ImageView) item("home", position, R.id.item_heart)).getDrawable()).getCreatedFromResId();
    }

    private void tapHeart(String tag, int position) {
        item(tag, position, R.id.item_heart).performClick();
        // Idling lets work posted by the tap, such as the other list's reload, finish before the
        // test looks.
        idle();
    }

    private int favorite(int position) {
        // Queries by the position column, not by row id; the row must exist, because getInt throws
        // on an empty cursor.
        try (Cursor cursor = new Dbhelp(activity).getReadableDatabase().query(DbCols.Colums.TABLE_NAME,
                new String[]{DbCols.Colums.ISFAVORITE}, DbCols.Colums.POSITION + " = ?",
                new String[]{String.valueOf(position)}, null, null, null)) {
            cursor.moveToFirst();
            return cursor.getInt(0);
        }
    }

    @Test
    public void startFillsCatalogueOnceAndShowsHome() {
        assertEquals(ContextCompat.getColor(activity, R.color.status_bar), activity.getWindow().getStatusBarColor());
        String[] names = activity.getResources().getStringArray(R.array.names);
        String[] files = activity.getResources().getStringArray(R.array.filenames);
        // recreate runs onCreate again on a new instance with saved state, so fillGames runs a
        // second time; the count check below proves it added no rows.
        controller.recreate();
        try (Cursor cursor = new Dbhelp(activity).getReadableDatabase().query(DbCols.Colums.TABLE_NAME, null, null, null, null, null, null)) {
            assertEquals(names.length, cursor.getCount());
            while (cursor.moveToNext()) {
                // Cursor order is taken to match insertion order, so cursor index i is compared
                // with array entry i.
                int i = cursor.getPosition();
                assertEquals(i, cursor.getInt(cursor.getColumnIndex(DbCols.Colums.POSITION)));
                assertEquals(names[i], cursor.getString(cursor.getColumnIndex(DbCols.Colums.NAME)));
                assertEquals(files[i], cursor.getString(cursor.getColumnIndex(DbCols.Colums.FILENAME)));
                assertEquals(0, cursor.getInt(cursor.getColumnIndex(DbCols.Colums.ISFAVORITE)));
            }
        }
        // The recreated activity is a new object, and its fragments must be looked up on it.
        activity = controller.get();
        assertTrue(fragment("home").isVisible());
        assertFalse(fragment("favorites").isVisible());
    }

    @Test
    public void recreatedFragmentsStopReloading() {
        // Lists of the first activity instance, kept for inspection after the recreate.
        RecyclerView oldHome = list("home");
        RecyclerView oldFavorites = list("favorites");
        controller.recreate();
        activity = controller.get();
        idle();
        tapHeart("home", 0);
        tapHeart("home", 1);
        tapHeart("favorites", 0);
        // Hearts were tapped only on the new instance. The old favorites adapter still counts 0
        // and the old home adapter still shows row 1 off, which shows the replaced fragments no
        // longer react.
        assertEquals(0, oldFavorites.getAdapter().getItemCount());
        // Created and bound by hand rather than through layout, to see what the old adapter's data
        // now says for row 1.
        RecyclerView.ViewHolder holder = oldHome.getAdapter().createViewHolder(oldHome, 0);
        oldHome.getAdapter().bindViewHolder(holder, 1);
        assertEquals(R.drawable.heart_off, shadowOf(((ImageView) holder.itemView.findViewById(R.id.item_heart)).getDrawable()).getCreatedFromResId());
    }

    @Test
    public void homeListsEveryRowWithItsHeart() {
        assertEquals(3, list("home").getAdapter().getItemCount());
        assertEquals("Desert Temple", text("home", 2));
        assertEquals("A sandstone temple with hidden rooms.",
                ((TextView) item("home", 2, R.id.item_description)).getText().toString());
        assertTrue(((ImageView) item("home", 2, R.id.item_image)).getDrawable() != null);
        assertEquals(R.drawable.heart_off, heart(2));
    }

    @Test
    public void heartOnHomeFlipsFavoriteAndFavoritesReloads() {
        // Tapping row 1, Farm Animals, sets its flag to 1, turns its heart on and makes it
        // favorites index 0; a second tap undoes all three.
        tapHeart("home", 1);
        assertEquals(1, favorite(1));
        assertEquals(R.drawable.heart_on, heart(1));
        assertEquals("Farm Animals", text("favorites", 0));
        tapHeart("home", 1);
        assertEquals(0, favorite(1));
        assertEquals(R.drawable.heart_off, heart(1));
        assertEquals(0, list("favorites").getAdapter().getItemCount());
    }

    @Test
    public void buttonsSwitchBetweenHomeAndFavorites() {
        activity.findViewById(R.id.button_favorites).performClick();
        idle();
        assertTrue(fragment("favorites").isVisible());
        assertFalse(fragment("home").isVisible());
        activity.findViewById(R.id.button_home).performClick();
        idle();
        assertTrue(fragment("home").isVisible());
        assertFalse(fragment("favorites").isVisible());
    }

    @Test
    public void favoritesListOnlyMarkedRows() {
        tapHeart("home", 0);
        tapHeart("home", 2);
        // Favorites keeps catalogue order, so rows 0 and 2 become favorites indexes 0 and 1.
        assertEquals(2, list("favorites").getAdapter().getItemCount());
        assertEquals("Stone Castle", text("favorites", 0));
        assertEquals("Desert Temple", text("favorites", 1));
    }

    @Test
    public void heartOnFavoritesUnmarksAndHomeReloads() {
        tapHeart("home", 0);
        tapHeart("home", 2);
        // Favorites index 1 is catalogue row 2, so unmarking it there clears row 2 only and turns
        // its heart off on home.
        tapHeart("favorites", 1);
        assertEquals(0, favorite(2));
        assertEquals(1, favorite(0));
        assertEquals(1, list("favorites").getAdapter().getItemCount());
        assertEquals("Stone Castle", text("favorites", 0));
        assertEquals(R.drawable.heart_off, heart(2));
    }

    @Test
    public void tapOpensDetailsWithTheRowsExtras() {
        // A row tap, not a heart tap, starts the details activity; getNextStartedActivity reads
        // the intent without running that activity.
        list("home").findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(verticcc.class.getName(), intent.getComponent().getClassName());
        assertEquals("Farm Animals", intent.getStringExtra("name"));
        assertEquals("Cows, sheep and pigs that roam the fields.", intent.getStringExtra("description"));
        // The picture travels under the key choko and the download file under filename.
        assertEquals("farm.png", intent.getStringExtra("choko"));
        assertEquals("farm.zip", intent.getStringExtra("filename"));
    }

    @Test
    public void tapOnFavoriteOpensItsRowThroughRowIndexes() {
        tapHeart("home", 0);
        tapHeart("home", 2);
        // Favorites index 1 must open catalogue row 2, not row 1, so the favorites list maps its
        // own index back to the row.
        list("favorites").findViewHolderForAdapterPosition(1).itemView.performClick();
        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals("Desert Temple", intent.getStringExtra("name"));
        assertEquals("temple.zip", intent.getStringExtra("filename"));
    }
}
