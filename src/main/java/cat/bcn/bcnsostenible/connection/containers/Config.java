/*
 * Carries the app configuration reply: an update stamp, API and cache base addresses, a result
 * string, a cached flag, and arrays of districts, categories and pages. It implements Parcelable
 * so the whole configuration can travel inside a Bundle or Intent. writeToParcel and the Parcel
 * constructor must handle the fields in the same order, because a Parcel is read back strictly in
 * sequence.
 */
package cat.bcn.bcnsostenible.connection.containers;

import android.os.Parcel;
import android.os.Parcelable;

import cat.bcn.bcnsostenible.database.entity.Category;
import cat.bcn.bcnsostenible.database.entity.District;
import cat.bcn.bcnsostenible.database.entity.Pages;

import com.google.gson.annotations.SerializedName;

public class Config implements Parcelable {
    public long update;
    /**
     * Through SerializedName, the JSON keys api_url and cache_url map onto these camel-case
     * fields.
     */
    @SerializedName("api_url")
    public String apiUrl;
    @SerializedName("cache_url")
    public String cacheUrl;
    public String result;
    public boolean cached;
    public District[] districtes;
    public Category[] categories;
    public Pages[] pages;

    /**
     * Android uses this to rebuild Config objects and arrays from a Parcel; it delegates to the
     * Parcel constructor.
     */
    public static final Creator<Config> CREATOR = new Creator<Config>() {
        @Override
        public Config createFromParcel(Parcel in) {
            return new Config(in);
        }

        @Override
        public Config[] newArray(int size) {
            return new Config[size];
        }
    };

    public long getUpdate() {
        return update;
    }

    public void setUpdate(long update) {
        this.update = update;
    }

    public String getApiUrl() {
        return apiUrl;
    }

    public void setApiUrl(String apiUrl) {
        this.apiUrl = apiUrl;
    }

    public String getCacheUrl() {
        return cacheUrl;
    }

    public void setCacheUrl(String cacheUrl) {
        this.cacheUrl = cacheUrl;
    }

    public String getResult() {
        return result;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public boolean isCached() {
        return cached;
    }

    public void setCached(boolean cached) {
        this.cached = cached;
    }

    public District[] getDistrictes() {
        return districtes;
    }

    public void setDistrictes(District[] districtes) {
        this.districtes = districtes;
    }

    public Category[] getCategories() {
        return categories;
    }

    public void setCategories(Category[] categories) {
        this.categories = categories;
    }

    public Pages[] getPages() {
        return pages;
    }

    public void setPages(Pages[] pages) {
        this.pages = pages;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.update);
        dest.writeString(this.apiUrl);
        dest.writeString(this.cacheUrl);
        dest.writeString(this.result);
        // The flag is written as one byte, 1 for true and 0 for false, and the reader treats any
        // nonzero byte as true.
        dest.writeByte(this.cached ? (byte) 1 : (byte) 0);
        // Each typed array is written as a length followed by its elements, or -1 for a null
        // array, which createTypedArray turns back into null.
        dest.writeTypedArray(this.districtes, flags);
        dest.writeTypedArray(this.categories, 0);
        dest.writeTypedArray(this.pages, flags);
    }

    /**
     * No-argument constructor that a reflective mapper such as Gson can call before filling the
     * fields.
     */
    public Config() {
    }

    public Config(Parcel in) {
        this.update = in.readLong();
        this.apiUrl = in.readString();
        this.cacheUrl = in.readString();
        this.result = in.readString();
        this.cached = in.readByte() != 0;
        this.districtes = in.createTypedArray(District.CREATOR);
        this.categories = in.createTypedArray(Category.CREATOR);
        this.pages = in.createTypedArray(Pages.CREATOR);
    }
}
