/*
 * Parcelable holder for an alert message's texts, severity, links, labels and image URL, so the
 * message can travel in a Bundle or Intent. writeToParcel and the private Parcel constructor
 * handle the same nine fields in the same order. Parcel needs that order because it stores values
 * without names.
 */
package com.teldanor.versioncontrol.model;

import android.os.Parcel;
import android.os.Parcelable;

public class AlertMessageModel implements Parcelable
{
    public String footer;
    public String title;
    /**
     * Boxed but written with writeInt, so it must be non-null before the model is parcelled, or
     * unboxing throws.
     */
    public Integer severity;
    public String message;
    public String link;
    public String actionLabel;
    public String actionUrl;
    public String dismissLabel;
    public String imageUrl;

    public AlertMessageModel()
    {
    }

    @Override
    public int describeContents()
    {
        // Zero because the parcel carries no file descriptors.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel out, int flags)
    {

        // Footer goes last here though declared first; the reading constructor must keep exactly
        // this order.
        out.writeString(title);
        out.writeInt(severity);
        out.writeString(message);
        out.writeString(link);
        out.writeString(actionLabel);
        out.writeString(actionUrl);
        out.writeString(dismissLabel);
        out.writeString(imageUrl);
        out.writeString(footer);
    }

    private AlertMessageModel(Parcel in)
    {
        title = in.readString();
        severity = in.readInt();
        message = in.readString();
        link = in.readString();
        actionLabel = in.readString();
        actionUrl = in.readString();
        dismissLabel = in.readString();
        imageUrl = in.readString();
        footer = in.readString();
    }

    /**
     * Parcelable looks up this static field to rebuild instances from a parcel.
     */
    public static final Parcelable.Creator<AlertMessageModel> CREATOR = new Parcelable.Creator<AlertMessageModel>() {
        @Override
        public AlertMessageModel createFromParcel(Parcel in) {
            return new AlertMessageModel(in);
        }

        @Override
        public AlertMessageModel[] newArray(int size) {
            return new AlertMessageModel[size];
        }
    };
}
