/*
 * Carries a point's id, title, code, coordinates and image, both as a JSON target and as a
 * Parcelable. writeToParcel and the Parcel constructor must use the same field order. Subclasses
 * such as FeaturedPoi reuse that constructor through super(in).
 */
package cat.bcn.bcnsostenible.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * Reduced point sent by the server in the map lists (id, title, category code, coordinates and
 * image); Parcelable so the lists survive in bundles.
 */
public class MinPoint implements Parcelable {

    /**
     * Gson fills id from the JSON key "_id", while callers keep using the Java name id.
     */
    @SerializedName("_id")
    public String id;
    public String title;
    public String code;
    public double lat;
    public double lng;
    public String image;

    /**
     * Android looks up this static CREATOR to rebuild a MinPoint from a Parcel. Subclasses declare
     * their own CREATOR so they come back as their own type.
     */
    public static final Parcelable.Creator<MinPoint> CREATOR = new Parcelable.Creator<MinPoint>() {
        @Override
        public MinPoint createFromParcel(Parcel source) {
            return new MinPoint(source);
        }

        @Override
        public MinPoint[] newArray(int size) {
            return new MinPoint[size];
        }
    };

    public MinPoint() {
    }

    /**
     * Reads the six values in the order they were written. Reading title before id would swap
     * them, and a misplaced readDouble would shift every later value.
     */
    public MinPoint(Parcel in) {
        this.id = in.readString();
        this.title = in.readString();
        this.code = in.readString();
        this.lat = in.readDouble();
        this.lng = in.readDouble();
        this.image = in.readString();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(title);
        dest.writeString(code);
        dest.writeDouble(lat);
        dest.writeDouble(lng);
        dest.writeString(image);
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getCode() {
        return code;
    }

    public double getLat() {
        return lat;
    }

    public double getLng() {
        return lng;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setLat(double lat) {
        this.lat = lat;
    }

    public void setLng(double lng) {
        this.lng = lng;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
