/*
 * Holds the featured points for the home screen together with a result string and an update stamp.
 * It is Parcelable, and the fields are written and read in the order results, result, updated.
 */
package cat.bcn.bcnsostenible.connection.containers;

import android.os.Parcel;
import android.os.Parcelable;

import cat.bcn.bcnsostenible.database.entity.FeaturedPoi;

public class HomeFeaturedPois implements Parcelable {

    public FeaturedPoi[] results;
    public String result;
    /**
     * A primitive long, so a reply without this key leaves it at 0.
     */
    public long updated;

    public FeaturedPoi[] getResults() {
        return results;
    }

    public void setResults(FeaturedPoi[] results) {
        this.results = results;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public long getUpdated() {
        return updated;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeTypedArray(this.results, flags);
        dest.writeString(this.result);
        dest.writeLong(this.updated);
    }

    public HomeFeaturedPois() {
    }

    public HomeFeaturedPois(Parcel in) {
        // These reads must follow the order used by writeToParcel; swapping two of them would
        // misread the Parcel's contents.
        this.results = in.createTypedArray(FeaturedPoi.CREATOR);
        this.result = in.readString();
        this.updated = in.readLong();
    }

    /**
     * Android calls this to rebuild instances from a Parcel, or to allocate an array of them.
     */
    public static final Parcelable.Creator<HomeFeaturedPois> CREATOR = new Parcelable.Creator<HomeFeaturedPois>() {
        @Override
        public HomeFeaturedPois createFromParcel(Parcel source) {
            return new HomeFeaturedPois(source);
        }

        @Override
        public HomeFeaturedPois[] newArray(int size) {
            return new HomeFeaturedPois[size];
        }
    };
}
