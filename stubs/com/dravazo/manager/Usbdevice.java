// Stand-in for the TV box's Usbdevice parcelable, handed over by its USB device system service; it carries no fields here.
package com.dravazo.manager;

import android.os.Parcel;
import android.os.Parcelable;

public class Usbdevice implements Parcelable {

    public static final Creator<Usbdevice> CREATOR = new Creator<Usbdevice>() {
        @Override
        public Usbdevice createFromParcel(Parcel in) {
            return new Usbdevice();
        }

        @Override
        public Usbdevice[] newArray(int size) {
            return new Usbdevice[size];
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
