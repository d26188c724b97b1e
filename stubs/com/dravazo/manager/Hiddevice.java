// Stand-in for the TV box's Hiddevice parcelable, handed over by its USB device system service; it carries no fields here.
package com.dravazo.manager;

import android.os.Parcel;
import android.os.Parcelable;

public class Hiddevice implements Parcelable {

    public static final Creator<Hiddevice> CREATOR = new Creator<Hiddevice>() {
        @Override
        public Hiddevice createFromParcel(Parcel in) {
            return new Hiddevice();
        }

        @Override
        public Hiddevice[] newArray(int size) {
            return new Hiddevice[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
