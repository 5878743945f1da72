/*
 * Join row linking one Punt to one Itinerari in the punt_itinerari_rel table, giving a
 * many-to-many association between the two entities. Rows are read and written through a DAO that
 * is cached on first use. The static onCreate and onUpgrade hooks set up and rebuild the table. As
 * a Parcelable, the row carries its id and both linked objects.
 */
package cat.bcn.bcnsostenible.database.entity.common;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import cat.bcn.bcnsostenible.database.entity.Itinerari;
import cat.bcn.bcnsostenible.database.entity.Punt;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import app.data.DatabaseHelper;

import java.sql.SQLException;

@DatabaseTable(tableName = "punt_itinerari_rel")
public class PuntItinerariRel implements Parcelable {

    /**
     * Set on the first call to getPuntItinerariRelsDao and then shared by every caller.
     */
    public static RuntimeExceptionDao<PuntItinerariRel, Integer> puntItinerariRelsDao;

    @DatabaseField(generatedId = true)
    public int id;

    /**
     * A plain foreign field without auto-create or auto-refresh: ORMLite stores only the Punt id.
     * A row read back holds a Punt with just its id filled in until that Punt is refreshed through
     * its own DAO. The same holds for itinerari.
     */
    @DatabaseField(foreign = true)
    public Punt punt;

    @DatabaseField(foreign = true)
    public Itinerari itinerari;

    /**
     * Default constructor for ORM
     */
    public PuntItinerariRel() {

    }

    /**
     * The row records the current ids of both objects, so they need to be stored first for the
     * link to point at real rows.
     */
    public PuntItinerariRel(Punt punt, Itinerari itinerari) {
        this.punt = punt;
        this.itinerari = itinerari;
    }

    /**
     * Get the dao to interact with db from activities.
     *
     *
     * @param application Application context.
     * @return Dao object for PuntItinerariRel.
     */
    public static RuntimeExceptionDao<PuntItinerariRel,Integer> getPuntItinerariRelsDao(Application application){

        if (puntItinerariRelsDao == null) {
            puntItinerariRelsDao = DatabaseHelper.getInstance(application).getRuntimeExceptionDao(PuntItinerariRel.class);
        }

        return puntItinerariRelsDao;
    }

    public static void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTable(connectionSource, PuntItinerariRel.class);
    }

    public static void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        // Errors from a missing table are ignored, and the table comes back empty, so every link
        // is dropped on upgrade.
        TableUtils.dropTable(connectionSource, PuntItinerariRel.class, true);
        onCreate(db, connectionSource);
    }

    public Itinerari getItinerari() {
        return itinerari;
    }

    public Punt getPunt() {
        return punt;
    }

    public void setItinerari(Itinerari itinerari) {
        this.itinerari = itinerari;
    }

    public void setPunt(Punt punt) {
        this.punt = punt;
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
        // Unlike the other entities here, the id goes into the parcel first, followed by the two
        // linked objects. The Parcel constructor reads them in the same order.
        dest.writeInt(id);
        dest.writeParcelable(punt, flags);
        dest.writeParcelable(itinerari, flags);
    }

    // Creator
    public static final Parcelable.Creator<PuntItinerariRel> CREATOR = new Parcelable.Creator<PuntItinerariRel>() {
        public PuntItinerariRel createFromParcel(Parcel in) {
            return new PuntItinerariRel(in);
        }

        public PuntItinerariRel[] newArray(int size) {
            return new PuntItinerariRel[size];
        }
    };

    // constructor for creator
    public PuntItinerariRel(Parcel in) {
        id = in.readInt();
        // Each linked object is rebuilt with its own class loader, and a link written as null
        // comes back as null.
        punt = in.readParcelable(Punt.class.getClassLoader());
        itinerari = in.readParcelable(Itinerari.class.getClassLoader());
    }
}
