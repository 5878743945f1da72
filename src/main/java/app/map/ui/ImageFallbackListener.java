package app.map.ui;

import android.graphics.Bitmap;
import android.view.View;

import cat.bcn.bcnsostenible.views.WrapperImageView;

import app.config.ConfigLoader;

import e.h.a.b.r.b_2;

/**
 * Used when loading from the local cache; a failure triggers a fresh load from the original URL.
 */
public class ImageFallbackListener extends b_2
{
    public final WrapperImageView imageView;

    public final String imageUrl;

    public ImageFallbackListener(WrapperImageView imageView, String imageUrl) {
        this.imageView = imageView;
        this.imageUrl = imageUrl;
    }

    @Override
    public void a(String imageUri, View view, Bitmap loadedImage)
    {
        String tag = ConfigLoader.TAG;
    }

    @Override
    public void b(String imageUri, View view, e.h.a.b.m.b_2 failReason)
    {
        String tag = ConfigLoader.TAG;
        // not cached ones are loaded from their url
        WrapperImageView.loadImage(imageView, imageUrl);
    }
}
