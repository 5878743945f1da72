/*
 * Image-loader callback that, once a bitmap loads, saves it to the app's file cache under the URL
 * given at construction, not the reported URI, using the wrapped view's context.
 */
package app.map.ui;

import android.graphics.Bitmap;
import android.view.View;

import cat.bcn.bcnsostenible.views.WrapperImageView;

import app.text.FileUtils;

import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

public class ImageCacheListener extends SimpleImageLoadingListener
{
    public final WrapperImageView imageView;

    public final String imageUrl;

    public ImageCacheListener(WrapperImageView imageView, String imageUrl) {
        this.imageView = imageView;
        this.imageUrl = imageUrl;
    }

    @Override
    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage)
    {
        FileUtils.cacheBitmap(imageUrl, loadedImage, imageView.getContext());
    }
}
