/*
 * Lists every row of the games table and lets the user open an entry's details or toggle its
 * favorite flag. onCreateView opens the database, registers for "notify_data_home" and loads every
 * row into models in query order, so a list index equals a cursor position. Tapping an item
 * queries again and reads the row at that same position. Tapping the heart flips the flag in
 * models and in the table, then sends "notify_data_fav" so the favorites list rebuilds. A
 * "notify_data_home" broadcast clears models and reloads it.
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

public class HomeFragment extends Fragment implements OnNoteListener {

    private SQLiteDatabase db;
    private Cursor cursor;
    private Dbhelp dbhelp;
    /**
     * Holds one entry per table row in query order, so entry i describes row i.
     */
    private ArrayList<RecyclerAdapterMineCraft.RecycleModel> models = new ArrayList<>();
    private RecyclerAdapterMineCraft recyclerAdapterMineCraft;
    @Nullable
    @Override
    public View onCreateView( @NonNull LayoutInflater inflater,  ViewGroup container,  Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_home, container, false);
        RecyclerView mRecyclerViewMinecraft = view.findViewById(R.id.recycler_list_all_recycler_view_all);
        mRecyclerViewMinecraft.setLayoutManager(new LinearLayoutManager(getContext()));
        recyclerAdapterMineCraft = new RecyclerAdapterMineCraft(getContext(), models, this);
        mRecyclerViewMinecraft.setAdapter(recyclerAdapterMineCraft);
        dbhelp = new Dbhelp(getActivity());
        db = dbhelp.getWritableDatabase();
        // The receiver is unregistered in onDestroyView.
        LocalBroadcastManager.getInstance(getActivity()).registerReceiver(receiver, new IntentFilter("notify_data_home"));
        setList();
        return view;

    }


    @Override
    public void onNoteClick(int position) {
        Cursor cursor = db.query(DbCols.Colums.TABLE_NAME, null, null, null, null, null, null);
        int indexName = cursor.getColumnIndex(DbCols.Colums.NAME);
        int indexDesr = cursor.getColumnIndex(DbCols.Colums.DESCRIPTION);
        int indexImg = cursor.getColumnIndex(DbCols.Colums.IMAGES);
        int indexFile = cursor.getColumnIndex(DbCols.Colums.FILENAME);
        // The query has no filter, so the list position is used directly as the cursor position.
        cursor.moveToPosition(position);
        Intent intent = new Intent(getActivity(), verticcc.class);
        intent.putExtra("name", cursor.getString(indexName));
        intent.putExtra("description", cursor.getString(indexDesr));
        intent.putExtra("choko", cursor.getString(indexImg));
        intent.putExtra("filename", cursor.getString(indexFile));


        startActivity(intent);
        cursor.close();

    }

    @Override
    public void onHeartClick(int position) {

        dbhelp = new Dbhelp(getContext());
        ContentValues cv = new ContentValues();
        SQLiteDatabase writableDatabase = dbhelp.getWritableDatabase();
        cursor.moveToPosition(position);
        // Flips the flag. A stored 0 becomes 1, and any other value becomes 0. The new value is
        // written both to the model and to the update values.
        if (models.get(position).getIsFavorite() == 0) {
            cv.put(DbCols.Colums.ISFAVORITE, 1);
            models.get(position).setIsFavorite(1);
        } else {
            cv.put(DbCols.Colums.ISFAVORITE, 0);
            models.get(position).setIsFavorite(0);
        }
        LocalBroadcastManager.getInstance(getActivity()).sendBroadcast(new Intent("notify_data_fav"));
        // The list position is used as the position column's value. Tapping the third item
        // therefore updates the rows whose position is 2, which is the right row only while each
        // row's position value equals its place in query order.
        String where = DbCols.Colums.POSITION + " = ?";
        String[] whereArgs = new String[]{String.valueOf(position)};
        writableDatabase.update(DbCols.Colums.TABLE_NAME, cv, where, whereArgs);
        dbhelp.close();
        // Only this item is redrawn, because toggling a flag moves no items.
        recyclerAdapterMineCraft.notifyItemChanged(position);
    }


    /**
     * Appends one model for each row, so callers must clear models before reloading.
     */
    private void setList() {
        if (cursor != null) cursor.close();
        cursor = db.query(DbCols.Colums.TABLE_NAME, null, null, null, null, null, null);
        int indexName = cursor.getColumnIndex(DbCols.Colums.NAME);
        int indexDesr = cursor.getColumnIndex(DbCols.Colums.DESCRIPTION);
        int indexFav = cursor.getColumnIndex(DbCols.Colums.ISFAVORITE);
        int indexImg = cursor.getColumnIndex(DbCols.Colums.IMAGES);
        while (cursor.moveToNext()) {
            RecyclerAdapterMineCraft.RecycleModel model = new RecyclerAdapterMineCraft.RecycleModel();
            model.setName(cursor.getString(indexName));
            model.setDescription(cursor.getString(indexDesr));
            model.setIsFavorite(cursor.getInt(indexFav));
            model.setImageMinecraft(cursor.getString(indexImg));
            models.add(model);
        }
    }
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        LocalBroadcastManager.getInstance(getActivity()).unregisterReceiver(receiver);
    }

    private BroadcastReceiver receiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent != null) {
                // Clearing first keeps setList's append from duplicating every row.
                models.clear();
                setList();
                recyclerAdapterMineCraft.notifyDataSetChanged();
            }
        }
    };
}
