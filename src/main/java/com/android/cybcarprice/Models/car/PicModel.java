package com.android.cybcarprice.Models.car;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One car picture: its address, shown as a thumbnail in the grid and full size in the gallery.
 */
public class PicModel implements Parcelable {

    private String url;

    public PicModel(String url) {
        this.url = url;
    }

    public String getUrl() {
        return url;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(url);
    }

    public static final Creator<PicModel> CREATOR = new Creator<PicModel>() {
        @Override
        public PicModel createFromParcel(Parcel source) {
            return new PicModel(source.readString());
        }

        @Override
        public PicModel[] newArray(int size) {
            return new PicModel[size];
        }
    };
}
