/*
 * Carries one video's paths, name, size, timing, type and resolution, plus the private and check
 * flags, as a Parcelable so it can pass between screens inside a Bundle. The constructor and
 * writeToParcel move all twelve fields in one fixed order, so the two must always change together.
 */
package net.zenlavex.freemovie.bean;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * One stored video record. A locked video keeps its public videoPath and lives at newPath.
 */
public class VideoBean implements Parcelable {
    public String videoPath;
    public String videoName;
    public String newPath;
    public boolean privateFile;
    public long size;
    public boolean check;
    public String imagePath;
    /*毫秒*/
    public long duration;
    public long updateTimes;
    public String updateTime;
    public String mimeType;
    public String resolution;

    public VideoBean() {
    }

    /**
     * The read order mirrors writeToParcel field for field. A mismatch would misread every field
     * after it.
     */
    protected VideoBean(Parcel in) {
        videoPath = in.readString();
        videoName = in.readString();
        newPath = in.readString();
        privateFile = in.readByte() != 0;
        size = in.readLong();
        check = in.readByte() != 0;
        imagePath = in.readString();
        duration = in.readLong();
        updateTimes = in.readLong();
        updateTime = in.readString();
        mimeType = in.readString();
        resolution = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoPath);
        dest.writeString(videoName);
        dest.writeString(newPath);
        // Booleans travel as one byte, 1 for true and 0 for false, and the constructor turns that
        // byte back with != 0.
        dest.writeByte((byte) (privateFile ? 1 : 0));
        dest.writeLong(size);
        dest.writeByte((byte) (check ? 1 : 0));
        dest.writeString(imagePath);
        dest.writeLong(duration);
        dest.writeLong(updateTimes);
        dest.writeString(updateTime);
        dest.writeString(mimeType);
        dest.writeString(resolution);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<VideoBean> CREATOR = new Creator<VideoBean>() {
        @Override
        public VideoBean createFromParcel(Parcel in) {
            return new VideoBean(in);
        }

        @Override
        public VideoBean[] newArray(int size) {
            return new VideoBean[size];
        }
    };
}
