/*
 * Carries a named folder, its list of videos and a selection flag between screens as a Parcelable.
 * The parcel holds the name, then the videos written through VideoBean's own parceling, then the
 * flag as one byte.
 */
package net.zenlavex.freemovie.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

/**
 * A folder on storage that holds videos.
 */
public class FolderBean implements Parcelable {
    public String name;
    public List<VideoBean> videos = new ArrayList<>();
    public boolean check;

    public FolderBean() {
    }

    /**
     * Reads the fields in the same order writeToParcel writes them. readTypedList appends into the
     * list that the field initializer already created.
     */
    protected FolderBean(Parcel in) {
        name = in.readString();
        in.readTypedList(videos, VideoBean.CREATOR);
        check = in.readByte() != 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeTypedList(videos);
        dest.writeByte((byte) (check ? 1 : 0));
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<FolderBean> CREATOR = new Creator<FolderBean>() {
        @Override
        public FolderBean createFromParcel(Parcel in) {
            return new FolderBean(in);
        }

        @Override
        public FolderBean[] newArray(int size) {
            return new FolderBean[size];
        }
    };
}
