/*
 * Stores a page as a three-level ORMLite graph: a pages row keyed by the supplied _id points at
 * one pages_content row, which points at three pages_content_item rows, each holding a title and
 * HTML for ca, es and en. foreignAutoCreate on each link lets creating a Pages insert its unsaved
 * Content and items too, and foreignAutoRefresh loads the whole graph on query. The same graph
 * travels through a Parcel, each level writing its child with writeParcelable. onCreate builds the
 * tables leaf first; onUpgrade drops them root first and rebuilds.
 */
package cat.bcn.bcnsostenible.database.entity;

import android.app.Application;
import android.database.sqlite.SQLiteDatabase;
import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;
import com.j256.ormlite.dao.RuntimeExceptionDao;
import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.support.ConnectionSource;
import com.j256.ormlite.table.DatabaseTable;
import com.j256.ormlite.table.TableUtils;

import app.data.DatabaseHelper;

import java.sql.SQLException;

@DatabaseTable(tableName = "pages")
public class Pages implements Parcelable {


    /**
     * Primary key read from the JSON key _id, not generated by the database.
     */
    @DatabaseField(id = true)
    @SerializedName(  "_id" )
    public String id;

    /**
     * Only the Content id is stored in this row; the Content itself lives in pages_content.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true )
    public Content content;

    public Pages(){}

    public static RuntimeExceptionDao<Pages, Integer> pagesDao = null ;
    /**
     * Cached on the first call; later calls return the same DAO whatever app is passed.
     */
    public static RuntimeExceptionDao<Pages, Integer> getPagesDao(Application app ) {
        if (pagesDao == null) {
            DatabaseHelper helper = DatabaseHelper.getInstance(app) ;
            pagesDao = helper.getRuntimeExceptionDao( Pages.class );
        }
        return pagesDao;
    }


    public static void onCreate(SQLiteDatabase sqLiteDatabase, ConnectionSource connectionSource) throws SQLException {
        //Create
        TableUtils.createTable(connectionSource, Pages.ContentItem.class  );
        TableUtils.createTable(connectionSource, Pages.Content.class  );
        TableUtils.createTable(connectionSource, Pages.class  );
    }
    /**
     * Every page, content and item row is lost on any version change, since nothing is migrated.
     */
    public static void onUpgrade( SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion ) throws SQLException {
        TableUtils.dropTable( connectionSource, Pages.class, true );
        TableUtils.dropTable( connectionSource, Pages.Content.class, true );
        TableUtils.dropTable( connectionSource, Pages.ContentItem.class, true );
        onCreate( db, connectionSource);
    }


    public Content getContent() {
        return content;
    }

    public String getId() {
        return id;
    }


    public void setContent(Content content) {
        this.content = content;
    }

    public void setId(String id) {
        this.id = id;
    }




    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString( this.id );
        // The Content is written with its class name and read back with Content's loader, so a
        // null content round-trips as null.
        dest.writeParcelable(this.content, 0);
    }

    public Pages(Parcel in) {
        this.id = in.readString();
        this.content = in.readParcelable(Content.class.getClassLoader());
    }

    public static final Parcelable.Creator<Pages> CREATOR = new Parcelable.Creator<Pages>() {
        @Override
        public Pages createFromParcel(Parcel source) {
            return new Pages(source);
        }

        @Override
        public Pages[] newArray(int size) {
            return new Pages[size];
        }
    };





    /**
     * Internal classes (Page -> Content -> ContentItem).
     */




    @DatabaseTable(tableName = "pages_content_item")
    static public class ContentItem implements android.os.Parcelable {

        /**
         * Boxed Long, so null means not yet saved. writeValue and readValue carry that null
         * through the parcel, so an unsaved item stays unsaved after unparcelling.
         */
        @DatabaseField(columnName = "id", generatedId = true)
        public Long id;
        @DatabaseField
        public String title;
        @DatabaseField
        public String html;



        public ContentItem(){}

        public String getHtml() {
            return html;
        }
        public String getTitle() {
            return title;
        }



        public void setHtml(String html) {
            this.html = html;
        }
        public void setTitle(String title) {
            this.title = title;
        }




        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(this.id);
            dest.writeString(this.title);
            dest.writeString(this.html);
        }

        public ContentItem(Parcel in) {
            this.id = (Long) in.readValue(Long.class.getClassLoader());
            this.title = in.readString();
            this.html = in.readString();
        }

        public static final Parcelable.Creator<ContentItem> CREATOR = new Parcelable.Creator<ContentItem>() {
            @Override
            public ContentItem createFromParcel(Parcel source) {
                return new ContentItem(source);
            }

            @Override
            public ContentItem[] newArray(int size) {
                return new ContentItem[size];
            }
        };
    }


    @DatabaseTable(tableName = "pages_content")
    static  public class Content implements android.os.Parcelable {

        /**
         * Same boxed, nullable generated id as ContentItem, parcelled the same way with
         * writeValue.
         */
        @DatabaseField(columnName = "id", generatedId = true)
        public Long id;
        /**
         * Each language slot stores an item id. With foreignAutoCreate, an item whose id is still
         * null is inserted when this Content is created.
         */
        @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true )
        public ContentItem ca ;
        @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true )
        public ContentItem es ;
        @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true )
        public ContentItem en ;


        public Content(){}

        public ContentItem getCa() {
            return ca;
        }

        public ContentItem getEn() {
            return en;
        }

        public ContentItem getEs() {
            return es;
        }

        public void setCa(ContentItem ca) {
            this.ca = ca;
        }

        public void setEn(ContentItem en) {
            this.en = en;
        }

        public void setEs(ContentItem es) {
            this.es = es;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Writes ca, es, en in that order, not declaration order; Content(Parcel) reads the
            // same order, so the two must change together.
            dest.writeValue(this.id);
            dest.writeParcelable(this.ca, 0);
            dest.writeParcelable(this.es, 0);
            dest.writeParcelable(this.en, 0);
        }

        public Content(Parcel in) {
            this.id = (Long) in.readValue(Long.class.getClassLoader());
            this.ca = in.readParcelable(ContentItem.class.getClassLoader());
            this.es = in.readParcelable(ContentItem.class.getClassLoader());
            this.en = in.readParcelable(ContentItem.class.getClassLoader());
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
