/*
 * Shows the picked images as 100dp tiles and appends an add tile while the limit is not reached.
 * setImages copies the caller's list and redraws everything, and getImages returns that copy. Each
 * tile's click goes to the one registered listener, if any.
 */
package com.ralvera.reader.Adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.lzy.imagepicker.bean.ImageItem;
import com.ralvera.reader.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The picked images of a post form as square tiles, followed by an "add" tile while fewer than
 * maxImgCount are picked. A tap reports the tile's position, -1 for the "add" tile.
 */
public class ImagePickerAdapter extends RecyclerView.Adapter<ImagePickerAdapter.Holder> {

    public interface OnRecyclerViewItemClickListener {
        void onItemClick(View view, int position);
    }

    private final Context context;
    private final int maxImgCount;
    private List<ImageItem> images = new ArrayList<>();
    private OnRecyclerViewItemClickListener listener;

    public ImagePickerAdapter(Context context, List<ImageItem> data, int maxImgCount) {
        this.context = context;
        this.maxImgCount = maxImgCount;
        setImages(data);
    }

    public void setImages(List<ImageItem> data) {
        // Copying means later changes to the caller's list show only after another setImages call.
        images = new ArrayList<>(data);
        notifyDataSetChanged();
    }

    public List<ImageItem> getImages() {
        return images;
    }

    public void setOnItemClickListener(OnRecyclerViewItemClickListener listener) {
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        // Example: maxImgCount 9 with 4 picked gives 5 tiles, the last being the add tile; with 9
        // picked it gives 9 tiles and no add tile.
        return images.size() < maxImgCount ? images.size() + 1 : images.size();
    }

    @NonNull
    @Override
    public Holder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        ImageView image = new ImageView(context);
        // Converts 100dp to pixels for this screen's density.
        int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 100, context.getResources().getDisplayMetrics());
        image.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, size));
        image.setScaleType(ImageView.ScaleType.CENTER_CROP);
        return new Holder(image);
    }

    @Override
    public void onBindViewHolder(@NonNull Holder holder, int position) {
        // The only position at or past images.size() is the trailing add tile.
        final boolean add = position >= images.size();
        ImageView image = (ImageView) holder.itemView;
        if (add) {
            image.setImageResource(R.mipmap.image_add);
        } else {
            Glide.with(context).load(images.get(position).path).into(image);
        }
        image.setOnClickListener(v -> {
            // For an image tile the position is read at click time, so it follows moves made after
            // binding.
            if (listener != null) listener.onItemClick(v, add ? -1 : holder.getAdapterPosition());
        });
    }

    static class Holder extends RecyclerView.ViewHolder {
        Holder(View itemView) {
            super(itemView);
        }
    }
}
