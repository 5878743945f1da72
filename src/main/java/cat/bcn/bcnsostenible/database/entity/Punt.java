/*
 * Defines the model of a point as it is read from JSON through the SerializedName keys, stored in
 * SQLite by ORMLite and sent between Android components as a Parcel, together with its nested
 * photo, content, import and DAO types. PuntDao saves a point's photos, categories, relats and
 * itinerari links first, then the point row. writeToParcel and the Parcel constructor must handle
 * the same fields in the same order. The static DAO fields are created lazily on first request and
 * then shared by every caller. Table setup and upgrade go through the static onCreate and
 * onUpgrade methods, which drop and rebuild tables rather than migrate them.
 */
package cat.bcn.bcnsostenible.database.entity;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import app.utils.AppUtils;

import cat.bcn.bcnsostenible.database.entity.common.ContentDescriptionItem;
import cat.bcn.bcnsostenible.database.entity.common.Location;
import cat.bcn.bcnsostenible.database.entity.common.PuntItinerariRel;
import cat.bcn.bcnsostenible.database.entity.common.Xarxes;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import app.callbacks.SustainablePoint;

import app.data.DatabaseHelper;

import com.javadocmd.simplelatlng.LatLng;
import com.javadocmd.simplelatlng.LatLngTool;
import com.javadocmd.simplelatlng.util.LengthUnit;

import java.io.Serializable;
import java.lang.ref.WeakReference;
import java.sql.SQLException;
import java.util.Collection;

/**
 * Mapped to table punt. The methods marked Override below implement SustainablePoint.
 */
@DatabaseTable(tableName = "punt")
public class Punt implements Parcelable, SustainablePoint, Serializable{

    /**
     * Equals the default ORMLite column name of the fav field below, so it can be used when
     * building queries.
     */
    public static final String FIELD_FAV = "fav";

    /**
     * Shared DAO instance, set by getPuntDao on its first successful creation and reused after
     * that.
     */
    public static PuntDao puntDao;

    /**
     * Creates the DAO lazily. If PuntDao.newInstance throws, the stack trace is printed and null
     * is returned; the field stays null, so the next call tries again.
     */
    public static PuntDao getPuntDao(Application application) {
        if(puntDao == null) {
            try {
                puntDao = PuntDao.newInstance(application);
            } catch (SQLException e) {
                e.printStackTrace();
            }
        }

        return puntDao;
    }

    public static void onCreate(SQLiteDatabase db, ConnectionSource connectionSource)
        throws SQLException
    {
        // Creates the content and photo tables before the point table. Any exception from
        // TableUtils reaches the caller through the declared SQLException.
        TableUtils.createTable(connectionSource,Content.class);
        TableUtils.createTable(connectionSource,PuntFotografia.class);
        TableUtils.createTable(connectionSource,Punt.class);
    }

