/*
 * Holds four strings for the twitter, facebook, googleplus and instagram networks as one row of
 * the xarxes table with a generated id. Access goes through a DAO fetched once from DatabaseHelper
 * and cached. The static onCreate and onUpgrade hooks build and rebuild the table. The four
 * strings can be carried across Android components as a Parcelable.
 */
package cat.bcn.bcnsostenible.database.entity.common;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import app.data.DatabaseHelper;

import java.sql.SQLException;

@DatabaseTable(tableName = "xarxes")
public class Xarxes implements Parcelable {

    /**
     * Null until getXarxesDao first runs, then shared by every caller.
     */
    public static RuntimeExceptionDao<Xarxes, Integer> XarxesDao;

    /**
     * The database assigns this value when the row is created; a fresh Xarxes keeps 0 until then.
     */
    @DatabaseField(generatedId = true)
    public int id;

    @DatabaseField
    public String twitter;

    @DatabaseField
    public String facebook;

    @DatabaseField
    public String googleplus;

    @DatabaseField
    public String instagram;

    /**
     * Default constructor for ORM
     */
    public Xarxes() {

    }

    /**
     * Get the dao to interact with db from activities.
     *
     *
     * @param application Application context.
     * @return Dao object for Xarxes.
     */
    public static RuntimeExceptionDao<Xarxes,Integer> getXarxesDao(Application application){

        // Only the first call consults DatabaseHelper; the application passed on later calls is
        // not used.
        if (XarxesDao == null) {
            XarxesDao = DatabaseHelper.getInstance(application).getRuntimeExceptionDao(Xarxes.class);
        }

        return XarxesDao;
    }

    public static void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTable(connectionSource, Xarxes.class);
    }

    public static void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        // The drop ignores a missing table, and the rebuilt table is empty, so stored values are
        // lost whatever the version numbers are.
        TableUtils.dropTable(connectionSource, Xarxes.class, true);
        onCreate(db, connectionSource);
    }

    public String getFacebook() {
        return facebook;
    }

    public String getGoogleplus() {
        return googleplus;
    }

    public String getInstagram() {
        return instagram;
    }

    public String getTwitter() {
        return twitter;
    }

    public void setFacebook(String facebook) {
        this.facebook = facebook;
    }

    public void setGoogleplus(String googleplus) {
        this.googleplus = googleplus;
    }

    public void setInstagram(String instagram) {
        this.instagram = instagram;
    }

    public void setTwitter(String twitter) {
        this.twitter = twitter;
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
        // The order twitter, facebook, googleplus, instagram must match the reads in the Parcel
        // constructor; a mismatch would silently move values between networks.
        dest.writeString(twitter);
        dest.writeString(facebook);
        dest.writeString(googleplus);
        dest.writeString(instagram);
    }

    // Creator
    public static final Parcelable.Creator<Xarxes> CREATOR = new Parcelable.Creator<Xarxes>() {
        // Android calls this to rebuild an instance from a Parcel, and the field must be named
        // CREATOR for Parcelable to find it.
        public Xarxes createFromParcel(Parcel in) {
            return new Xarxes(in);
        }

        public Xarxes[] newArray(int size) {
            return new Xarxes[size];
        }
    };

    // constructor for creator
    public Xarxes(Parcel in) {
        twitter = in.readString();
        facebook = in.readString();
        googleplus = in.readString();
        instagram = in.readString();
    }
}
