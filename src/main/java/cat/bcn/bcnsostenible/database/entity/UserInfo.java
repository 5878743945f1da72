/*
 * Stores a user profile response as a UserInfo row in "user_info". The row is keyed by a string
 * the caller supplies, holds a result string and links to an AppUser row in "app_user", whose
 * profile in turn links to a Content row in "user_info_content" with alias and name. Gson names on
 * AppUser map snake_case JSON keys, ORMLite annotations map the three tables, and all three
 * classes are Parcelable for passing between components. onCreate and onUpgrade manage the three
 * tables together, and getUserInfoDao hands out one cached DAO.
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

import com.google.gson.annotations.SerializedName;

import app.data.DatabaseHelper;

import java.sql.SQLException;

@DatabaseTable(tableName = "user_info")
public class UserInfo implements Parcelable {

    public static final Creator<UserInfo> CREATOR = new Creator<UserInfo>() {
        public UserInfo createFromParcel(Parcel in) {
            return new UserInfo(in);
        }

        public UserInfo[] newArray(int size) {
            return new UserInfo[size];
        }
    };
    public static RuntimeExceptionDao<UserInfo, Integer> UserInfoDao = null;
    /**
     * With id = true the key is not generated, so a string must be assigned before the row is
     * created; it is not parcelled, so unparcelled copies have it null.
     */
    @DatabaseField(id = true)
    public String id;
    @DatabaseField
    public String result;
    /**
     * The linked AppUser is inserted along with this row when it has no id yet, and fully loaded
     * when this row is queried.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public AppUser user;

    public UserInfo() {
    }

    /**
     * Built once from the first Application passed and reused afterwards regardless of the
     * argument.
     */
    public static RuntimeExceptionDao<UserInfo, Integer> getUserInfoDao(Application application) {
        if (UserInfoDao == null) {
            UserInfoDao = DatabaseHelper.getInstance(application).getRuntimeExceptionDao(UserInfo.class);
        }
        return UserInfoDao;
    }

    /**
     * Content here resolves to the nested UserInfo.Content, not Relat.Content; the tables are
     * created in the order app_user, user_info_content, user_info.
     */
    public static void onCreate(SQLiteDatabase database, ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTable(connectionSource, AppUser.class);
        TableUtils.createTable(connectionSource, Content.class);
        TableUtils.createTable(connectionSource, UserInfo.class);
    }

    /**
     * Drops all three tables, ignoring absent ones, then recreates them empty, so stored user info
     * is lost on every upgrade whatever the versions.
     */
    public static void onUpgrade(SQLiteDatabase database, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        TableUtils.dropTable(connectionSource, AppUser.class, true);
        TableUtils.dropTable(connectionSource, Content.class, true);
        TableUtils.dropTable(connectionSource, UserInfo.class, true);
        onCreate(database, connectionSource);
    }

    public String getResult() {
        return result;
    }

    public AppUser getUser() {
        return user;
    }

    public void setResult(String result) {
        this.result = result;
    }

    public void setUser(AppUser user) {
        this.user = user;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Must stay in step with UserInfo(Parcel): result first, then the AppUser in its own parcel
     * format.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.result);
        dest.writeParcelable(this.user, flags);
    }


    public UserInfo(Parcel in) {
        this.result = in.readString();
        this.user = in.readParcelable(AppUser.class.getClassLoader());
    }

    @DatabaseTable(tableName = "user_info_content")
    public static class Content implements Parcelable {

        public static final Creator<Content> CREATOR = new Creator<Content>() {
            public Content createFromParcel(Parcel in) {
                return new Content(in);
            }

            public Content[] newArray(int size) {
                return new Content[size];
            }
        };
        /**
         * String key that the caller must set before insert, since it is not generated; the parcel
         * constructor leaves it null.
         */
        @DatabaseField(id = true)
        public String id;
        @DatabaseField
        public String alias;
        @DatabaseField
        public String name;

        public Content() {
        }

        public String getAlias() {
            return alias;
        }

        public String getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public void setAlias(String alias) {
            this.alias = alias;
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

        /**
         * Only alias and name are parcelled, so the read-back copy has no id.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.alias);
            dest.writeString(this.name);
        }

        public Content(Parcel in) {
            this.alias = in.readString();
            this.name = in.readString();
        }

    }

    @DatabaseTable(tableName = "app_user")
    public static class AppUser implements Parcelable {

        public static final Creator<AppUser> CREATOR = new Creator<AppUser>() {
            public AppUser createFromParcel(Parcel in) {
                return new AppUser(in);
            }

            public AppUser[] newArray(int size) {
                return new AppUser[size];
            }
        };
        /**
         * Generated local key, kept apart from the string _id column; unlike Relat, AppUser does
         * carry this id through the parcel.
         */
        @DatabaseField(generatedId = true)
        public int id;
        @DatabaseField
        public String _id;
        @DatabaseField
        @SerializedName("file_id")
        public String fileId;
        @DatabaseField
        public int followers;
        @DatabaseField
        @SerializedName("fotografies_count")
        public int fotografiesCount;
        @DatabaseField
        public String image;
        @DatabaseField
        public String name;
        @DatabaseField
        @SerializedName("relats_count")
        public int relatsCount;
        @DatabaseField
        public String role;
        /**
         * Auto-created with the user when the Content has no id, and loaded in full when the user
         * is queried.
         */
        @DatabaseField(foreign = true, foreignAutoRefresh = true, foreignAutoCreate = true)
        public Content content;
        /**
         * Foreign without auto-refresh, so a queried AppUser holds a PuntFotografia with only its
         * id set; null leaves the column empty.
         */
        @DatabaseField(canBeNull = true, foreign = true)
        public Punt.PuntFotografia puntFotografia;

        /**
         * With Gson's default settings transient fields are skipped, so these two are never filled
         * from or written to JSON.
         */
        @DatabaseField
        public transient String userEmail;
        @DatabaseField
        public transient String userPwd;

        public AppUser() {
        }

        public Content getContent() {
            return content;
        }

        public String getFileId() {
            return fileId;
        }

        public int getFollowers() {
            return followers;
        }

        public int getFotografiesCount() {
            return fotografiesCount;
        }

        public String getImage() {
            return image;
        }

        public String getName() {
            return name;
        }

        public Punt.PuntFotografia getPuntFotografia() {
            return puntFotografia;
        }

        public int getRelatsCount() {
            return relatsCount;
        }

        public String getRole() {
            return role;
        }

        public String getUserEmail() {
            return userEmail;
        }

        public String getUserPwd() {
            return userPwd;
        }

        public String get_id() {
            return _id;
        }

        public void setContent(Content content) {
            this.content = content;
        }

        public void setFileId(String fileId) {
            this.fileId = fileId;
        }

        public void setFollowers(int followers) {
            this.followers = followers;
        }

        public void setFotografiesCount(int fotografiesCount) {
            this.fotografiesCount = fotografiesCount;
        }

        public void setImage(String image) {
            this.image = image;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setPuntFotografia(Punt.PuntFotografia puntFotografia) {
            this.puntFotografia = puntFotografia;
        }

        public void setRelatsCount(int relatsCount) {
            this.relatsCount = relatsCount;
        }

        public void setRole(String role) {
            this.role = role;
        }

        public void setUserEmail(String userEmail) {
            this.userEmail = userEmail;
        }

        public void setUserPwd(String userPwd) {
            this.userPwd = userPwd;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * puntFotografia, userEmail and userPwd are not parcelled, so they are null
         * in the copy read back.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Write order differs from field declaration order; AppUser(Parcel) reads in this same
            // sequence, and any added field must go into both at the same position.
            dest.writeInt(this.id);
            dest.writeString(this._id);
            dest.writeString(this.fileId);
            dest.writeInt(this.followers);
            dest.writeInt(this.fotografiesCount);
            dest.writeInt(this.relatsCount);
            dest.writeString(this.role);
            dest.writeParcelable(this.content, flags);
            dest.writeString(this.image);
            dest.writeString(this.name);
        }


        /**
         * Mirrors writeToParcel step by step; for example followers, fotografiesCount and
         * relatsCount are three consecutive ints, so swapping any two reads would quietly exchange
         * the counts.
         */
        public AppUser(Parcel in) {
            this.id = in.readInt();
            this._id = in.readString();
            this.fileId = in.readString();
            this.followers = in.readInt();
            this.fotografiesCount = in.readInt();
            this.relatsCount = in.readInt();
            this.role = in.readString();
            this.content = in.readParcelable(Content.class.getClassLoader());
            this.image = in.readString();
            this.name = in.readString();
        }


    }

}
