package cat.bcn.bcnsostenible.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * A featured point of the home map; the server sends it with the same fields as MinPoint.
 */
public class FeaturedPoi extends MinPoint {

    /**
     * This class needs its own CREATOR so unparcelling gives a FeaturedPoi and not a MinPoint;
     * super(in) reads the same field order.
     */
    public static final Parcelable.Creator<FeaturedPoi> CREATOR = new Parcelable.Creator<FeaturedPoi>() {
        @Override
        public FeaturedPoi createFromParcel(Parcel source) {
            return new FeaturedPoi(source);
        }

        @Override
        public FeaturedPoi[] newArray(int size) {
            return new FeaturedPoi[size];
        }
    };

    public FeaturedPoi() {
    }

    public FeaturedPoi(Parcel in) {
        super(in);
    }
}
