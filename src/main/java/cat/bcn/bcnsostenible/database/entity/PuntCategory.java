/*
 * Maps a category row in the "punt_categories" table that can point at one Punt. It reuses the
 * category columns and parcel format of its parent class. A lazily built DAO that all callers
 * share gives access to the rows, and the static onCreate and onUpgrade hooks build and rebuild
 * the table.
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

@DatabaseTable(tableName = "punt_categories")
public class PuntCategory extends CategoryMainDataBase implements Parcelable {

    /**
     * Foreign reference without auto-refresh, so a queried row holds a Punt with only its id
     * filled in; null means no linked Punt.
     */
    @DatabaseField(canBeNull = true, foreign = true)
    public Punt punt;

    public static RuntimeExceptionDao<PuntCategory, Integer> puntCategoryDao = null;

    public static final Creator<PuntCategory> CREATOR = new Creator<PuntCategory>() {
        public PuntCategory createFromParcel(Parcel in) {
            return new PuntCategory(in);
        }

        public PuntCategory[] newArray(int size) {
            return new PuntCategory[size];
        }
    };

    public PuntCategory() {
    }

    /**
     * The DAO is built once from the first Application passed and cached in the static field;
     * later calls return that instance whatever argument they get.
     */
    public static RuntimeExceptionDao<PuntCategory, Integer> getPuntCategoryDao(Application application) {
        if (puntCategoryDao == null) {
            puntCategoryDao = DatabaseHelper.getInstance(application).getRuntimeExceptionDao(PuntCategory.class);
        }
        return puntCategoryDao;
    }

    public static void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTable(connectionSource, PuntCategory.class);
    }

    /**
     * Drops the table, ignoring errors if it is absent, then recreates it empty, so every upgrade
     * discards stored categories; the version numbers are not used.
     */
    public static void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        TableUtils.dropTable(connectionSource, PuntCategory.class, true);
        onCreate(database, connectionSource);
    }

    public Punt getPunt() {
        return punt;
    }

    public void setPunt(Punt punt) {
        this.punt = punt;
    }

    /**
     * Only the parent's fields are written, so punt is not carried and a copy read back through
     * CREATOR has punt null.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
    }

    public PuntCategory(Parcel in) {
        super(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

}