    public static void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion)
        throws SQLException
    {
        // Drops with ignoreErrors set to true, so a missing table does not stop the upgrade. All
        // rows in these three tables are lost whatever the two version numbers are, and onCreate
        // then rebuilds the tables empty.
        TableUtils.dropTable(connectionSource, Punt.class, true);
        TableUtils.dropTable(connectionSource, Content.class, true);
        TableUtils.dropTable(connectionSource, PuntFotografia.class, true);
        onCreate(db, connectionSource);
    }

    public String getCategory() {
        // The category is the code of the first entry in iconesIds, so categories [A, B] give A's
        // code. A point with no categories gets the fixed fallback.
        if(getIconesIds() != null && getIconesIds().length > 0) {
            return getIconesIds()[0].getCode();
        } else {
            return "c";
        }
    }

    public Content getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }

    @Override
    public String getDirection() {
        // Reads through location without a null check, so a location must be set. getLatitude and
        // getLongitude instead fall back to 0.
        return getLocation().getAddress();
    }

    @Override
    public int getDistanceInMeters(double lat, double lng){
        // A point without coordinates yields 0, 0, so the distance is then measured to that
        // position. The int cast truncates: 152.9 m becomes 152.
        LatLng coordinateS = new LatLng(lat, lng);
        LatLng coordinateE = new LatLng(getLatitude(), getLongitude());

        // Haversine distance
        return (int) LatLngTool.distance(coordinateS, coordinateE, LengthUnit.METER);
    }

    /**
     * Has the same precondition as getDirection: location must not be null.
     */
    @Override
    public String getDistrict() {
        return getLocation().getDistricteText();
    }

    /**
     * Returns the district identifier, while getDistrict returns its display text. It reads the
     * field directly, so location must be set.
     */
    public String getDistrictId() {
        return location.getDistricte();
    }

    public Collection<PuntFotografia> getFotografies() {
        return fotografies;
    }

    public int getFotografiesCount() {
        return fotografiesCount;
    }

    /**
     * Copies the eager foreign collection into a new array on each call. It returns an empty array
     * when iconesIds is null, so callers can index or loop without a null check.
     */
    public PuntCategory[] getIconesIds() {
        return (iconesIds != null) ? iconesIds.toArray(new PuntCategory[0]) : new PuntCategory[0];
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public String getImage() {
        return image;
    }

    public Itinerari getItinerari() {
        return itinerari;
    }

    public Collection<Itinerari> getItineraris() {
        return itineraris;
    }

    public int getItinerarisCount() {
        return itinerarisCount;
    }

    /**
     * Returns 0 when the location or its coordinates are absent, so such points report 0, 0
     * instead of throwing.
     */
    public double getLatitude() {
        return (getLocation() != null && getLocation().getCoords() != null) ? getLocation().getCoords().getLat() : 0;
    }

    public int getLikes() {
        return likes;
    }

    public Location getLocation() {
        return location;
    }

    public double getLongitude() {
        return (getLocation() != null && getLocation().getCoords() != null) ? getLocation().getCoords().getLng() : 0;
    }

    /**
     * Builds a light summary from the image, the coordinates, a title taken from the content, the
     * category code from getCategory and the id. The code gets the same fallback as getCategory
     * when there are no categories.
     */
    @Override
    public MinPoint getMinPoint(Application application) {
        MinPoint minPoint = new MinPoint();
        minPoint.setImage(this.image);
        minPoint.setLat(getLatitude());
        minPoint.setLng(getLongitude());
        minPoint.setTitle(AppUtils.getContentTitle(content, application));
        minPoint.setCode(getCategory());
        minPoint.setId(getId());

        return minPoint;
    }

    public String getModelClass() {
        return modelClass;
    }

    public String getModelName() {
        return modelName;
    }

    @Override
    public String getNeighborhood() {
        return getLocation().getBarriText();
    }

    /**
     * The SustainablePoint counters map onto this class's own fields: narrations are relats,
     * routes are itineraris and photos are fotografies.
     */
    @Override
    public int getNumLikes() {
        return getLikes();
    }

    @Override
    public int getNumNarrations() {
        return getRelatsCount();
    }

    @Override
    public int getNumPhotos() {
        return getFotografiesCount();
    }

    @Override
    public int getNumRoutes() {
        return getItinerarisCount();
    }

    /**
     * Returns Punt.class even when called on a subclass instance, unlike getClass.
     */
    public Class<?> getOrigClass() {
        return Punt.class;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public Collection<Relat> getRelats() {
        return relats;
    }

    public int getRelatsCount() {
        return relatsCount;
    }

    /**
     * The language argument is not used here. The title comes from AppUtils.getContentTitle on the
     * content, the same way getMinPoint builds its title.
     */
    @Override
    public String getTitle(Application application, String language) {
        return AppUtils.getContentTitle(getContent(), application);
    }

    public long getUpdated() {
        return updated;
    }

    public Xarxes getXarxes() {
        return xarxes;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isFav() {
        return fav;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean isPromoted() {
        return promoted;
    }

    @Override
    public boolean isUserLikesIt() {
        return userLikesIt;
    }

    /**
     * Returns the same field as isLiked.
     */
    public boolean liked() {
        return liked;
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

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public void setFotografies(Collection<PuntFotografia> fotografies) {
        this.fotografies = fotografies;
    }

    public void setFotografiesCount(int fotografiesCount) {
        this.fotografiesCount = fotografiesCount;
    }

    public void setIconesIds(Collection<PuntCategory> iconesIds) {
        this.iconesIds = iconesIds;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setItinerari(Itinerari itinerari) {
        this.itinerari = itinerari;
    }

    public void setItineraris(Collection<Itinerari> itineraris) {
        this.itineraris = itineraris;
    }

    public void setItinerarisCount(int itinerarisCount) {
        this.itinerarisCount = itinerarisCount;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setLocation(Location location) {
        this.location = location;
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

    public void setPromoted(boolean promoted) {
        this.promoted = promoted;
    }

    public void setRelats(Collection<Relat> relats) {
        this.relats = relats;
    }

    public void setRelatsCount(int relatsCount) {
        this.relatsCount = relatsCount;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    public void setUserLikesIt(boolean userLikesIt) {
        this.userLikesIt = userLikesIt;
    }

    public void setXarxes(Xarxes xarxes) {
        this.xarxes = xarxes;
    }

    /**
     * Rebuilds a Punt through the Parcel constructor, which reads the fields in the order
     * writeToParcel wrote them.
     */
    public static final Parcelable.Creator<Punt> CREATOR = new Parcelable.Creator<Punt>() {

        @Override
        public Punt createFromParcel(Parcel source) {
            return new Punt(source);
        }

        @Override
        public Punt[] newArray(int size) {
            return new Punt[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order is a contract with the Parcel constructor: each value must be read back at
     * the same position with the same type. Adding a field means adding it to both methods at
     * matching places.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(id);
        dest.writeLong(created);
        dest.writeLong(updated);
        dest.writeInt(fotografiesCount);
        dest.writeInt(itinerarisCount);
        dest.writeInt(relatsCount);
        dest.writeInt(likes);
        // Booleans are stored as one byte, 1 for true and 0 for false. The reader treats any
        // non-zero byte as true.
        dest.writeByte((byte) (promoted ? 1 : 0));
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeByte((byte) (fav ? 1 : 0));
        dest.writeString(image);
        dest.writeByte((byte) (liked ? 1 : 0));

        dest.writeString(modelClass);
        dest.writeString(modelName);

        dest.writeString(ownerId);
        // Content is written with flags 0, while the later parcelables pass on the caller's flags.
        dest.writeParcelable(content, 0);
        // userLikesIt is written as an int rather than a byte. The reader compares it with 1, so
        // the two must stay in step.
        dest.writeInt(userLikesIt ? 1 : 0);
        // A null collection is sent as an empty array so the reader's createTypedArrayList has a
        // count to read. The receiving point then has an empty list, not null.
        if(iconesIds != null) {
            dest.writeTypedArray(iconesIds.toArray(new PuntCategory[0]), flags);
        } else {
            dest.writeTypedArray(new PuntCategory[0], flags);
        }

        // An empty itineraris list also takes the else branch, and both branches write a
        // zero-length array in that case.
        if(itineraris != null && !itineraris.isEmpty()) {
            dest.writeTypedArray(itineraris.toArray(new Itinerari[0]), flags);
        } else {
            dest.writeTypedArray(new Itinerari[0], flags);
        }
        dest.writeParcelable(location, flags);
        dest.writeParcelable(xarxes, flags);
        if(fotografies != null) {
            dest.writeTypedArray(fotografies.toArray(new PuntFotografia[0]), flags);
        } else {
            dest.writeTypedArray(new PuntFotografia[0], flags);
        }

    }

    /**
     * No-argument constructor that ORMLite and Gson use to instantiate objects before setting
     * their fields.
     */
    public Punt() {
    }

    /**
     * Reads in exactly the order of writeToParcel. relats and itinerari are not in the parcel and
     * stay null. liked, which has no database column, does travel through it.
     */
    public Punt(Parcel in) {
        this.id = in.readString();
        this.created = in.readLong();
        this.updated = in.readLong();
        this.fotografiesCount = in.readInt();
        this.itinerarisCount = in.readInt();
        this.relatsCount = in.readInt();
        this.likes = in.readInt();
        this.promoted = in.readByte() != 0;
        this.active = in.readByte() != 0;
        this.fav = in.readByte() != 0;
        this.image = in.readString();
        this.liked = in.readByte() != 0;
        this.modelClass = in.readString();
        this.modelName = in.readString();
        this.ownerId = in.readString();
        // Each nested parcelable is read with its own class's loader so the Parcel can instantiate
        // it.
        this.content = in.readParcelable(Content.class.getClassLoader());
        this.userLikesIt = (in.readInt() == 1) ? true : false;
        // createTypedArrayList returns an ArrayList, so after unparcelling these collections are
        // plain lists, not ORMLite foreign collections.
        this.iconesIds = in.createTypedArrayList(PuntCategory.CREATOR);
        this.itineraris = in.createTypedArrayList(Itinerari.CREATOR);
        this.location = in.readParcelable(Location.class.getClassLoader());
        this.xarxes = in.readParcelable(Xarxes.class.getClassLoader());
        this.fotografies = in.createTypedArrayList(PuntFotografia.CREATOR);

    }

    /**
     * Orders by ascending like count. A point with 3 likes against one with 5 gives -2, so it
     * sorts first.
     */
    @Override
    public int compareTo(SustainablePoint point) {
        return this.getNumLikes() - point.getNumLikes();
    }

    /**
     * Primary key taken from the JSON _id string. The DAO's createOrUpdate matches existing rows
     * by this value.
     */
    @DatabaseField(id = true)
    @SerializedName("_id")
    public String id;
    @DatabaseField
    public long created;
    @DatabaseField
    public long updated;
    @DatabaseField
    @SerializedName("fotografies_count")
    public int fotografiesCount;
    @DatabaseField
    @SerializedName("itineraris_count")
    public int itinerarisCount;
    @DatabaseField
    @SerializedName("relats_count")
    public int relatsCount;
    @DatabaseField
    public int likes;
    @DatabaseField
    public boolean promoted;
    @DatabaseField
    public boolean active;
    @DatabaseField
    public boolean fav;
    @DatabaseField
    public String image;
    /**
     * Has no database column, so it is not stored in SQLite. It is carried only in JSON and in
     * parcels.
     */
    public boolean liked;
    @DatabaseField
    @SerializedName("model_class")
    public String modelClass;
    @DatabaseField
    @SerializedName("model_name")
    public String modelName;

    @DatabaseField
    @SerializedName("owner_id")
    public String ownerId;
    /**
     * Foreign object. ORMLite inserts it when the point row is created if it has no id yet, and
     * loads it back when the point is queried.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public Content content;

    @DatabaseField
    @SerializedName("user_likes_it")
    public boolean userLikesIt;
    /**
     * Eager foreign collections are loaded together with each point. Their rows point back through
     * a punt field, which PuntDao.createOrUpdate sets before saving them.
     */
    @ForeignCollectionField(eager = true)
    @SerializedName("icones_ids")
    public Collection<PuntCategory> iconesIds;
    /**
     * PuntDao saves these through separate PuntItinerariRel rows, not by setting a back reference.
     */
    @ForeignCollectionField(eager = true)
    public Collection<Itinerari> itineraris;
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public Location location;
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public Xarxes xarxes;
    @ForeignCollectionField(eager = true)
    public Collection<Relat> relats;
    @ForeignCollectionField(eager = true)
    @SerializedName("fotografies")
    public Collection<PuntFotografia> fotografies;
    /**
     * Nullable foreign column without auto-refresh, so a loaded point holds an Itinerari with only
     * its id filled in.
     */
    @DatabaseField(canBeNull = true, foreign = true)
    public Itinerari itinerari;

    /**
     * Photo of a point, kept in its own table. The local integer id is generated by the database,
     * while _id keeps the string identifier from JSON.
     */
    @DatabaseTable(tableName = "punt_fotografia")
    public static class PuntFotografia implements Parcelable {

        @DatabaseField(generatedId = true)
        public int id;
        @DatabaseField
        public String _id;
        @DatabaseField(foreign = true, foreignAutoRefresh = true)
        @SerializedName("user")
        public UserInfo.AppUser user;

        @DatabaseField
        public String file_id;

        /**
         * Back reference that fills the punt column. PuntDao.createOrUpdate sets it just before
         * the photo is saved. It is left out of the parcel, so unparcelled photos have it null.
         */
        @DatabaseField(foreign = true, foreignAutoRefresh = true)
        public Punt punt;

        public String getFile_id() {
            return file_id;
        }

        public int getId() {
            return id;
        }

        public Punt getPunt() {
            return punt;
        }

        public UserInfo.AppUser getUser() {
            return user;
        }

        public String get_id() {
            return _id;
        }

        public void setFile_id(String file_id) {
            this.file_id = file_id;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setPunt(Punt punt) {
            this.punt = punt;
        }

        public void setUser(UserInfo.AppUser user) {
            this.user = user;
        }

        public void set_id(String _id) {
            this._id = _id;
        }

        public static final Creator<PuntFotografia> CREATOR = new Creator<PuntFotografia>() {

            @Override
            public PuntFotografia createFromParcel(Parcel source) {
                return new PuntFotografia(source);
            }

            @Override
            public PuntFotografia[] newArray(int size) {
                return new PuntFotografia[size];
            }
        };

        /**
         * Fetched from DatabaseHelper on the first call and cached in the static field at the end
         * of this class.
         */
        public static RuntimeExceptionDao<PuntFotografia, Integer> getPuntFotografiaDao(Application application) {
            if(puntFotografiaDao == null) {
                puntFotografiaDao = DatabaseHelper.getInstance(application).getRuntimeExceptionDao(PuntFotografia.class);
            }
            return puntFotografiaDao;
        }

        public static void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException {
            TableUtils.createTable(connectionSource, PuntFotografia.class);
        }

        /**
         * Drops this table, ignoring errors if it is absent, then recreates it empty.
         */
        public static void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
            TableUtils.dropTable(connectionSource, PuntFotografia.class, true);
            onCreate(db, connectionSource);
        }


        public PuntFotografia() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeString(_id);
            dest.writeParcelable(user, flags);
            dest.writeString(file_id);
        }

        public PuntFotografia(Parcel in) {
            this.id = in.readInt();
            this._id = in.readString();
            this.user = in.readParcelable(UserInfo.class.getClassLoader());
            this.file_id = in.readString();
        }

        public static RuntimeExceptionDao<PuntFotografia, Integer> puntFotografiaDao;
    }

    /**
     * Contact details plus descriptions for ca, es and en, stored in punt_content. Each
     * description item is a foreign row that ORMLite auto-creates and auto-refreshes.
     */
    @DatabaseTable(tableName = "punt_content")
    public static class Content implements Parcelable {

        @DatabaseField(generatedId = true)
        public int id;
        @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
        public ContentDescriptionItem ca;
        @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
        public ContentDescriptionItem es;
        @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
        public ContentDescriptionItem en;
        @DatabaseField
        public String tel;
        @DatabaseField
        public String mail;
        @DatabaseField
        public String web;
        @DatabaseField
        public String observacions;

        public ContentDescriptionItem getCa() {
            return ca;
        }

        public ContentDescriptionItem getEn() {
            return en;
        }

        public ContentDescriptionItem getEs() {
            return es;
        }

        public String getMail() {
            return mail;
        }

        public String getObservacions() {
            return observacions;
        }

        public String getTel() {
            return tel;
        }

        public String getWeb() {
            return web;
        }
        public void setCa(ContentDescriptionItem ca) {
            this.ca = ca;
        }



        public void setEn(ContentDescriptionItem en) {
            this.en = en;
        }



        public void setEs(ContentDescriptionItem es) {
            this.es = es;
        }



        public void setMail(String mail) {
            this.mail = mail;
        }

        public void setObservacions(String observacions) {
            this.observacions = observacions;
        }


        public void setTel(String tel) {
            this.tel = tel;
        }



        public void setWeb(String web) {
            this.web = web;
        }

        public static final Creator<Content> CREATOR = new Creator<Content>() {

            @Override
            public Content createFromParcel(Parcel source) {
                return new Content(source);
            }

            @Override
            public Content[] newArray(int size) {
                return new Content[size];
            }
        };

        public Content() {}

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(id);
            dest.writeParcelable(ca, 0);
            dest.writeParcelable(es, 0);
            dest.writeParcelable(en, 0);
            dest.writeString(tel);
            dest.writeString(mail);
            dest.writeString(web);
            dest.writeString(observacions);
        }

        public Content(Parcel in) {
            this.id = in.readInt();
            this.ca = in.readParcelable(ContentDescriptionItem.class.getClassLoader());
            this.es = in.readParcelable(ContentDescriptionItem.class.getClassLoader());
            this.en = in.readParcelable(ContentDescriptionItem.class.getClassLoader());
            this.tel = in.readString();
            this.mail = in.readString();
            this.web = in.readString();
            this.observacions = in.readString();
        }
    }

    /**
     * DAO for points that writes a point's related rows before the point itself.
     */
    public static class PuntDao extends RuntimeExceptionDao<Punt, Integer> {

        public PuntDao(Application application, Dao<Punt, Integer> dao) {
            super(dao);
            this.applicationWeakReference = new WeakReference<Application>(application);
        }

        /**
         * Wraps the ORMLite Dao obtained from DatabaseHelper. An SQLException from getDao reaches
         * the caller, and getPuntDao catches it.
         */
        public static PuntDao newInstance(Application application) throws SQLException {
            return new PuntDao(application, DatabaseHelper.getInstance(application).getDao(Punt.class));
        }

        /**
         * Returns only the status of the point row; the results of saving related rows are
         * discarded.
         */
        @Override
        public CreateOrUpdateStatus createOrUpdate(Punt data) {
            // One try covers all four loops, so an exception skips every remaining save in that
            // loop and in all the loops after it.
            try {
                // getFotografies may return null, in which case this loop is skipped and each
                // category, relat or itinerari is still saved; the catch below still lets the point
                // itself be written.
                if (data.getFotografies() != null) for (PuntFotografia puntFotografia : data.getFotografies()) {
                    // Each photo gets its back reference before it is saved, so its punt column
                    // holds this point's id.
                    puntFotografia.setPunt(data);
                    PuntFotografia.getPuntFotografiaDao(applicationWeakReference.get()).createOrUpdate(puntFotografia);
                }

                // getIconesIds returns an empty array for a null collection, so this loop needs no
                // null check.
                for (PuntCategory puntCategory : data.getIconesIds()) {
                    puntCategory.setPunt(data);
                    PuntCategory.getPuntCategoryDao(applicationWeakReference.get()).createOrUpdate(puntCategory);
                }

                // relats is read straight from the field; a null value skips the relats, and
                // itineraris are still saved.
                if (data.relats != null) for (Relat relat : data.relats) {
                    relat.setPunt(data);
                    Relat.getRelatDao(applicationWeakReference.get()).createOrUpdate(relat);
                }

                // Each itinerari is saved on its own and then linked by a PuntItinerariRel join
                // row built from the point and the itinerari.
                if (data.getItineraris() != null) for (Itinerari itinerari : data.getItineraris()) {
                    Itinerari.getItinerariDao(applicationWeakReference.get()).createOrUpdate(itinerari);
                    PuntItinerariRel.getPuntItinerariRelsDao(applicationWeakReference.get()).createOrUpdate(new PuntItinerariRel(data, itinerari));
                }

            } catch (Exception ex) {
                // Failures on related rows are ignored; the punt itself is still saved
            }

            // The point is saved last. Its content, location and xarxes fields are auto-created by
            // ORMLite when the row is created.
            return super.createOrUpdate(data);

        }


        /**
         * Held weakly, so this DAO, which is stored in a static field, does not by itself keep the
         * Application reachable. createOrUpdate reads it for every related DAO lookup.
         */
        public WeakReference<Application> applicationWeakReference;
    }

    /**
     * Import record stored in punt_import. Its integer key is assigned by the caller, not
     * generated.
     */
    @DatabaseTable(tableName = "punt_import")
    public static class Import implements Parcelable {

        public int getId() {
            return id;
        }

        public String getType() {
            return type;
        }

        public boolean isValidated() {
            return validated;
        }

        public void setId(int id) {
            this.id = id;
        }

        public void setType(String type) {
            this.type = type;
        }

        public void setValidated(boolean validated) {
            this.validated = validated;
        }

        public static final Creator<Import> CREATOR = new Creator<Import>() {

            @Override
            public Import createFromParcel(Parcel source) {
                return new Import(source);
            }

            @Override
            public Import[] newArray(int size) {
                return new Import[size];
            }
        };

        public Import() {
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeByte((byte) (validated ? 1 : 0));
            dest.writeInt(id);
            dest.writeString(type);
        }

        public Import(Parcel in) {
            this.validated = in.readByte() != 0;
            this.id = in.readInt();
            this.type = in.readString();
        }

        @DatabaseField
        public boolean validated;
        @DatabaseField(id = true)
        public int id;
        @DatabaseField
        public String type;
    }


}
