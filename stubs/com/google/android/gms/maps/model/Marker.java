// Stand-in for Google Maps' Marker (com.google.android.gms.maps.model): a marker on the stand-in GoogleMap, whose
// state can be read back.
package com.google.android.gms.maps.model;

import java.util.List;

public final class Marker {

    private final String id;
    private final List<Marker> owner;
    private final Runnable redraw;
    private LatLng position;
    private String title;
    private BitmapDescriptor icon;
    private Object tag;
    private final boolean draggable;
    private boolean visible;
    private boolean infoWindowShown;

    /** Made by GoogleMap.addMarker: owner is the map's marker list, redraw repaints the map. */
    public Marker(String id, MarkerOptions options, List<Marker> owner, Runnable redraw) {
        this.id = id;
        this.owner = owner;
        this.redraw = redraw;
        position = options.getPosition();
        title = options.getTitle();
        icon = taken(options.getIcon());
        draggable = options.isDraggable();
        visible = options.isVisible();
    }

    public String getId() {
        return id;
    }

    public LatLng getPosition() {
        return position;
    }

    public void setPosition(LatLng position) {
        this.position = position;
        redraw.run();
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
        redraw.run();
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void setIcon(BitmapDescriptor icon) {
        this.icon = taken(icon);
        redraw.run();
    }

    /** The marker copies the icon's pixels as the host hands them to its map; a recycled bitmap can't be handed. */
    private static BitmapDescriptor taken(BitmapDescriptor icon) {
        if (icon == null) return null;
        if (icon.getBitmap().isRecycled()) throw new IllegalStateException("Can't parcel a recycled bitmap");
        return new BitmapDescriptor(icon.getBitmap().copy(android.graphics.Bitmap.Config.ARGB_8888, false));
    }

    /** Stand-in only: the icon set last (null: the default pin). */
    public BitmapDescriptor getIcon() {
        return icon;
    }

    public boolean isDraggable() {
        return draggable;
    }

    public boolean isVisible() {
        return visible;
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        redraw.run();
    }

    /** Only one info window is shown at a time. */
    public void showInfoWindow() {
        for (Marker marker : owner) {
            marker.infoWindowShown = false;
        }
        infoWindowShown = true;
        redraw.run();
    }

    public void hideInfoWindow() {
        infoWindowShown = false;
        redraw.run();
    }

    public boolean isInfoWindowShown() {
        return infoWindowShown;
    }

    public void remove() {
        owner.remove(this);
        redraw.run();
    }
}
