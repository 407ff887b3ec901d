package com.calletor.smarthomeforlinuxapp.unit.widget.banner;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.youth.banner.loader.ImageLoader;

/**
 * Loads the pictures of a banner: a drawable id, an address or a file.
 */
public class BannerImageLoader extends ImageLoader {

    @Override
    public void displayImage(Context context, Object path, ImageView imageView) {
        if (path instanceof Integer) {
            imageView.setImageResource((Integer) path);
        } else {
            Glide.with(context).load(path).into(imageView);
        }
    }
}
