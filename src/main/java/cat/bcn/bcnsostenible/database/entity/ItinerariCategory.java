/*
 * Links a category, whose own fields and parcel format come from CategoryMainDataBase, to one
 * itinerary, and stores it in itinerari_category. The itinerari column is what fills
 * Itinerari.categories, and the static DAO accessor and table hooks follow the same pattern as
 * Itinerari.
 */
package cat.bcn.bcnsostenible.database.entity;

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

/**
 * Model a Category of Itinerary
 */

@DatabaseTable(tableName ="itinerari_category")
public class ItinerariCategory extends CategoryMainDataBase implements Parcelable {

    /**
     * Stores only the Itinerari id and may be null; without foreignAutoRefresh, a queried category
     * holds an Itinerari whose other fields are unset.
     */
    @DatabaseField(foreign = true, canBeNull = true )
    public Itinerari itinerari;

    public ItinerariCategory() {
    }

    public static RuntimeExceptionDao<ItinerariCategory, Integer> ItinerariCategoryDao = null ;
    /**
     * Built once on the first call and cached statically; app is ignored afterwards.
     */
    public static RuntimeExceptionDao<ItinerariCategory, Integer> getItinerariCategoryDao(Application app ) {
        if (ItinerariCategoryDao == null) {
            DatabaseHelper helper = DatabaseHelper.getInstance( app ) ;
            ItinerariCategoryDao = helper.getRuntimeExceptionDao( ItinerariCategory.class );
        }
        return ItinerariCategoryDao;
    }

    public static void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException {
        //Create
        TableUtils.createTable(connectionSource, ItinerariCategory.class  );
    }
    /**
     * Drops the table, losing every stored category, then recreates it regardless of the versions.
     */
    public static void onUpgrade( SQLiteDatabase db,ConnectionSource connectionSource, int oldVersion, int newVersion ) throws SQLException {
        TableUtils.dropTable( connectionSource, ItinerariCategory.class, true );
        onCreate( db, connectionSource);
    }

    public Itinerari getItinerari() {
        return itinerari;
    }

    public void setItinerari(Itinerari itinerari) {
        this.itinerari = itinerari;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Base-class fields are written first and read first by super(in). The parent Itinerari is
        // then written in full, with its own punts and categories, not just its id.
        super.writeToParcel(dest, flags);
        dest.writeParcelable(this.itinerari, flags);
    }

    public ItinerariCategory(Parcel in) {
        super(in);
        this.itinerari = in.readParcelable(Itinerari.class.getClassLoader());
    }

    public static final Creator<ItinerariCategory> CREATOR = new Creator<ItinerariCategory>() {
        @Override
        public ItinerariCategory createFromParcel(Parcel source) {
            return new ItinerariCategory(source);
        }

        @Override
        public ItinerariCategory[] newArray(int size) {
            return new ItinerariCategory[size];
        }
    };
}
