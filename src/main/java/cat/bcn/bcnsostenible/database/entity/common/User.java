/*
 * Maps the author record to an ORMLite table and to a Parcel. The static onCreate and onUpgrade
 * build the table from the annotated fields, and onUpgrade rebuilds it from scratch.
 */
package cat.bcn.bcnsostenible.database.entity.common;

import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import java.sql.SQLException;

/**
 * Author of a picture or a relat, as the server sends it ("_id", "name", "image"); stored in table
 * "user" through the relat's foreign key, with a generated row id.
 */
@DatabaseTable(tableName = "user")
public class User implements Parcelable {

    public static final Creator<User> CREATOR = new Creator<User>() {
        public User createFromParcel(Parcel in) {
            return new User(in);
        }

        public User[] newArray(int size) {
            return new User[size];
        }
    };

    /**
     * Local key that ORMLite assigns on insert, 0 before that. It is separate from the server's
     * id, which is an ordinary column without a unique constraint.
     */
    @DatabaseField(generatedId = true)
    public int rowId;
    @DatabaseField
    @SerializedName("_id")
    public String id;
    @DatabaseField
    public String name;
    @DatabaseField
    public String image;

    public User() {
    }

    /**
     * Reads rowId as an int first, then the three strings, matching writeToParcel. A change to
     * either order must be made in the other as well.
     */
    public User(Parcel in) {
        this.rowId = in.readInt();
        this.id = in.readString();
        this.name = in.readString();
        this.image = in.readString();
    }

    public static void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTable(connectionSource, User.class);
    }

    public static void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        // Drops the table, ignoring the error if it does not exist, then recreates it. Every
        // stored user row is therefore lost on any version change.
        TableUtils.dropTable(connectionSource, User.class, true);
        onCreate(db, connectionSource);
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setName(String name) {
        this.name = name;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(rowId);
        dest.writeString(id);
        dest.writeString(name);
        dest.writeString(image);
    }
}
