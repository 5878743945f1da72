/*
 * Represents an itinerary both as an ORMLite row in table itinerari and as a Gson-mapped,
 * Parcelable object exposed through SustainablePoint. Only annotated fields are stored. The
 * points, categories and referenced Punt come back through ORMLite relations, while firstPoi, seo,
 * content and liked exist only in memory, filled by JSON parsing, setters or unparcelling.
 * Location, address, district and neighbourhood lookups all read through firstPoi. The static
 * onCreate and onUpgrade hooks build and rebuild the itinerari and itinerari_content tables, and
 * getItinerariDao hands out one cached DAO; the nested Content holds per-language description
 * items plus category code, status and type.
 */
package cat.bcn.bcnsostenible.database.entity;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import app.data.DatabaseHelper;

import app.utils.AppUtils;

import cat.bcn.bcnsostenible.database.entity.common.ContentDescriptionItem;
import cat.bcn.bcnsostenible.database.entity.common.Seo;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DataType;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.field.ForeignCollectionField;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import app.callbacks.SustainablePoint;

import java.sql.SQLException;
import java.util.Collection;

/**
 * Model a Itinerary
 */
@DatabaseTable(tableName = "itinerari")
public class Itinerari implements Parcelable, SustainablePoint {

    /**
     * Supplied primary key, not generated by the database; rows are identified by this string.
     */
    @DatabaseField(id = true)
    public String _id ;

    @DatabaseField
    public boolean active;
    @DatabaseField
    public String image;
    @DatabaseField
    @SerializedName("model_name")
    public String model_name;
    @DatabaseField
    @SerializedName("order_id")
    public int orderId ;
    @DatabaseField
    @SerializedName("owner_id")
    public String ownerId ;
    @DatabaseField
    @SerializedName("parent_id")
    public String parentId ;
    @DatabaseField
    public long created ;
    @DatabaseField
    public long update;
    @DatabaseField
    public int likes;
    public boolean liked;

    @DatabaseField
    public boolean fav;
    /**
     * Stored with DataType.SERIALIZABLE, so the whole array goes into one column as
     * Java-serialized bytes and comes back as a new array; individual ids cannot be queried in
     * SQL.
     */
    @DatabaseField( dataType = DataType.SERIALIZABLE )
    @SerializedName("punts_ids")
    public String [] puntsIds ;
    @DatabaseField
    @SerializedName("model_class")
    public String modelClass ;

    /**
     * Filled from the JSON key first_poi and by unparcelling, never by ORMLite. Every
     * location-based getter below dereferences it and its location.
     */
    @SerializedName("first_poi")
    public Punt firstPoi ;

    /**
     * Only the Punt id is stored in this row; foreignAutoRefresh makes each query load the full
     * Punt as well.
     */
    @DatabaseField(foreign = true, foreignAutoRefresh = true )
    public Punt punt ;


    /**
     * seo and content have no database column, so an Itinerari loaded from the table has both
     * null; nothing in this class stores a reference to a Content row.
     */
    public Seo seo ;
    public Content content;

    /**
     * Eager foreign collection: each query of an Itinerari also selects the matching Punt rows,
     * found through Punt's foreign field pointing back to this table.
     */
    @ForeignCollectionField (eager = true )
    public Collection<Punt> punts ;  // Inverse foreign collection
    /**
     * Filled from itinerari_category rows whose itinerari column holds this _id, and also loaded
     * eagerly on every query.
     */
    @ForeignCollectionField ( eager = true)
    public Collection<ItinerariCategory> categories;


    /**
     * ORMLite needs a no-argument constructor to build objects from rows, and Gson uses it when
     * present.
     */
    public Itinerari(){}

    /**
    * Static methods for DataBase
    */


