/*
 * Opens the app's SQLite database through ORMLite at schema version 1. Table creation and upgrades
 * are handed to each entity class's static onCreate and onUpgrade methods, called in a fixed
 * order. A static instance, created lazily from the Application, lets callers share one helper.
 * Any SQLException raised while creating or upgrading is rethrown unchecked, so the failure
 * surfaces through the database open call instead of being swallowed.
 */
package app.data;

import android.app.Application;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import cat.bcn.bcnsostenible.database.entity.Category;
import cat.bcn.bcnsostenible.database.entity.CategoryMainDataBase;
import cat.bcn.bcnsostenible.database.entity.District;
import cat.bcn.bcnsostenible.database.entity.Itinerari;
import cat.bcn.bcnsostenible.database.entity.ItinerariCategory;
import cat.bcn.bcnsostenible.database.entity.Pages;
import cat.bcn.bcnsostenible.database.entity.Punt;
import cat.bcn.bcnsostenible.database.entity.PuntCategory;
import cat.bcn.bcnsostenible.database.entity.Relat;
import cat.bcn.bcnsostenible.database.entity.UserInfo;
import cat.bcn.bcnsostenible.database.entity.common.ContentDescriptionItem;
import cat.bcn.bcnsostenible.database.entity.common.Location;
import cat.bcn.bcnsostenible.database.entity.common.PuntItinerariRel;
import cat.bcn.bcnsostenible.database.entity.common.User;
import cat.bcn.bcnsostenible.database.entity.common.Xarxes;

import com.j256.ormlite.android.apptools.OrmLiteSqliteOpenHelper;
import com.j256.ormlite.support.ConnectionSource;

import java.sql.SQLException;

/**
 * Database helper.
 */
public class DatabaseHelper extends OrmLiteSqliteOpenHelper {

    /**
     * Holds the helper that getInstance creates; it stays set even after close is called.
     */
    public static DatabaseHelper instance;

    /**
     * Only the first call builds a helper. Later calls return that same object, whatever
     * Application they pass.
     */
    public static DatabaseHelper getInstance(Application app) {
        if (instance == null) {
            instance = new DatabaseHelper(app);
        }

        return instance;
    }

    /**
     * @param context
     */
    public DatabaseHelper(Context context) {
        // Passing a null cursor factory uses the default one. Raising the version number makes the
        // platform call onUpgrade with the old and new numbers on the next open.
        super(context, "cat.bcn.bcnsostenible.db", null, 1);
    }

    /**
     * @see OrmLiteSqliteOpenHelper#onCreate
     */
    @Override
    public void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) {
        try {

            // Tables are created in exactly this order, and each entity's own onCreate decides
            // what it creates.
            Category.onCreate(db, connectionSource);
            District.onCreate(db, connectionSource);
            Pages.onCreate(db, connectionSource);

            Location.onCreate(db, connectionSource);
            CategoryMainDataBase.onCreate(db, connectionSource);
            PuntCategory.onCreate(db, connectionSource);
            UserInfo.onCreate(db, connectionSource);
            User.onCreate(db, connectionSource);
            Xarxes.onCreate(db, connectionSource);
            Relat.onCreate(db, connectionSource);

            Punt.onCreate(db, connectionSource);

            ItinerariCategory.onCreate(db, connectionSource);
            ContentDescriptionItem.onCreate(db, connectionSource);
            Itinerari.onCreate(db, connectionSource);

            // The relation table is created last, after both Punt and Itinerari already exist.
            PuntItinerariRel.onCreate(db, connectionSource);
        } catch (SQLException e) {
            // Wrapping is needed because this override cannot throw the checked SQLException.
            throw new RuntimeException(e);
        }
    }

    /**
     * @see OrmLiteSqliteOpenHelper#onUpgrade
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) {
        try {
            // Each entity receives both version numbers and decides its own migration; the order
            // matches onCreate.
            Category.onUpgrade(db, connectionSource, oldVersion, newVersion);
            District.onUpgrade(db, connectionSource, oldVersion, newVersion);
            Pages.onUpgrade(db, connectionSource, oldVersion, newVersion);

            Location.onUpgrade(db, connectionSource, oldVersion, newVersion);

            CategoryMainDataBase.onUpgrade(db, connectionSource, oldVersion, newVersion);
            PuntCategory.onUpgrade(db, connectionSource, oldVersion, newVersion);
            UserInfo.onUpgrade(db, connectionSource, oldVersion, newVersion);
            User.onUpgrade(db, connectionSource, oldVersion, newVersion);
            Xarxes.onUpgrade(db, connectionSource, oldVersion, newVersion);

            Relat.onUpgrade(db, connectionSource, oldVersion, newVersion);

            Punt.onUpgrade(db, connectionSource, oldVersion, newVersion);

            ItinerariCategory.onUpgrade(db, connectionSource, oldVersion, newVersion);
            ContentDescriptionItem.onUpgrade(db, connectionSource, oldVersion, newVersion);
            Itinerari.onUpgrade(db, connectionSource, oldVersion, newVersion);
            PuntItinerariRel.onUpgrade(db, connectionSource, oldVersion, newVersion);
        } catch (SQLException e) {
            throw new RuntimeException(e);
        }
    }

    /**
     * Only delegates to the parent close; the static instance field still refers to this helper
     * afterwards.
     */
    @Override
    public void close() {
        super.close();
    }
}
