/*
 * Binds a list of RecycleModel rows to item_minecraft views and passes taps to an OnNoteListener.
 * onCreateViewHolder inflates a row. Its ViewHolder looks up the four views once and listens for
 * clicks on both the whole row and the heart. onBindViewHolder copies one model's texts, heart
 * state and asset picture into those views. The models list is stored as passed, without a copy,
 * so the owner changes it and must notify the adapter; getItemCount reads its current size.
 */
package jej.best.mods;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;

/**
 * Shows each model with its picture from the assets folder "choko/", its name, its description
 * and a heart that is drawn on when isFavorite is 1.
 */
public class RecyclerAdapterMineCraft extends RecyclerView.Adapter<RecyclerAdapterMineCraft.ViewHolder> {
    private final Context context;
    /**
     * The caller's own list object, so the caller's edits show up on the next bind or count.
     */
    private final ArrayList<RecycleModel> models;
    private final OnNoteListener onNoteListener;

    public RecyclerAdapterMineCraft(Context context, ArrayList<RecycleModel> models, OnNoteListener onNoteListener) {
        this.context = context;
        this.models = models;
        this.onNoteListener = onNoteListener;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView attaches the row itself, while passing
        // parent still lets the layout params of item_minecraft apply.
        return new ViewHolder(LayoutInflater.from(context).inflate(R.layout.item_minecraft, parent, false));
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, int position) {
        RecycleModel model = models.get(position);
        holder.name.setText(model.getName());
        holder.description.setText(model.getDescription());
        // Only the value 1 counts as a favorite; 0 or any other value shows heart_off. It is set
        // on every bind because holders are reused, so a recycled row would otherwise keep the
        // previous item's heart.
        holder.heart.setImageResource(model.getIsFavorite() == 1 ? R.drawable.heart_on : R.drawable.heart_off);
        try {
            // The path is the choko folder plus the model's file name, e.g. farm.png opens
            // choko/farm.png. A missing file throws IOException, which is caught below, and the
            // image view is left unchanged.
            InputStream inputStream = context.getAssets().open("choko/" + model.getImageMinecraft());
            holder.image.setImageDrawable(Drawable.createFromStream(inputStream, null));
            inputStream.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        return models.size();
    }

    /**
     * Not static, so onClick can reach the adapter's onNoteListener.
     */
    class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        ImageView image;
        ImageView heart;
        TextView name;
        TextView description;

        ViewHolder(View itemView) {
            super(itemView);
            image = itemView.findViewById(R.id.item_image);
            heart = itemView.findViewById(R.id.item_heart);
            name = itemView.findViewById(R.id.item_name);
            description = itemView.findViewById(R.id.item_description);
            // The row and the heart share one listener, and onClick tells them apart by comparing
            // the view instance.
            itemView.setOnClickListener(this);
            heart.setOnClickListener(this);
        }

        @Override
        public void onClick(View v) {
            // Only one of the two callbacks runs per click, chosen by which view was clicked; both
            // pass the holder's current adapter position.
            if (v == heart) {
                onNoteListener.onHeartClick(getAdapterPosition());
            } else {
                onNoteListener.onNoteClick(getAdapterPosition());
            }
        }
    }

    /**
     * Plain holder for one row; isFavorite is an int flag where 1 means favorite, matching the
     * test in onBindViewHolder. Fields stay null or 0 until set.
     */
    public static class RecycleModel {
        private String name;
        private String description;
        private int isFavorite;
        private String imageMinecraft;

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getDescription() {
            return description;
        }

        public void setDescription(String description) {
            this.description = description;
        }

        public int getIsFavorite() {
            return isFavorite;
        }

        public void setIsFavorite(int isFavorite) {
            this.isFavorite = isFavorite;
        }

        public String getImageMinecraft() {
            return imageMinecraft;
        }

        public void setImageMinecraft(String imageMinecraft) {
            this.imageMinecraft = imageMinecraft;
        }
    }
}
