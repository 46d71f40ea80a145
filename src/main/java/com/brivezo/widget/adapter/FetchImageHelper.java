/*
 * Loads adapter images through the Universal Image Loader singleton with the shared
 * MovieApp.sDisplayOptionsForAdapter options. The unsized path lets the loader display straight
 * into the ImageView. The sized paths load a bitmap at the requested target size and set it on the
 * view when loading completes. A null ImageView makes each method do nothing.
 */
package com.brivezo.widget.adapter;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.ImageView;

import com.brivezo.app.MovieApp;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.ImageSize;
import com.nostra13.universalimageloader.core.assist.SimpleImageLoadingListener;

/**
 * <p>加载显示图片的辅助帮助类</p>
 *
 */
class FetchImageHelper {

    public FetchImageHelper() {}

    /**
     * 设置ImageView 图片
     *
     * @param iv  {@link ImageView}
     * @param url 图片URL
     */
    public void loadImage(ImageView iv, String url) {
        if (iv != null) {
            ImageLoader.getInstance().displayImage(url, iv, MovieApp.sDisplayOptionsForAdapter);
        }
    }

    /**
     * 设置ImageView 图片
     *
     * @param iv        {@link ImageView}
     * @param url       图片URL
     * @param outWidth  想要展示的图片的宽度
     * @param outHeight 想要展示的图片的高度
     */
    public void loadImage(ImageView iv, String url, int outWidth, int outHeight) {
        loadImage(iv, url, new ImageSize(outWidth, outHeight));
    }

    public void loadImage(final ImageView iv, String url, ImageSize imageSize) {
        if (iv != null) {
            // The view is set only in onLoadingComplete, so failed or cancelled loads leave the
            // view's current image in place.
            ImageLoader.getInstance().loadImage(url, imageSize, MovieApp.sDisplayOptionsForAdapter, new SimpleImageLoadingListener() {
                @Override
                public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                    iv.setImageBitmap(loadedImage);
                }
            });
        }
    }
}
