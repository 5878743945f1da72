package cat.bcn.bcnsostenible.views;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.AttributeSet;
import android.widget.ImageView;

import cat.bcn.mapabs.R;

import app.map.ui.ImageCacheListener;
import app.map.ui.ImageFallbackListener;
import app.text.FileUtils;

import e.h.a.b.c_2;
import e.h.a.b.d_2;
import e.h.a.b.g_2;
import e.h.a.b.o.b_2;

public class WrapperImageView extends ImageView {

    /**
     * Separate from WrapperCircleImageView's options. The first WrapperImageView constructed
     * builds it, and later views reuse it unchanged.
     */
    public static c_2 displayOptions;

    public WrapperImageView(final Context ctx) {
        super(ctx);
        initOptions();
    }

    public WrapperImageView(final Context ctx, AttributeSet attrs) {
        super(ctx, attrs);
        initOptions();
    }

    public e.h.a.b.m.d_2 getCurrentScaleType() {
        return e.h.a.b.m.d_2.EXACTLY;
    }

    public final void initOptions() {

        if(displayOptions == null) {

            c_2.b_2 builder = new c_2.b_2();

            builder.a = R.color.white;
            builder.c = R.drawable.placeholder_512;
            builder.i = true;
            // Unlike the circle view, h and g are false and the placeholder differs.
            builder.h = false;
            builder.q = new b_2(400);
            // RGB_565 stores 2 bytes per pixel instead of 4, with no alpha channel.
            builder.a(Bitmap.Config.RGB_565);
            builder.g = false;
            builder.j = getCurrentScaleType();

            displayOptions = builder.b();
        }
    }

    public void setImageUrl(String url) {
        // drop any pending load registered for this view
        g_2 engine = d_2.d().b;
        e.h.a.b.q.d_2 imageAware = new e.h.a.b.q.b_2(this);
        engine.e_4.remove(Integer.valueOf(imageAware.getId()));
        // With a null url nothing new is requested, so the view keeps its current image.
        if(url != null) {
            // The url is resolved through FileUtils here, but loadImage passes its string
            // unchanged.
            d_2.d().b(FileUtils.resolveUrl(getContext(), url),
                                           this,
                                           displayOptions,
                                           new ImageFallbackListener(this,
                                                                           url));
        }
    }

    /**
     * Throws for a null view. A non-null view has already been constructed, so displayOptions is
     * built by then.
     */
    public static void loadImage(WrapperImageView imgView, String image) {
        if(imgView != null) {
            d_2.d().b(image,
                    imgView,
                    WrapperImageView.displayOptions,
                    new ImageCacheListener(imgView, image));
        } else {
            throw new NullPointerException();
        }
    }
}
