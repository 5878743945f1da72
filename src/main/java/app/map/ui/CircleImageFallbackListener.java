package app.map.ui;

import android.graphics.Bitmap;
import android.view.View;

import cat.bcn.bcnsostenible.views.WrapperCircleImageView;

import app.config.ConfigLoader;

import e.h.a.b.r.b_2;

/**
 * Used when loading from the local cache; a failure falls back to loading from the original URL.
 */
public class CircleImageFallbackListener extends b_2
{
    public final WrapperCircleImageView imageView;

    public final String imageUrl;

    public CircleImageFallbackListener(WrapperCircleImageView imageView, String imageUrl) {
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
        WrapperCircleImageView.loadImage(imageView, imageUrl);
    }
}
