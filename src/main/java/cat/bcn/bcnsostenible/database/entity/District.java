/*
 * Stores a district as an ORMLite row with a parent id, an order and a linked Content row holding
 * a title, a latitude and a longitude. It is filled from JSON by Gson and passed between
 * components as a Parcelable. The foreign content field auto-creates and auto-refreshes, so
 * creating a District inserts an unsaved Content and reading one loads it back. The static
 * onCreate and onUpgrade build or rebuild both tables, and getDistrictDao caches one DAO. Its
 * nested Content is a different class from Category.Content and uses its own district_content
 * table.
 */
package cat.bcn.bcnsostenible.database.entity;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import app.data.DatabaseHelper;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

@DatabaseTable(tableName = "district")
public class District implements Parcelable {

    /**
     * Column names for queries; they match the field names because no columnName is set.
     */
    public final static String FIELD_ID = "id";
    public final static String FIELD_ORDER_ID = "orderId";
    public final static String FIELD_PARENT_ID = "parentId";

    public static RuntimeExceptionDao<District, Integer> districtDao = null;

    @DatabaseField(id = true)
    @SerializedName("_id")
    public String id;

    /**
     * Not a DatabaseField, so it is false on every reloaded row; only parcels keep it.
     */
    public boolean checked;

    @DatabaseField
    @SerializedName("parent_id")
    public String parentId;

    @DatabaseField
    @SerializedName("order_id")
    public int orderId;

    /**
     * Creating a District inserts a Content with an unset id, and reading a District loads the
     * whole Content.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public Content content;

    /**
     * Looks up the DAO from the DatabaseHelper singleton once and returns the cached instance on
     * every later call.
     */
    public static RuntimeExceptionDao<District, Integer> getDistrictDao(Application application) {
        if (districtDao == null) {
            districtDao = DatabaseHelper.getInstance(application).getRuntimeExceptionDao(District.class);
        }

        return districtDao;
    }

    /**
     * Content is created first so the district table can hold a foreign column to it.
     */
    public static void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException {
       TableUtils.createTable(connectionSource, Content.class);
       TableUtils.createTable(connectionSource, District.class);
    }

    /**
     * Drops District before Content, ignoring errors for missing tables, then recreates both; any
     * stored district is lost whatever the versions.
     */
    public static void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        TableUtils.dropTable(connectionSource, District.class, true);
        TableUtils.dropTable(connectionSource, Content.class, true);

        onCreate(db, connectionSource);
    }

    public static final Parcelable.Creator<District> CREATOR = new Parcelable.Creator<District>() {
        @Override
        public District createFromParcel(Parcel source) {
            return new District(source);
        }

        @Override
        public District[] newArray(int size) {
            return new District[size];
        }
    };

    public District() { }

    /**
     * Reads checked, id, orderId, parentId and content in the same order writeToParcel writes
     * them; checked travels as an int, 1 for true.
     */
    public District(Parcel source) {
        checked = source.readInt() == 1;
        id = source.readString();
        orderId = source.readInt();
        parentId = source.readString();

        content = source.readParcelable(Content.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Content getContent() {
        return content;
    }

    public String getId() {
        return id;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getParentId() {
        return parentId;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(checked ? 1 : 0);
        dest.writeString(id);
        dest.writeInt(orderId);
        dest.writeString(parentId);
        dest.writeParcelable(content, flags);
    }

    @DatabaseTable(tableName = "district_content")
    public static class Content implements Parcelable {

        /**
         * Boxed Long, null until the row is inserted, which is how foreignAutoCreate tells a new
         * Content apart from a saved one.
         */
        @DatabaseField(columnName = "id", generatedId = true)
        public Long id;

        @DatabaseField
        public double lat;

        @DatabaseField
        public double lng;

        @DatabaseField
        public String title;

        public static final Parcelable.Creator<Content> CREATOR = new Parcelable.Creator<Content>() {
            @Override
            public Content createFromParcel(Parcel source) {
                return new Content(source);
            }

            @Override
            public Content[] newArray(int size) {
                return new Content[size];
            }
        };

        public Content() { }

        /**
         * Reads id, title, lat and lng in the order writeToParcel writes them. readValue keeps a
         * null id intact.
         */
        public Content(Parcel source) {
            id = (Long) source.readValue(Long.class.getClassLoader());
            title = source.readString();

            lat = source.readDouble();
            lng = source.readDouble();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public double getLat() {
            return lat;
        }

        public double getLng() {
            return lng;
        }

        public String getTitle() {
            return title;
        }

        public void setLat(double lat) {
            this.lat = lat;
        }

        public void setLng(double lng) {
            this.lng = lng;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        /**
         * A field added here must be read at the same position in the Parcel constructor.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(id);
            dest.writeString(title);

            dest.writeDouble(lat);
            dest.writeDouble(lng);
        }
    }
}
