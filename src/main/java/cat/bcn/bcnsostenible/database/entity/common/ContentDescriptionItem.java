/*
 * Stores a title and description pair as a row of the content_description_item table through
 * ORMLite, and carries it between Android components as a Parcelable. The static DAO accessor
 * fetches one RuntimeExceptionDao from the DatabaseHelper singleton on first use and caches it.
 * The static onCreate and onUpgrade hooks build and rebuild the table. Parceling is separate from
 * the database, and writeToParcel and the Parcel constructor must keep the same field order.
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

@DatabaseTable(tableName = "content_description_item")
public class ContentDescriptionItem implements Parcelable{

    /**
     * Stays null until getcontentDescriptionItemDao first runs; after that, every caller shares
     * the same instance.
     */
    public static RuntimeExceptionDao<ContentDescriptionItem, Integer> contentDescriptionItemDao;

    /**
     * The key comes with the data instead of being generated, so each stored row needs its own
     * non-null _id before it is created.
     */
    @DatabaseField(id = true)
    public String _id;

    @DatabaseField
    public String title;

    @DatabaseField
    public String description;

    /**
     * Default constructor for ORM
     */
    public ContentDescriptionItem() {

    }



    /**
     * Get the dao to interact with db from activities.
     *
     *
     * @param application Application context.
     * @return Dao object for ContentDescriptionItem.
     */
    public static RuntimeExceptionDao<ContentDescriptionItem,Integer> getcontentDescriptionItemDao(Application application){

        // Only the first call reaches DatabaseHelper; later calls return the cached DAO and ignore
        // the application argument.
        if (contentDescriptionItemDao == null) {
            contentDescriptionItemDao = DatabaseHelper.getInstance(application).getRuntimeExceptionDao(ContentDescriptionItem.class);
        }

        return contentDescriptionItemDao;
    }


    public static void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTable(connectionSource, ContentDescriptionItem.class);

    }

    public static void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        // The drop ignores errors, so a missing table does not throw, and the table is then
        // rebuilt empty. Every stored row is lost on any version change, whatever oldVersion and
        // newVersion are.
        TableUtils.dropTable(connectionSource, ContentDescriptionItem.class, true);
        onCreate(db, connectionSource);
    }

    public String getDescription() {
        return description;
    }

    public String getTitle() {
        return title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setTitle(String title) {
        this.title = title;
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
        // Title is written before description, and the Parcel constructor reads them in this exact
        // order, so adding a field means changing both places.
        dest.writeString(title);
        dest.writeString(description);
    }

    // Creator
    public static final Parcelable.Creator<ContentDescriptionItem> CREATOR = new Parcelable.Creator<ContentDescriptionItem>() {
        public ContentDescriptionItem createFromParcel(Parcel in) {
            return new ContentDescriptionItem(in);
        }

        public ContentDescriptionItem[] newArray(int size) {
            return new ContentDescriptionItem[size];
        }
    };

    // constructor for creator
    public ContentDescriptionItem(Parcel in) {
        title = in.readString();
        description = in.readString();
    }
}
