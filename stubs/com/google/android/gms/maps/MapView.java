// Stand-in for Google Maps' MapView (com.google.android.gms.maps): draws a plain light map with the markers as pins or
// their icons and the open info window's title; taps reach the map's marker, info-window and map-click listeners, and
// a draggable marker pressed and held moves with the finger, telling the map's marker-drag listener.
package com.google.android.gms.maps;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.List;

@SuppressLint("ViewConstructor")
public class MapView extends FrameLayout {

    private final GoogleMap map;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float density;
    private float downX;
    private float downY;
    /** The draggable marker under the finger, where it was drawn, and whether its drag has begun. */
    private Marker pressed;
    private PointF pressedAt;
    private boolean dragging;

    /**
     * This stub is built around a given map, unlike Google Maps' MapView, which is made from a
     * Context and hands out its map through getMapAsync.
     */
    MapView(Context context, GoogleMap map) {
        super(context);
        this.map = map;
        density = getResources().getDisplayMetrics().density;
        setWillNotDraw(false);
        paint.setTextSize(14 * density);
    }

    /** Web Mercator: pixels of the whole world at the camera's zoom. */
    private double worldSize() {
        return 256 * density * Math.pow(2, map.getCameraPosition().zoom);
    }

    /** The point on the world square, x and y from 0 to 1. */
    private static double[] world(LatLng point) {
        double sin = Math.sin(Math.toRadians(point.latitude));
        return new double[] {(point.longitude + 180) / 360, 0.5 - Math.log((1 + sin) / (1 - sin)) / (4 * Math.PI)};
    }

    private PointF toScreen(LatLng point) {
        double[] p = world(point);
        double[] t = world(map.getCameraPosition().target);
        return new PointF((float) (getWidth() / 2.0 + (p[0] - t[0]) * worldSize()), (float) (getHeight() / 2.0 + (p[1] - t[1]) * worldSize()));
    }

    private LatLng fromScreen(float sx, float sy) {
        double[] t = world(map.getCameraPosition().target);
        double x = t[0] + (sx - getWidth() / 2.0) / worldSize();
        double y = t[1] + (sy - getHeight() / 2.0) / worldSize();
        return new LatLng(Math.toDegrees(Math.atan(Math.sinh(Math.PI * (1 - 2 * y)))), x * 360 - 180);
    }

    /** Where the marker is drawn: its icon stands on the point, a default pin is a dot. */
    private RectF bounds(Marker marker) {
        PointF p = toScreen(marker.getPosition());
        Bitmap icon = marker.getIcon() == null ? null : marker.getIcon().getBitmap();
        float w = icon == null ? 16 * density : icon.getWidth();
        float h = icon == null ? 16 * density : icon.getHeight();
        return icon == null ? new RectF(p.x - w / 2, p.y - h / 2, p.x + w / 2, p.y + h / 2) : new RectF(p.x - w / 2, p.y - h, p.x + w / 2, p.y);
    }

    private RectF infoWindowBounds(Marker marker) {
        RectF b = bounds(marker);
        float w = paint.measureText(marker.getTitle() == null ? "" : marker.getTitle()) + 16 * density;
        return new RectF(b.centerX() - w / 2, b.top - 36 * density, b.centerX() + w / 2, b.top - 4 * density);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A plain fill: this stub draws no tiles, roads or labels, unlike Google Maps.
        canvas.drawColor(Color.rgb(0xEE, 0xEB, 0xE3));
        paint.setStyle(Paint.Style.FILL);
        for (Marker marker : map.getMarkers()) {
            if (!marker.isVisible()) {
                continue;
            }
            RectF b = bounds(marker);
            RectF shown = new RectF(b);
            if (marker.getIcon() != null && shown.intersect(0, 0, getWidth(), getHeight())) {
                // Only the part of the icon within the view (a marker at the edge is cut, as on the real map)
                Rect part = new Rect(Math.round(shown.left - b.left), Math.round(shown.top - b.top),
                        Math.round(shown.right - b.left), Math.round(shown.bottom - b.top));
                canvas.drawBitmap(marker.getIcon().getBitmap(), part, shown, null);
            } else if (marker.getIcon() == null) {
                paint.setColor(Color.rgb(0xE5, 0x39, 0x35));
                canvas.drawCircle(b.centerX(), b.centerY(), b.width() / 2, paint);
            }
            if (marker.isInfoWindowShown() && marker.getTitle() != null) {
                RectF info = infoWindowBounds(marker);
                paint.setColor(Color.WHITE);
                canvas.drawRect(info, paint);
                paint.setColor(Color.DKGRAY);
                canvas.drawText(marker.getTitle(), info.left + 8 * density, info.bottom - 10 * density, paint);
            }
        }
    }

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Touches never pan or zoom the camera here, unlike Google Maps, where dragging across the
        // map scrolls it and pinching zooms.
        GoogleMap.OnMarkerDragListener drag = map.onMarkerDragListener;
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            downX = event.getX();
            downY = event.getY();
            pressed = draggableAt(downX, downY);
            pressedAt = pressed == null ? null : toScreen(pressed.getPosition());
            dragging = false;
        } else if (event.getAction() == MotionEvent.ACTION_MOVE && pressed != null
                && event.getEventTime() - event.getDownTime() >= ViewConfiguration.getLongPressTimeout()) {
            // Here the drag begins only with the first move after the long-press timeout, while
            // Google Maps begins it at the long press itself, before any move.
            if (!dragging) {
                dragging = true;
                if (drag != null) drag.onMarkerDragStart(pressed);
            }
            pressed.setPosition(fromScreen(pressedAt.x + event.getX() - downX, pressedAt.y + event.getY() - downY));
            if (drag != null) drag.onMarkerDrag(pressed);
        } else if (event.getAction() == MotionEvent.ACTION_UP && dragging) {
            dragging = false;
            if (drag != null) drag.onMarkerDragEnd(pressed);
        } else if (event.getAction() == MotionEvent.ACTION_UP
                && Math.hypot(event.getX() - downX, event.getY() - downY) < ViewConfiguration.get(getContext()).getScaledTouchSlop()) {
            tap(event.getX(), event.getY());
        }
        return true;
    }

    private Marker draggableAt(float x, float y) {
        List<Marker> markers = map.getMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.isVisible() && marker.isDraggable() && bounds(marker).contains(x, y)) {
                return marker;
            }
        }
        return null;
    }

    private void tap(float x, float y) {
        List<Marker> markers = map.getMarkers();
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.isVisible() && marker.isInfoWindowShown() && infoWindowBounds(marker).contains(x, y)) {
                map.performInfoWindowClick(marker);
                return;
            }
        }
        for (int i = markers.size() - 1; i >= 0; i--) {
            Marker marker = markers.get(i);
            if (marker.isVisible() && bounds(marker).contains(x, y)) {
                map.performMarkerClick(marker);
                return;
            }
        }
        map.performMapClick(fromScreen(x, y));
    }
}
