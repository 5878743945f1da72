/*
 * Models an address with neighbourhood, district, city and postal code. It is stored in the
 * location table and linked to a row of the coords table holding longitude, latitude and altitude.
 * Gson fills it from JSON using the snake_case names in the SerializedName annotations, ORMLite
 * persists it, and Parcelable lets it pass between Android components with the nested Coords
 * inside. Because coords is auto-created and auto-refreshed, saving a Location through its DAO
 * also inserts its Coords, and reading one back loads the Coords row too.
 */
package cat.bcn.bcnsostenible.database.entity.common;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import app.data.DatabaseHelper;

import java.sql.SQLException;

@DatabaseTable(tableName = "location")
public class Location implements Parcelable {

    /**
     * Cached DAO, null until getLocationDao first runs; one instance then serves all callers.
     */
    public static RuntimeExceptionDao<Location, Integer> LocationDao;

    /**
     * The database generates this value on insert, so a new Location holds 0 until ORMLite creates
     * its row and writes the generated key back.
     */
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String address;

    @DatabaseField
    public String barri;

    /**
     * Gson maps the JSON key barri_text to this field; codi_postal and districte_text below follow
     * the same pattern.
     */
    @DatabaseField
    @SerializedName("barri_text")
    public String barriText;

    @DatabaseField
    public String ciutat;

    @DatabaseField
    @SerializedName("codi_postal")
    public String codiPostal;

    @DatabaseField
    public String districte;

    @DatabaseField
    @SerializedName("districte_text")
    public String districteText;

    /**
     * Only the Coords row id is stored in this column. With foreignAutoCreate, the DAO inserts a
     * Coords whose id is still 0 before the Location row. With foreignAutoRefresh, all Coords
     * fields are reloaded whenever a Location is read.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public Coords coords;

    /**
     * Default constructor for ORM
     */
    public Location() {

    }

    /**
     * Get the dao to interact with db from activities.
     *
     *
     * @param application Application context.
     * @return Dao object for Location.
     */
    public static RuntimeExceptionDao<Location,Integer> getLocationDao(Application application){

        // Lazy init: only the first call asks DatabaseHelper, and application arguments on later
        // calls are ignored.
        if (LocationDao == null) {
            LocationDao = DatabaseHelper.getInstance(application).getRuntimeExceptionDao(Location.class);
        }

        return LocationDao;
    }

    public static void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException {
        // Coords is created before Location, so the table that location rows point at exists
        // first.
        TableUtils.createTable(connectionSource, Coords.class);
        TableUtils.createTable(connectionSource, Location.class);
    }

    public static void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        // Tables are dropped in reverse order of creation, with errors ignored, and both are then
        // rebuilt empty. Any version change discards all stored locations and coordinates.
        TableUtils.dropTable(connectionSource, Location.class, true);
        TableUtils.dropTable(connectionSource, Coords.class, true);
        onCreate(db, connectionSource);
    }

    public String getAddress() {
        return address;
    }

    public String getBarri() {
        return barri;
    }

    public String getBarriText() {
        return barriText;
    }

    public String getCiutat() {
        return ciutat;
    }

    public String getCodiPostal() {
        return codiPostal;
    }

    public Coords getCoords() {
        return coords;
    }

    public String getDistricte() {
        return districte;
    }

    public String getDistricteText() {
        return districteText;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setBarri(String barri) {
        this.barri = barri;
    }

    public void setBarriText(String barriText) {
        this.barriText = barriText;
    }

    public void setCiutat(String ciutat) {
        this.ciutat = ciutat;
    }

    public void setCodiPostal(String codiPostal) {
        this.codiPostal = codiPostal;
    }

    public void setCoords(Coords coords) {
        this.coords = coords;
    }

    public void setDistricte(String districte) {
        this.districte = districte;
    }

    public void setDistricteText(String districteText) {
        this.districteText = districteText;
    }

    /// -------------------------------------------
    /// Parcelable methods
    /// -------------------------------------------

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Seven strings are written, then the nested Coords. The Parcel constructor must read them
        // in this same order, or values shift into the wrong fields.
        dest.writeString(address);
        dest.writeString(barri);
        dest.writeString(barriText);
        dest.writeString(ciutat);
        dest.writeString(codiPostal);
        dest.writeString(districte);
        dest.writeString(districteText);
        // writeParcelable records the class name before the data, so a null coords is written as a
        // null marker and read back as null.
        dest.writeParcelable(coords, flags);
    }

    // Creator
    public static final Parcelable.Creator<Location> CREATOR = new Parcelable.Creator<Location>() {
        public Location createFromParcel(Parcel in) {
            return new Location(in);
        }

        public Location[] newArray(int size) {
            return new Location[size];
        }
    };

    // constructor for creator
    public Location(Parcel in) {
        address = in.readString();
        barri = in.readString();
        barriText = in.readString();
        ciutat = in.readString();
        codiPostal = in.readString();
        districte = in.readString();
        districteText = in.readString();
        // The Coords class loader lets readParcelable resolve the class name that writeParcelable
        // wrote.
        coords = in.readParcelable(Coords.class.getClassLoader());
    }

    /**
     * A coordinate triple kept in its own table and reached from Location through the coords
     * foreign key. lat and lng default to 0.0 when unset, while alt is free text.
     */
    @DatabaseTable(tableName = "coords")
    public static class Coords implements Parcelable {

        @DatabaseField(generatedId = true)
        public int id;

        @DatabaseField
        public double lng;

        @DatabaseField
        public double lat;

        @DatabaseField
        public String alt;

        /**
         * Default constructor for ORM
         */
        public Coords() {

        }

        public String getAlt() {
            return alt;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public void setAlt(String alt) {
            this.alt = alt;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        /// -------------------------------------------
        /// Parcelable methods
        /// -------------------------------------------

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Longitude is written before latitude, and the Parcel constructor reads them in that
            // order; changing one side alone would swap the two values.
            dest.writeDouble(lng);
            dest.writeDouble(lat);
            dest.writeString(alt);
        }

        // Creator
        public static final Creator<Coords> CREATOR = new Creator<Coords>() {
            public Coords createFromParcel(Parcel in) {
                return new Coords(in);
            }

            public Coords[] newArray(int size) {
                return new Coords[size];
            }
        };

        // constructor for creator
        public Coords(Parcel in) {
            lng = in.readDouble();
            lat = in.readDouble();
            alt = in.readString();
        }
    }
}
