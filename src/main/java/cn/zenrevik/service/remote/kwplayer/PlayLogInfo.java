package cn.zenrevik.service.remote.kwplayer;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Facts about the song being played, filled by the player and read for the play log: bitrate,
 * format, whether it came from the network and the average download speed.
 */
public class PlayLogInfo implements Parcelable {
    public int bitrate;
    public String format;
    public boolean download;
    public int averageSpeed;

    public PlayLogInfo() {
    }

    protected PlayLogInfo(Parcel in) {
        bitrate = in.readInt();
        format = in.readString();
        download = in.readInt() != 0;
        averageSpeed = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(bitrate);
        dest.writeString(format);
        dest.writeInt(download ? 1 : 0);
        dest.writeInt(averageSpeed);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<PlayLogInfo> CREATOR = new Creator<PlayLogInfo>() {
        @Override
        public PlayLogInfo createFromParcel(Parcel in) {
            return new PlayLogInfo(in);
        }

        @Override
        public PlayLogInfo[] newArray(int size) {
            return new PlayLogInfo[size];
        }
    };
}
