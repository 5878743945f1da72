/*
 * A WrapperImageView whose scale type is always EXACTLY_STRETCHED: both constructors only pass
 * through to the superclass, and the getCurrentScaleType override returns that constant on every
 * call.
 */
package cat.bcn.bcnsostenible.views;

import android.content.Context;
import android.util.AttributeSet;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

/**
 * An {@link WrapperImageView} that scaleType is EXACTLY_STRETCHED
 *
 */
public class ListImageView extends WrapperImageView{

    public ListImageView(Context context){
        super(context);
    }

    public ListImageView(Context context, AttributeSet attrs){
        super(context, attrs);
    }


    @Override
    public ImageScaleType getCurrentScaleType(){
        return ImageScaleType.EXACTLY_STRETCHED;
    }

}
