/*
 * Shows the favorited games in a list and keeps that list in step with the home list through local
 * broadcasts. onCreateView opens the database, registers for "notify_data_fav" and fills models
 * and rowIndexes from a full table query. Tapping an item queries the table again and opens the
 * details activity with that row's fields. Tapping the heart clears the row's flag, removes the
 * item and sends "notify_data_home" so the home list reloads. Any "notify_data_fav" broadcast
 * clears both lists and rebuilds them.
 */
package jej.best.mods.ui.home;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;
import androidx.localbroadcastmanager.content.LocalBroadcastManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;

import jej.best.mods.OnNoteListener;
import jej.best.mods.R;
import jej.best.mods.RecyclerAdapterMineCraft;
import jej.best.mods.database.DbCols;
import jej.best.mods.database.Dbhelp;
import jej.best.mods.verticcc;

/**
 * Lists only rows whose isFavorite is 1. rowIndexes maps each list index to that row's index in the
 * full query.
 */
public class FavoritesFragment extends Fragment implements OnNoteListener{

    private SQLiteDatabase db;
    /**
     * Holds the query from the last setList call. The next setList call closes it before querying
     * again.
     */
    private Cursor cursor;
    private Dbhelp dbHelper;
    /**
     * This list is never reassigned, only cleared, added to or removed from. It therefore stays
     * the same object that was passed to the adapter in onCreateView.
     */
    private ArrayList<RecyclerAdapterMineCraft.RecycleModel> models = new ArrayList<>();
    private RecyclerView mRecyclerViewMinecraft;
    private RecyclerAdapterMineCraft myAdapterMinecraft;
    // database row index of each favorite shown in the list
    private ArrayList<Integer> rowIndexes = new ArrayList<>();
    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorites, container, false);
        mRecyclerViewMinecraft = view.findViewById(R.id.recycler_list_all_recycler_view_all);
        mRecyclerViewMinecraft.setLayoutManager(new LinearLayoutManager(getContext()));
        myAdapterMinecraft = new RecyclerAdapterMineCraft(getContext(), models, this);
        mRecyclerViewMinecraft.setAdapter(myAdapterMinecraft);
        dbHelper = new Dbhelp(getActivity());
        // This handle is kept for the life of the view and used by setList and onNoteClick.
        db = dbHelper.getWritableDatabase();
        // The receiver is registered before the first load and unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("notify_data_fav"));
        setList();
        return view;
    }

    @Override
    public void onNoteClick(int position) {
        // The query has no ORDER BY. The index taken from rowIndexes only points at the intended
        // row while this query returns rows in the same order as setList's query did.
        Cursor cursor=db.query(DbCols.Colums.TABLE_NAME,null,null,null,null,null,null);
        int indexName=cursor.getColumnIndex(DbCols.Colums.NAME);
        int indexDesr=cursor.getColumnIndex(DbCols.Colums.DESCRIPTION);
        int indexImg=cursor.getColumnIndex(DbCols.Colums.IMAGES);
        int indexFile = cursor.getColumnIndex(DbCols.Colums.FILENAME);
        // Translates list index to row index. With favorites at rows 2 and 5, rowIndexes is [2, 5], so
        // tapping the second item reads row 5.
        cursor.moveToPosition(rowIndexes.get(position));
        // The extra keys name, description, choko and filename are the ones verticcc reads.
        Intent intent=new Intent(getActivity(), verticcc.class);
        intent.putExtra("name",cursor.getString(indexName));
        intent.putExtra("description", cursor.getString(indexDesr));
        intent.putExtra("choko", cursor.getString(indexImg));
        intent.putExtra("filename", cursor.getString(indexFile));

        startActivity(intent);
        // Closing only after every getString call is safe because the strings are already copied
        // into the intent.
        cursor.close();
    }

    @Override
    public void onHeartClick(int position) {
        // The write goes through a separate helper and handle, and that helper is closed at the
        // end of this method.
        dbHelper = new Dbhelp(getContext());
        ContentValues cv = new ContentValues();
        SQLiteDatabase writableDatabase = dbHelper.getWritableDatabase();
        cursor.moveToPosition(position);
        cv.put(DbCols.Colums.ISFAVORITE, 0);
        // Matches the position column against the row index from rowIndexes. This relies on each row's
        // position value equalling its place in query order.
        writableDatabase.update(DbCols.Colums.TABLE_NAME, cv, DbCols.Colums.POSITION + " = ?", new String[]{String.valueOf(rowIndexes.get(position))});
        dbHelper.close();
        // models and rowIndexes are removed at the same index so they stay aligned.
        models.remove(position);
        rowIndexes.remove(position);
        // A full rebind is used because removing an item shifts the position of every item after
        // it.
        myAdapterMinecraft.notifyDataSetChanged();
        // HomeFragment keeps its own copy of each flag and reloads it when this broadcast arrives.
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("notify_data_home"));

    }




    /**
     * Appends to models and rowIndexes without clearing them, so callers clear both lists first.
     * For example, flags [0, 1, 0, 1] give two models and rowIndexes [1, 3].
     */
    private void setList(){
        if (cursor != null) cursor.close();
        // The query has no WHERE clause, so rows are filtered in the loop below.
        cursor = db.query(DbCols.Colums.TABLE_NAME, null, null, null, null, null, null);
        int indexName = cursor.getColumnIndex(DbCols.Colums.NAME);
        int indexDesr = cursor.getColumnIndex(DbCols.Colums.DESCRIPTION);
        int indexFav = cursor.getColumnIndex(DbCols.Colums.ISFAVORITE);
        int indexImg = cursor.getColumnIndex(DbCols.Colums.IMAGES);
        // rowIndex advances for every row, favorite or not, so it always equals the cursor position.
        int rowIndex = 0;
        while (cursor.moveToNext()) {
            // Only a flag of exactly 1 counts as a favorite.
            if (cursor.getInt(indexFav) == 1) {
                RecyclerAdapterMineCraft.RecycleModel model = new RecyclerAdapterMineCraft.RecycleModel();
                model.setName(cursor.getString(indexName));
                model.setDescription(cursor.getString(indexDesr));
                model.setIsFavorite(cursor.getInt(indexFav));
                model.setImageMinecraft(cursor.getString(indexImg));
                models.add(model);
                rowIndexes.add(rowIndex);
            }
            rowIndex++;
        }

    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistering here keeps the receiver from outliving the view it updates.
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                // Both lists must be cleared because setList appends. Without the clear, every
                // broadcast would duplicate all the items.
                rowIndexes.clear();
                models.clear();
                setList();
                myAdapterMinecraft.notifyDataSetChanged();
            }
        }
    };
}
