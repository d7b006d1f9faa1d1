// Stand-in for com.filestack.android.Selection (Filestack Android SDK, not on Maven Central): one
// file the user picked, by uri, size, MIME type and name.
package com.filestack.android;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

public class Selection implements Parcelable {
    private final Uri uri;
    private final int size;
    private final String mimeType;
    private final String name;

    public Selection(Uri uri, int size, String mimeType, String name) {
        this.uri = uri;
        this.size = size;
        this.mimeType = mimeType;
        this.name = name;
    }

    public Uri getUri() {
        return uri;
    }

    public int getSize() {
        return size;
    }

    @Override
    public String toString() {
        return "Selection{uri=" + uri + ", size=" + size + ", mimeType='" + mimeType + "', name='" + name + "'}";
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(uri, flags);
        dest.writeInt(size);
        dest.writeString(mimeType);
        dest.writeString(name);
    }

    public static final Creator<Selection> CREATOR = new Creator<Selection>() {
        @Override
        public Selection createFromParcel(Parcel in) {
            return new Selection(in.readParcelable(Uri.class.getClassLoader()), in.readInt(), in.readString(),
                    in.readString());
        }

        @Override
        public Selection[] newArray(int size) {
            return new Selection[size];
        }
    };
}
