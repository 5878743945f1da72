/*
 * Holds three Slug references named ca, en and es, so each row of the seo table points at three
 * rows of the slug table. On create, ORMLite stores the Seo and, through foreignAutoCreate,
 * inserts its Slug children; on read, foreignAutoRefresh reloads them. For Parcelable transfer
 * only the three slugs are written, each nested Slug carrying its slug text.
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

@DatabaseTable(tableName = "seo")
public class Seo implements Parcelable {

    /**
     * Filled by getSeoDao on first use and reused by all later callers.
     */
    public static RuntimeExceptionDao<Seo, Integer> SeoDao;

    /**
     * With id = true, the key comes with the data instead of being generated, so callers must set
     * a distinct id before creating a row.
     */
    @DatabaseField(id = true)
    public int id;

    /**
     * The seo table holds only the referenced Slug's id; the slug text itself lives in the slug
     * table.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public Slug ca;

    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public Slug en;

    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public Slug es;

    /**
     * Default constructor for ORM
     */
    public Seo() {

    }

    /**
     * Get the dao to interact with db from activities.
     *
     *
     * @param application Application context.
     * @return Dao object for Seo.
     */
    public static RuntimeExceptionDao<Seo,Integer> getSeoDao(Application application){

        // Only the first call consults DatabaseHelper; later calls return the cached DAO whatever
        // application they pass.
        if (SeoDao == null) {
            SeoDao = DatabaseHelper.getInstance(application).getRuntimeExceptionDao(Seo.class);
        }

        return SeoDao;
    }


    public static void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTable(connectionSource, Seo.class);
    }

    public static void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        // Only the seo table is dropped, with a missing table ignored, and rebuilt empty; rows in
        // the slug table are left untouched.
        TableUtils.dropTable(connectionSource, Seo.class, true);
        onCreate(db, connectionSource);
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
        // The slugs are written in ca, en, es order, which the Parcel constructor matches. A null
        // slug passes through as a null marker.
        dest.writeParcelable(ca, flags);
        dest.writeParcelable(en, flags);
        dest.writeParcelable(es, flags);
    }

    // Creator
    public static final Parcelable.Creator<Seo> CREATOR = new Parcelable.Creator<Seo>() {
        public Seo createFromParcel(Parcel in) {
            return new Seo(in);
        }

        public Seo[] newArray(int size) {
            return new Seo[size];
        }
    };

    // constructor for creator
    public Seo(Parcel in) {
        ca = in.readParcelable(Slug.class.getClassLoader());
        en = in.readParcelable(Slug.class.getClassLoader());
        es = in.readParcelable(Slug.class.getClassLoader());
    }

    /**
     * Stores a single slug string keyed by an id taken from the data; only the string goes into
     * the parcel.
     */
    @DatabaseTable(tableName = "slug")
    public static class Slug implements Parcelable {

        @DatabaseField(id = true)
        public int id;

        @DatabaseField
        public String slug;

        /**
         * Default constructor for ORM
         */
        public Slug() {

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
            dest.writeString(slug);
        }

        // Creator
        public static final Creator<Slug> CREATOR = new Creator<Slug>() {
            public Slug createFromParcel(Parcel in) {
                return new Slug(in);
            }

            public Slug[] newArray(int size) {
                return new Slug[size];
            }
        };

        // constructor for creator
        public Slug(Parcel in) {
            slug = in.readString();
        }
    }


}