    public static RuntimeExceptionDao<Itinerari, Integer> itinerariDao = null ;
    /**
     * Lazily builds the DAO once from the DatabaseHelper singleton and caches it in the static
     * field; later calls return the cached DAO and ignore app.
     */
    public static RuntimeExceptionDao<Itinerari, Integer> getItinerariDao(Application app ) {
        if (itinerariDao == null) {
            DatabaseHelper helper = DatabaseHelper.getInstance(app) ;
            itinerariDao = helper.getRuntimeExceptionDao( Itinerari.class );
        }
        return itinerariDao;
    }
    /**
     * ORMLite's createTable issues a plain CREATE TABLE and fails if the table exists, so this
     * runs only on a fresh database or after onUpgrade has dropped both tables.
     */
    public static void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException {
        //Create
        TableUtils.createTable(connectionSource, Itinerari.Content.class  );
        TableUtils.createTable(connectionSource, Itinerari.class  );
    }
    /**
     * Upgrades by dropping and recreating whatever the versions, so every stored itinerary and
     * content row is lost; ignoreErrors true keeps a missing table from throwing.
     */
    public static void onUpgrade( SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion ) throws SQLException {
        TableUtils.dropTable( connectionSource, Itinerari.class, true );
        TableUtils.dropTable( connectionSource, Itinerari.Content.class, true );
        onCreate( db, connectionSource);
    }

    /**
     * Never returns null: a null categories collection gives an empty array, and three loaded
     * categories give an array of length 3 in the collection's iteration order.
     */
    public ItinerariCategory [] getIconesIds() {
        ItinerariCategory [] icones ;
        if ( categories != null) {
            icones = categories.toArray(new ItinerariCategory[0]);
        } else {
            icones = new ItinerariCategory[0] ;
        }
        return icones ;
    }

    public Collection<ItinerariCategory> getCategories() {
        return categories;
    }

    /**
     * Needs firstPoi to be set, which JSON parsing and unparcelling do. It is not stored, so it
     * is null after a database load, and this then throws. Falls back to "c"
     * when the first point has no icons.
     */
    public String getCategory(){
        // Only the first icon's code counts; any later icons of the first point are ignored.
        if ( firstPoi.getIconesIds() != null  && firstPoi.getIconesIds().length > 0) {
            return firstPoi.getIconesIds()[0].getCode();
        }
        return "c";
    }



