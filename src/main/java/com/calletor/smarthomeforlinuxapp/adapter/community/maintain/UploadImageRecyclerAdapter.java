/*
 * Drives a picker grid of up to five chosen images followed by an add tile. getItemCount and
 * getItemViewType together place the add tile at index imagePaths.size() while fewer than five
 * paths exist. onCreateViewHolder inflates the image or add layout according to that type, and
 * onBindViewHolder loads the image with Glide and wires the remove or add click to the two
 * listener callbacks. The list of paths is the caller's own list, held by reference, and it can be
 * swapped through setImagePaths.
 */
package com.calletor.smarthomeforlinuxapp.adapter.community.maintain;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.calletor.smarthomeforlinuxapp.R;
import com.bumptech.glide.Glide;

import java.util.List;

public class UploadImageRecyclerAdapter extends RecyclerView.Adapter {

    /**
     * This is the caller's list itself, not a copy; the item count and binding read it each time
     * they run.
     */
    private List<String> imagePaths;
    private Context context;
    // 添加按钮点击回调
    private OnAddClickListener addClickListener;
    // 图片删除按钮点击回调
    private OnItemClickListener itemClickListener;

    // 添加点击事件接口
    public interface OnAddClickListener {
        void onAddClick();
    }

    // 图片删除按钮点击事件接口
    public interface OnItemClickListener {
        /**
         * Receives the adapter position that was captured when the row was bound.
         */
        void onItemClick(int position);
    }

    // 添加点击事件设置方法
    public void setAddClickListener(OnAddClickListener listener) {
        this.addClickListener = listener;
    }

    // 图片删除按钮点击事件设置
    public void setOnItemClickListener(OnItemClickListener listener) {
        this.itemClickListener = listener;
    }

    public UploadImageRecyclerAdapter(Context context, List<String> imagePaths) {
        this.context = context;
        this.imagePaths = imagePaths;
    }

    /**
     * Replaces only the list reference; getItemCount and binding use the new list on their next
     * calls.
     */
    public void setImagePaths(List<String> imagePaths) {
        this.imagePaths = imagePaths;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        // Type 1 is an image row, and any other type, in practice 2 from getItemViewType, is the
        // add tile.
        if (viewType == 1) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_upload_image, parent, false);
            holder = new ImageViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.adapter_upload_image_add, parent, false);
            holder = new AddImageViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        // The holder class, not the position, selects the branch, which matches the type chosen in
        // onCreateViewHolder.
        if (holder instanceof ImageViewHolder) {
            Glide.with(context).load(imagePaths.get(position)).into(((ImageViewHolder) holder).image);
            ((ImageViewHolder) holder).removeImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When no listener is set, a tap on the remove icon does nothing.
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(position);
                    }
                }
            });
        } else if (holder instanceof AddImageViewHolder) {
            ((AddImageViewHolder) holder).addImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // When no listener is set, a tap on the add tile does nothing.
                    if (addClickListener != null) {
                        addClickListener.onAddClick();
                    }
                }
            });
        }
    }

    // 每个条目
    @Override
    public int getItemCount() {
        // 如果小于5张图片，图片数量 +1(因为有个添加按钮)，如果达到5张图片，就不能再添加了
        return imagePaths.size() < 5 ? imagePaths.size() + 1 : imagePaths.size();
    }

    @Override
    public int getItemViewType(int position) {
        // With 3 paths, positions 0 to 2 return 1 and position 3 returns 2. With 5 paths no
        // position equals 5, so every row is an image.
        return isAddPosition(position) ? 2 : 1;
    }

    // 判断是不是添加按钮位置
    private boolean isAddPosition(int position) {
        // 如果等于imagePaths的大小，说明是添加按钮位置
        return position == imagePaths.size();
    }

    /**
     * Holds the thumbnail and its remove icon for one chosen image.
     */
    static class ImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView image;
        public ImageView removeImage;

        public ImageViewHolder(View view) {
            super(view);
            image = (ImageView) view.findViewById(R.id.img_maintain);
            removeImage = (ImageView) view.findViewById(R.id.img_remove);
        }
    }

    /**
     * Holds the single add tile shown after the images.
     */
    static class AddImageViewHolder extends RecyclerView.ViewHolder {
        public ImageView addImage;

        public AddImageViewHolder(View view) {
            super(view);
            addImage = (ImageView) view.findViewById(R.id.img_maintain_add);
        }
    }
}
