/*
 * Map fragment that lays a transparent, full-size FrameLayout over the map view; the down and up
 * events that layer receives are reported to an optional TouchListener before normal dispatch
 * continues.
 */
package app.map.ui;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.google.android.gms.maps.SupportMapFragment;

public class OverlayFragment extends SupportMapFragment {
    @Override

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Added last, the layer sits above the map's own children in touch order.
        FrameLayout touchLayer = new TouchInterceptLayout(getActivity());
        touchLayer.setBackgroundColor(getResources().getColor(android.R.color.transparent));
        ((ViewGroup) view).addView(touchLayer, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        return view;
    }

    /**
     * Inner rather than static so it reads the fragment's current touchListener on each event.
     */
    public class TouchInterceptLayout extends FrameLayout {
        public TouchInterceptLayout(Context context)
        {
            super(context);
        }

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev)
        {
            // Only ACTION_DOWN and ACTION_UP are reported, passing the raw action value; moves and
            // cancels go unreported.
            if(touchListener != null) {
                switch (ev.getAction()) {
                    case MotionEvent.ACTION_UP: // when user finished his touch...
                        touchListener.onTouchAction(ev.getAction());
                        break;
                    case MotionEvent.ACTION_DOWN:
                        touchListener.onTouchAction(ev.getAction());
                        break;
                    default:
                        // don't do nothing
                }
            }


            // Every event continues through normal dispatch whether or not it was reported.
            return super.dispatchTouchEvent(ev);
        }
    }

    public interface TouchListener {
        void onTouchAction(int touchAction);
    }

    /**
     * Null means nothing is reported; read on every event the layer dispatches.
     */
    public TouchListener touchListener;
}
