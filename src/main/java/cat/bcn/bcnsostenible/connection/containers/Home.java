/*
 * Bundles the home screen data (start texts, points, routes, photos and a result string) and makes
 * it Parcelable. writeToParcel writes the fields in the order inici, pois, itineraris,
 * fotografies, result, and the Parcel constructor reads them back in exactly that order. A new
 * field must therefore be added at the same position in both methods.
 */
package cat.bcn.bcnsostenible.connection.containers;

import android.os.Parcel;
import android.os.Parcelable;

import cat.bcn.bcnsostenible.database.entity.Itinerari;
import cat.bcn.bcnsostenible.database.entity.Picture;
import cat.bcn.bcnsostenible.database.entity.Punt;

public class Home implements Parcelable {

    public String[] inici;
    public Punt[] pois;
    public Itinerari[] itineraris;
    public Picture[] fotografies;
    public String result;

    public String[] getInici() {
        return inici;
    }

    public void setInici(String[] inici) {
        this.inici = inici;
    }

    public Punt[] getPois() {
        return pois;
    }

    public void setPois(Punt[] pois) {
        this.pois = pois;
    }

    public Itinerari[] getItineraris() {
        return itineraris;
    }

    public void setItineraris(Itinerari[] itineraris) {
        this.itineraris = itineraris;
    }

    public Picture[] getFotografies() {
        return fotografies;
    }

    public void setFotografies(Picture[] fotografies) {
        this.fotografies = fotografies;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // writeStringArray writes a length before the strings, or -1 for null, so
        // createStringArray restores a null array as null.
        dest.writeStringArray(this.inici);
        dest.writeTypedArray(this.pois, flags);
        dest.writeTypedArray(this.itineraris, flags);
        dest.writeTypedArray(this.fotografies, flags);
        dest.writeString(this.result);
    }

    public Home() {
    }

    public Home(Parcel in) {
        this.inici = in.createStringArray();
        // Each element type's CREATOR rebuilds that type's items from the Parcel.
        this.pois = in.createTypedArray(Punt.CREATOR);
        this.itineraris = in.createTypedArray(Itinerari.CREATOR);
        this.fotografies = in.createTypedArray(Picture.CREATOR);
        this.result = in.readString();
    }

    /**
     * Lets Android rebuild a Home, or allocate an array of them, from a Parcel.
     */
    public static final Parcelable.Creator<Home> CREATOR = new Parcelable.Creator<Home>() {
        @Override
        public Home createFromParcel(Parcel source) {
            return new Home(source);
        }

        @Override
        public Home[] newArray(int size) {
            return new Home[size];
        }
    };
}