    public Content getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }

    @Override
    public String getId() {
        return _id;
    }

    @Override
    public String getImage() {
        return image;
    }

    /**
     * Reads through firstPoi, its location and its coordinates with no null checks, so any missing
     * link throws NullPointerException; getLongitude, getDirection, getDistrict and
     * getNeighborhood follow the same chain.
     */
    public double getLatitude() {
        return firstPoi.getLocation().getCoords().getLat();
    }

    public int getLikes() {
            return likes;
    }

    public double getLongitude() {
        return firstPoi.getLocation().getCoords().getLng();
    }

    public String getModelClass() {
        return modelClass;
    }

    public String getModel_name() {
        return model_name;
    }

    @Override
    public String getDirection() {
        return firstPoi.getLocation().getAddress();
    }

    @Override
    public int getNumLikes(){
        return getLikes();
    }
    @Override
    public int getNumPhotos(){
        return getLikes();
    }

    @Override
    public int getNumNarrations(){
        return 0;
    }

    public int getOrderId() {
        return orderId;
    }

    public Class<?> getOrigClass() {
        return Itinerari.class;
    }

    public String getOwnerId() {
        return ownerId;
    }

    public String getParentId() {
        return parentId;
    }

    public Collection<Punt> getPunts() {
        return punts;
    }

    public String[] getPuntsIds() {
        return puntsIds;
    }

    @Override
    public int getNumRoutes(){
        return 0 ;
    }

    public Seo getSeo() {
        return seo;
    }

    @Override
    public String getTitle(Application app , String lang){
        return AppUtils.getContentTitle(getContent(),app) ;
    }

    public long getUpdate() {
        return update;
    }

    public String get_id() {
        return _id;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isLiked() {
        return liked;
    }

    public boolean liked() {
        return liked;
    }

    public boolean isFav() {
        return fav;
    }

    @Override
    public boolean isUserLikesIt(){
        return false ;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setCategories(Collection<ItinerariCategory> categories) {
        this.categories = categories;
    }

    public void setContent(Content content) {
        this.content = content ;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setFav(boolean fav) {
        this.fav = fav;
    }

    public void setImage(String image) {
        this.image = image;
    }

    public void setLiked(boolean liked) {
        this.liked = liked;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public void setModelClass(String modelClass) {
        this.modelClass = modelClass;
    }

    public void setModel_name(String model_name) {
        this.model_name = model_name;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setPunts(Collection<Punt> punts) {
        this.punts = punts;
    }

    public void setPuntsIds(String[] puntsIds) {
        this.puntsIds = puntsIds;
    }

    public void setSeo(Seo seo) {
        this.seo = seo;
    }

    public void setUpdate(long update) {
        this.update = update;
    }

    public void set_id(String _id) {
        this._id = _id;
    }

    @Override
    public String getDistrict() {
        return firstPoi.getLocation().getDistricteText();
    }

    /**
     * Always the empty string, independent of firstPoi.
     */
    public String getDistrictId() {
        return "";
    }

    @Override
    public String getNeighborhood() {
        return firstPoi.getLocation().getBarriText();
    }



    @Override
    public MinPoint getMinPoint(Application app) {
        return null;
    }

    @Override
    public int getDistanceInMeters(double latitude, double longitude) {
        return 0;
    }

    @Override
    public int compareTo(SustainablePoint sustainablePoint) {
        if ( getNumLikes() == sustainablePoint.getNumLikes() ){
            return 0 ;
        } else if (getNumLikes() > sustainablePoint.getNumLikes()  ){
            return -1 ;
        }else {
            return 1 ;
        }
    }


    ////////////////////////////////////////////////////////////////////////////
    //                           Parcelable
    ////////////////////////////////////////////////////////////////////////////

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * The write order must match the read order in Itinerari(Parcel) field for field. Adding or
     * reordering a write without the matching read corrupts every field after it. punt
     * and the liked-derived state beyond liked itself are not written.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this._id);
        // Booleans travel as one byte, 1 or 0, and the constructor treats any nonzero byte as
        // true.
        dest.writeByte(this.liked ? (byte) 1 : (byte) 0);
        dest.writeLong(this.created);
        dest.writeLong(this.update);
        dest.writeInt(this.likes);
        dest.writeInt(this.orderId);
        dest.writeByte(this.active ? (byte) 1 : (byte) 0);
        dest.writeByte(this.fav ? (byte) 1 : (byte) 0);
        dest.writeString(this.image);
        dest.writeString(this.modelClass);
        dest.writeString(this.model_name);
        dest.writeString(this.ownerId);
        dest.writeString(this.parentId);
        dest.writeStringArray(this.puntsIds);
        // seo and content are written with their class name, so readParcelable needs a class
        // loader that can find Seo and Content; a null is written as a null marker and reads back
        // as null.
        dest.writeParcelable(this.seo, flags);
        dest.writeParcelable(this.content, flags);
        // A null collection is written as an empty typed array, so after unparcelling punts and
        // categories are empty ArrayLists, never null.
        if ( this.punts != null ) {
            dest.writeTypedArray(punts.toArray(new Punt[0]), flags );
        } else {
            dest.writeTypedArray( new Punt[0] , flags );
        }
        if ( this.categories != null ) {
            dest.writeTypedArray(categories.toArray(new ItinerariCategory[0]), flags );
        } else {
            dest.writeTypedArray( new ItinerariCategory[0] , flags );
        }
        // Written last, so the constructor must read it last.
        dest.writeParcelable(this.firstPoi, flags);
    }

    /**
     * Restores liked, seo, content and firstPoi, which a database load cannot supply.
     */
    public Itinerari(Parcel in) {
        this._id = in.readString();
        this.liked = in.readByte() != 0;
        this.created = in.readLong();
        this.update = in.readLong();
        this.likes = in.readInt();
        this.orderId = in.readInt();
        this.active = in.readByte() != 0;
        this.fav = in.readByte() != 0;
        this.image = in.readString();
        this.modelClass = in.readString();
        this.model_name = in.readString();
        this.ownerId = in.readString();
        this.parentId = in.readString();
        this.puntsIds = in.createStringArray();
        this.seo = in.readParcelable(Seo.class.getClassLoader());
        this.content = in.readParcelable(Content.class.getClassLoader());
        // createTypedArrayList builds each element through the Punt and ItinerariCategory CREATOR
        // fields and returns an ArrayList.
        this.punts = in.createTypedArrayList(Punt.CREATOR);
        this.categories = in.createTypedArrayList(ItinerariCategory.CREATOR);
        this.firstPoi = in.readParcelable(Punt.class.getClassLoader());
    }

    /**
     * The Parcelable machinery locates this static field by name when reading an Itinerari from a
     * parcel or typed array.
     */
    public static final Creator<Itinerari> CREATOR = new Creator<Itinerari>() {
        @Override
        public Itinerari createFromParcel(Parcel source) {
            return new Itinerari(source);
        }

        @Override
        public Itinerari[] newArray(int size) {
            return new Itinerari[size];
        }
    };


    ////////////////////////////////////////////////////////////////////////////
    //                           Internal  classes
    ////////////////////////////////////////////////////////////////////////////


    @DatabaseTable(tableName = "itinerari_content")
    static  public class Content implements android.os.Parcelable {

        /**
         * Generated by ORMLite on insert; it is not parcelled, so an unparcelled Content has id 0
         * and counts as unsaved.
         */
        @DatabaseField(generatedId = true)
        public int id;
        /**
         * Each language item is a foreign row: foreignAutoCreate inserts an unsaved item when this
         * Content is created, foreignAutoRefresh loads it back on query, and only its id is kept
         * in this table.
         */
        @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true )
        public ContentDescriptionItem ca ;
        @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true )
        public ContentDescriptionItem en ;
        @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true )
        public ContentDescriptionItem es ;
        @DatabaseField
        @SerializedName( "categoria_code" )
        public String categoriaCode ;
        @DatabaseField
        @SerializedName( "categoria_id")
        public String categoriaId;
        @DatabaseField
        public String status;
        @DatabaseField
        public String type;


        public Content(){}

        public ContentDescriptionItem getCa() {
            return ca;
        }

        public String getCategoriaCode() {
            return categoriaCode;
        }

        public String getCategoriaId() {
            return categoriaId;
        }

        public ContentDescriptionItem getEn() {
            return en;
        }

        public ContentDescriptionItem getEs() {
            return es;
        }

        public String getStatus() {
            return status;
        }

        public String getType() {
            return type;
        }

        public void setCa(ContentDescriptionItem ca) {
            this.ca = ca;
        }

        public void setCategoriaCode(String categoriaCode) {
            this.categoriaCode = categoriaCode;
        }

        public void setCategoriaId(String categoriaId) {
            this.categoriaId = categoriaId;
        }

        public void setEn(ContentDescriptionItem en) {
            this.en = en;
        }

        public void setEs(ContentDescriptionItem es) {
            this.es = es;
        }

        public void setStatus(String status) {
            this.status = status;
        }

        public void setType(String type) {
            this.type = type;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // The order ca, en, es, then the four strings, must match Content(Parcel) exactly.
            dest.writeParcelable(this.ca, flags);
            dest.writeParcelable(this.en, flags);
            dest.writeParcelable(this.es, flags);
            dest.writeString(this.categoriaCode);
            dest.writeString(this.categoriaId);
            dest.writeString(this.status);
            dest.writeString(this.type);
        }

        public Content(Parcel in) {
            this.ca = in.readParcelable(ContentDescriptionItem.class.getClassLoader());
            this.en = in.readParcelable(ContentDescriptionItem.class.getClassLoader());
            this.es = in.readParcelable(ContentDescriptionItem.class.getClassLoader());
            this.categoriaCode = in.readString();
            this.categoriaId = in.readString();
            this.status = in.readString();
            this.type = in.readString();
        }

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
    }

}
