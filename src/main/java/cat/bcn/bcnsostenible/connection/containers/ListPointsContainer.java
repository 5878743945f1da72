/*
 * Implements the BaseListableContainer contract for a list of points and is Parcelable, so a
 * loaded list of Punt can pass between Android components. The list is written with writeTypedList
 * and read back with createTypedArrayList, both before the result string, keeping the same order
 * on each side.
 */
package cat.bcn.bcnsostenible.connection.containers;

import android.os.Parcel;
import android.os.Parcelable;

import cat.bcn.bcnsostenible.database.entity.Punt;

import java.util.ArrayList;

public class ListPointsContainer extends BaseListableContainer<Punt> implements Parcelable {

    public ArrayList<Punt> results;
    public String result;

    @Override
    public String getResult() {
        return result;
    }

    @Override
    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public ArrayList<Punt> getResults() {
        return results;
    }

    @Override
    public void setResults(ArrayList<Punt> results) {
        this.results = results;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeTypedList writes -1 for a null list and createTypedArrayList returns null for it,
        // so a null list survives the round trip.
        dest.writeTypedList(this.results);
        dest.writeString(this.result);
    }

    public ListPointsContainer() {
    }

    public ListPointsContainer(Parcel in) {
        this.results = in.createTypedArrayList(Punt.CREATOR);
        this.result = in.readString();
    }

    public static final Parcelable.Creator<ListPointsContainer> CREATOR = new Parcelable.Creator<ListPointsContainer>() {
        @Override
        public ListPointsContainer createFromParcel(Parcel source) {
            return new ListPointsContainer(source);
        }

        @Override
        public ListPointsContainer[] newArray(int size) {
            return new ListPointsContainer[size];
        }
    };
}
