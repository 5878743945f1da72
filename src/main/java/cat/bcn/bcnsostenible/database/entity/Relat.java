/*
 * Maps a relat row in the "relat" table that links to a User and a Punt, with its title and text
 * kept in a separate "relat_content" table through the nested Content class. Fields carry Gson
 * names for snake_case JSON keys and ORMLite column annotations, so the same object is filled from
 * JSON, saved, queried and passed between Android components as a Parcelable. The static onCreate
 * and onUpgrade hooks manage both tables together, and getRelatDao hands out one cached DAO.
 */
package cat.bcn.bcnsostenible.database.entity;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import cat.bcn.bcnsostenible.database.entity.common.User;

import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import com.google.gson.annotations.SerializedName;

import app.data.DatabaseHelper;

import java.sql.SQLException;

@DatabaseTable(tableName = "relat")
public class Relat implements Parcelable {

    public static final Creator<Relat> CREATOR = new Creator<Relat>() {
        public Relat createFromParcel(Parcel in) {
            return new Relat(in);
        }

        public Relat[] newArray(int size) {
            return new Relat[size];
        }
    };
    public static RuntimeExceptionDao<Relat, Integer> relatDao = null;
    /**
     * Local key generated by the database on insert; it is separate from the string _id column and
     * is not written to the parcel.
     */
    @DatabaseField(generatedId = true)
    public int id;
    @DatabaseField
    public String _id;
    @DatabaseField
    public boolean active;
    /**
     * foreignAutoCreate inserts the Content row when this relat is created if the Content has no
     * id yet, and foreignAutoRefresh loads its title and text whenever the relat is queried; the
     * same settings apply to user and punt below.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public Content content;
    @DatabaseField
    public long created;
    @DatabaseField
    public long updated;
    @DatabaseField
    public String language;
    @DatabaseField
    public int likes;
    @DatabaseField
    @SerializedName("model_class")
    public String modelClass;
    @DatabaseField
    @SerializedName("model_name")
    public String modelName;
    @DatabaseField
    @SerializedName("owner_id")
    public String ownerId;
    @DatabaseField
    @SerializedName("punt_id")
    public String puntId;
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public User user;
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public Punt punt;

    public Relat() {
    }

    /**
     * Built once from the first Application passed, then the same DAO is returned on every later
     * call.
     */
    public static RuntimeExceptionDao<Relat, Integer> getRelatDao(Application application) {
        if (relatDao == null) {
            relatDao = DatabaseHelper.getInstance(application).getRuntimeExceptionDao(Relat.class);
        }
        return relatDao;
    }

    /**
     * Creates the content table before the relat table; the user and punt tables that relat also
     * references are not created here.
     */
    public static void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTable(connectionSource, Content.class);
        TableUtils.createTable(connectionSource, Relat.class);
    }

    /**
     * Drops relat and then content, ignoring missing tables, and recreates both empty, so all
     * stored relats are lost on any upgrade; the version numbers are not consulted.
     */
    public static void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        TableUtils.dropTable(connectionSource, Relat.class, true);
        TableUtils.dropTable(connectionSource, Content.class, true);
        onCreate(database, connectionSource);
    }

    public Content getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }

    public int getId() {
        return id;
    }

    public String getLanguage() {
        return language;
    }

    public int getLikes() {
        return likes;
    }

    public String getModelClass() {
        return modelClass;
    }

    public String getModelName() {
        return modelName;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public Punt getPunt() {
        return punt;
    }

    public String getPuntId() {
        return puntId;
    }

    public long getUpdated() {
        return updated;
    }

    public User getUser() {
        return user;
    }

    public String get_id() {
        return _id;
    }

    public boolean isActive() {
        return active;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setModelClass(String modelClass) {
        this.modelClass = modelClass;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setPunt(Punt punt) {
        this.punt = punt;
    }

    public void setPuntId(String puntId) {
        this.puntId = puntId;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public void setUser(User user) {
        this.user = user;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Write order must match the Relat(Parcel) constructor read for read, and the generated id is
     * not written, so an unparcelled copy has id 0. active travels as one byte: true writes 1, and
     * the reader turns any nonzero byte back into true.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeParcelable(this.content, flags);
        dest.writeLong(this.created);
        dest.writeLong(this.updated);
        dest.writeString(this.language);
        dest.writeInt(this.likes);
        dest.writeString(this.modelClass);
        dest.writeString(this.modelName);
        dest.writeString(this.ownerId);
        dest.writeParcelable(this.punt, 0);
        dest.writeString(this.puntId);
        dest.writeParcelable(this.user, 0);
    }

    /**
     * Reads fields in exactly the order writeToParcel wrote them; each nested object is rebuilt
     * with its own class loader so its CREATOR can be found.
     */
    public Relat(Parcel in) {
        this._id = in.readString();
        this.active = in.readByte() != 0;
        this.content = in.readParcelable(Content.class.getClassLoader());
        this.created = in.readLong();
        this.updated = in.readLong();
        this.language = in.readString();
        this.likes = in.readInt();
        this.modelClass = in.readString();
        this.modelName = in.readString();
        this.ownerId = in.readString();
        this.punt = in.readParcelable(Punt.class.getClassLoader());
        this.puntId = in.readString();
        this.user = in.readParcelable(User.class.getClassLoader());
    }

    /**
     * Title and text of a relat, stored as its own row with a generated id that Relat.content
     * references.
     */
    @DatabaseTable(tableName = "relat_content")
    public static class Content implements Parcelable {

        public static final Creator<Content> CREATOR = new Creator<Content>() {
            public Content createFromParcel(Parcel in) {
                return new Content(in);
            }

            public Content[] newArray(int size) {
                return new Content[size];
            }
        };
        @DatabaseField(generatedId = true)
        public int id;
        @DatabaseField
        public String title;
        @DatabaseField
        public String text;

        public Content() {
        }

        public String getText() {
            return text;
        }

        public String getTitle() {
            return title;
        }

        public void setText(String text) {
            this.text = text;
        }

        public void setTitle(String title) {
            this.title = title;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Only title and text are parcelled, so the read-back copy has id 0 and no longer carries
         * the key of its stored row.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.title);
            dest.writeString(this.text);
        }


        public Content(Parcel in) {
            this.title = in.readString();
            this.text = in.readString();
        }

    }

}
