/*
 * Stores a category as an ORMLite row in the category table, filled from JSON by Gson, and passes
 * it between Android components as a Parcelable. Each category links to a Content row holding a
 * code, a color and three ContentItem rows, each with a title and description, keyed ca, es and
 * en. With auto-create and auto-refresh on those foreign fields, creating a Category also inserts
 * unsaved linked rows, and reading one loads them back. The static onCreate and onUpgrade build or
 * rebuild all three tables, and getCategoryDao hands out one cached DAO.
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

@DatabaseTable(tableName = "category")
public class Category implements Parcelable {

    /**
     * Column names for query builders; they equal the Java field names because these DatabaseField
     * annotations set no columnName.
     */
    public final static String FIELD_ACTIVE = "active";
    public final static String FIELD_CREATED = "created";
    public final static String FIELD_ID = "id";
    public final static String FIELD_MODEL_CLASS = "modelClass";
    public final static String FIELD_MODEL_NAME = "modelName";
    public final static String FIELD_ORDER_ID = "orderId";
    public final static String FIELD_PARENT_ID = "parentId";
    public final static String FIELD_UPDATED = "updated";

    /**
     * DAO shared by every caller; getCategoryDao creates it on first use and then reuses it.
     */
    public static RuntimeExceptionDao<Category, Integer> categoryDao = null;

    @DatabaseField
    public boolean active;

    @DatabaseField
    public long created;

    /**
     * Not a DatabaseField, so it is never stored and is false on every row loaded from the table;
     * only the parcel carries it.
     */
    public boolean checked;

    /**
     * Primary key taken from the JSON key _id rather than generated by the database, so two
     * categories with the same id refer to the same row.
     */
    @DatabaseField(id = true)
    @SerializedName("_id")
    public String id;

    @DatabaseField
    @SerializedName("model_class")
    public String modelClass;

    @DatabaseField
    @SerializedName("model_name")
    public String modelName;

    /**
     * foreignAutoCreate inserts a Content whose generated id is still unset when the Category is
     * created, and foreignAutoRefresh loads the full Content, not just its id, when the Category
     * is read.
     */
    @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
    public Content content;

    @DatabaseField
    @SerializedName("order_id")
    public int orderId;

    @DatabaseField
    @SerializedName("parent_id")
    public String parentId;

    @DatabaseField
    public long updated;

    /**
     * Fetches the DAO from the DatabaseHelper singleton on the first call and returns the cached
     * one on every later call.
     */
    public static RuntimeExceptionDao<Category, Integer> getCategoryDao(Application application) {
        if (categoryDao == null) {
            categoryDao = DatabaseHelper.getInstance(application).getRuntimeExceptionDao(Category.class);
        }

        return categoryDao;
    }

    /**
     * Creates ContentItem, then Content, then Category, so each table exists before any table that
     * holds a foreign column pointing to it.
     */
    public static void onCreate(SQLiteDatabase db, ConnectionSource connectionSource) throws SQLException {
        TableUtils.createTable(connectionSource, ContentItem.class);
        TableUtils.createTable(connectionSource, Content.class);
        TableUtils.createTable(connectionSource, Category.class);
    }

    /**
     * Drops the three tables from the referring side inward, with errors for missing tables
     * ignored, then recreates them. The version numbers are not looked at, so every stored
     * category and its content is lost on any upgrade.
     */
    public static void onUpgrade(SQLiteDatabase db, ConnectionSource connectionSource, int oldVersion, int newVersion) throws SQLException {
        TableUtils.dropTable(connectionSource, Category.class, true);
        TableUtils.dropTable(connectionSource, Content.class, true);
        TableUtils.dropTable(connectionSource, ContentItem.class, true);

        onCreate(db, connectionSource);
    }

    /**
     * Rebuilds categories from parcels through the Parcel constructor.
     */
    public static final Parcelable.Creator<Category> CREATOR = new Parcelable.Creator<Category>() {
        @Override
        public Category createFromParcel(Parcel source) {
            return new Category(source);
        }

        @Override
        public Category[] newArray(int size) {
            return new Category[size];
        }
    };

    public Category() { }

    /**
     * Reads fields in exactly the order writeToParcel writes them: checked, id, modelClass,
     * modelName, active, created, updated, orderId, parentId, then content. Moving any one read
     * shifts every value after it.
     */
    public Category(Parcel source) {
        // checked travels as an int and active as a byte, each 1 or 0, so each must be read back
        // with the width it was written with.
        checked = source.readInt() == 1;
        id = source.readString();
        modelClass = source.readString();
        modelName = source.readString();
        active = source.readByte() != 0;
        created = source.readLong();
        updated = source.readLong();
        orderId = source.readInt();
        parentId = source.readString();

        // Content is nested as its own Parcelable and may be null. Its class loader is passed so
        // the nested CREATOR can be found.
        content = source.readParcelable(Content.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public Content getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }

    public String getId() {
        return id;
    }

    public String getModelClass() {
        return modelClass;
    }

    public String getModelName() {
        return modelName;
    }

    public int getOrderId() {
        return orderId;
    }

    public String getParentId() {
        return parentId;
    }

    public long getUpdated() {
        return updated;
    }

    public boolean isActive() {
        return active;
    }

    public boolean isChecked() {
        return checked;
    }

    public void setActive(boolean active) {
        this.active = active;
    }

    public void setChecked(boolean checked) {
        this.checked = checked;
    }

    public void setContent(Content content) {
        this.content = content;
    }

    public void setCreated(long created) {
        this.created = created;
    }

    public void setId(String id) {
        this.id = id;
    }

    public void setModelClass(String modelClass) {
        this.modelClass = modelClass;
    }

    public void setModelName(String modelName) {
        this.modelName = modelName;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public void setParentId(String parentId) {
        this.parentId = parentId;
    }

    public void setUpdated(long updated) {
        this.updated = updated;
    }

    /**
     * A field added here must be read at the same position in the Parcel constructor.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(checked ? 1 : 0);
        dest.writeString(id);
        dest.writeString(modelClass);
        dest.writeString(modelName);
        dest.writeByte((byte) (active ? 1 : 0));
        dest.writeLong(created);
        dest.writeLong(updated);
        dest.writeInt(orderId);
        dest.writeString(parentId);
        dest.writeParcelable(content, flags);
    }

    /**
     * One localized title and description, stored in category_content_item under a
     * database-generated Long id.
     */
    @DatabaseTable(tableName = "category_content_item")
    public static class ContentItem implements Parcelable {

        /**
         * Boxed Long, so an unsaved item has a null id, which is what lets foreignAutoCreate
         * recognise it as new and insert it.
         */
        @DatabaseField(columnName = "id", generatedId = true)
        public Long id;

        @DatabaseField
        public String description;

        @DatabaseField
        public String title;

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

        public ContentItem() { }

        public ContentItem(Parcel source) {
            // readValue and writeValue carry a type tag, so a null id survives the round trip,
            // which readLong and writeLong could not do.
            id = (Long) source.readValue(Long.class.getClassLoader());
            title = source.readString();
            description = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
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

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(id);
            dest.writeString(title);
            dest.writeString(description);
        }
    }

    /**
     * Groups a code, a color and one ContentItem per language, ca, en and es, in the
     * category_content table. Its three foreign fields auto-create and auto-refresh like the one
     * in Category.
     */
    @DatabaseTable(tableName = "category_content")
    public static class Content implements Parcelable {

        @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
        public ContentItem ca;

        @DatabaseField
        public String code;

        @DatabaseField
        public String color;

        @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
        public ContentItem en;

        @DatabaseField(foreign = true, foreignAutoCreate = true, foreignAutoRefresh = true)
        public ContentItem es;

        @DatabaseField(columnName = "id", generatedId = true)
        public Long id;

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

        public Content(Parcel source) {
            id = (Long) source.readValue(Long.class.getClassLoader());

            // Parcel order is ca, es, en, which differs from the field order but matches
            // writeToParcel. Code and color follow.
            ca = source.readParcelable(ContentItem.class.getClassLoader());
            es = source.readParcelable(ContentItem.class.getClassLoader());
            en = source.readParcelable(ContentItem.class.getClassLoader());

            code = source.readString();
            color = source.readString();
        }

        @Override
        public int describeContents() {
            return 0;
        }

        public ContentItem getCa() {
            return ca;
        }

        public String getCode() {
            return code;
        }

        public String getColor() {
            return color;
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

        public void setCode(String code) {
            this.code = code;
        }

        public void setColor(String color) {
            this.color = color;
        }

        public void setEn(ContentItem en) {
            this.en = en;
        }

        public void setEs(ContentItem es) {
            this.es = es;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeValue(id);
            dest.writeParcelable(ca, flags);
            dest.writeParcelable(es, flags);
            dest.writeParcelable(en, flags);
            dest.writeString(code);
            dest.writeString(color);
        }
    }

}
