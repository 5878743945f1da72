/*
 * Stores a category id and code as a row of category_base, filled from JSON by Gson and passed
 * between components as a Parcelable. Unlike Category, its primary key comes from the JSON key id
 * and it has no linked rows, so onCreate and onUpgrade touch only this one table.
 * getCategoryMainDataBase returns a DAO kept in a static field after the first lookup.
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

@DatabaseTable(tableName = "category_base")
public class CategoryMainDataBase implements Parcelable {

    @DatabaseField(id = true)
    @SerializedName("id")
    public String id;

    @DatabaseField
    @SerializedName("code")
    public String code;

    /**
     * Null until the first getCategoryMainDataBase call; every later call reuses it.
     */
    public static RuntimeExceptionDao<CategoryMainDataBase, Integer> categoryMainDataBaseDao = null;

    public CategoryMainDataBase() { }

    public static RuntimeExceptionDao<CategoryMainDataBase, Integer> getCategoryMainDataBase(Application application) {
        if (categoryMainDataBaseDao == null) {
            categoryMainDataBaseDao = DatabaseHelper.getInstance(application).getRuntimeExceptionDao(CategoryMainDataBase.class);
        }

        return categoryMainDataBaseDao;
    }

    public static void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTable(connectionSource, CategoryMainDataBase.class);
    }

    /**
     * Drops the table, ignoring the error if it is missing, then recreates it, whatever the
     * version numbers, so every stored row is lost on upgrade.
     */
    public static void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        TableUtils.dropTable(connectionSource, CategoryMainDataBase.class, true);

        onCreate(db, connectionSource);
    }

    public static final Parcelable.Creator<CategoryMainDataBase> CREATOR = new Parcelable.Creator<CategoryMainDataBase>() {
        @Override
        public CategoryMainDataBase createFromParcel(Parcel source) {
            return new CategoryMainDataBase(source);
        }

        @Override
        public CategoryMainDataBase[] newArray(int size) {
            return new CategoryMainDataBase[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    public String getCode() {
        return code;
    }

    public String getId() {
        return id;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public void setId(String id) {
        this.id = id;
    }

    /**
     * Writes id then code; the Parcel constructor reads them back in the same order.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeString(code);
    }

    /**
     * Builds a row directly from its two values; the no-arg constructor is the one ORMLite uses
     * when it reads rows.
     */
    public CategoryMainDataBase(String id, String code) {
        this.id = id;
        this.code = code;
    }

    public CategoryMainDataBase(Parcel parcel) {
        this.id = parcel.readString();
        this.code = parcel.readString();
    }
}
