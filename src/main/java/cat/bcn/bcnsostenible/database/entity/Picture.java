/*
 * Holds one picture record whose fields are filled from JSON by Gson, with SerializedName mapping
 * the snake_case keys file_id, model_class, model_name, owner_id and punt_id onto camelCase
 * fields. The class also implements Android's Parcelable so a record can be passed between
 * components. writeToParcel flattens the fields and the Parcel constructor reads them back, so the
 * two must follow the same order. CREATOR rebuilds instances through that constructor. The nested
 * Content type carries a title and text and is parceled the same way inside its parent.
 */
package cat.bcn.bcnsostenible.database.entity;

import android.os.Parcel;
import android.os.Parcelable;

import cat.bcn.bcnsostenible.database.entity.common.User;

import com.google.gson.annotations.SerializedName;

public class Picture implements Parcelable {

    public String _id;
    public boolean active;
    public Content content;
    public long created;
    @SerializedName("file_id")
    public String fileId;
    public String lang;
    public int likes;
    @SerializedName("model_class")
    public String modelClass;
    @SerializedName("model_name")
    public String modelName;
    @SerializedName("owner_id")
    public String ownerId;
    public Punt punt;
    @SerializedName("punt_id")
    public String puntId;
    public long updated;
    public User user;
    public boolean liked;

    /**
     * Leaves every field at its Java default (null, false or 0) until a setter or deserialization
     * fills it.
     */
    public Picture() {
    }


    public Content getContent() {
        return content;
    }

    public long getCreated() {
        return created;
    }

    public String getFileId() {
        return fileId;
    }

    public String getLang() {
        return lang;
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

    public boolean isLiked() {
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

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public void setLang(String lang) {
        this.lang = lang;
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
        // Zero means the flattened contents hold no file descriptors needing special handling.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags) {
        out.writeString(this._id);
        // Parcel is written here without a boolean method, so true becomes byte 1 and false byte
        // 0; the reader turns any nonzero byte back into true.
        out.writeByte(this.active ? (byte) 1 : (byte) 0);
        // writeParcelable records the object's class name before its data, so the reader can find
        // the matching CREATOR; a null field is written as a null marker and read back as null.
        out.writeParcelable(this.content, 0);
        out.writeLong(this.created);
        out.writeString(this.fileId);
        out.writeString(this.lang);
        out.writeInt(this.likes);
        out.writeString(this.modelClass);
        out.writeString(this.modelName);
        out.writeString(this.ownerId);
        out.writeParcelable(this.punt, flags);
        out.writeString(this.puntId);
        out.writeLong(this.updated);
        out.writeParcelable(this.user, flags);
        out.writeByte(this.liked ? (byte) 1 : (byte) 0);
    }

    /**
     * Reads in exactly the order writeToParcel wrote, including the two byte-encoded booleans at
     * the start and end.
     */
    public Picture(Parcel in) {
        this._id = in.readString();
        this.active = in.readByte() != 0;
        // The class loader is used to resolve the class name stored with each nested Parcelable
        // when recreating it.
        this.content = in.readParcelable(Content.class.getClassLoader());
        this.created = in.readLong();
        this.fileId = in.readString();
        this.lang = in.readString();
        this.likes = in.readInt();
        this.modelClass = in.readString();
        this.modelName = in.readString();
        this.ownerId = in.readString();
        this.punt = in.readParcelable(Punt.class.getClassLoader());
        this.puntId = in.readString();
        this.updated = in.readLong();
        this.user = in.readParcelable(User.class.getClassLoader());
        this.liked = in.readByte() != 0;
    }

    /**
     * Android looks up this static CREATOR field by name to rebuild Picture objects from a Parcel;
     * newArray serves typed array creation such as Parcelable arrays.
     */
    public static final Parcelable.Creator<Picture> CREATOR = new Parcelable.Creator<Picture>() {
        @Override
        public Picture createFromParcel(Parcel source) {
            return new Picture(source);
        }

        @Override
        public Picture[] newArray(int size) {
            return new Picture[size];
        }
    };

    /**
     * Nested static type, so it can be created and parceled without an enclosing Picture; it is
     * written inside the parent's parcel by writeParcelable.
     */
    public static class Content implements Parcelable {
        public String title;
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

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // Title is written before text, and the Parcel constructor reads them in that same
            // order.
            dest.writeString(this.title);
            dest.writeString(this.text);
        }

        public Content(Parcel in) {
            this.title = in.readString();
            this.text = in.readString();
        }

        /**
         * Lets the parent's readParcelable call recreate Content from the class name stored in the
         * parcel.
         */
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
