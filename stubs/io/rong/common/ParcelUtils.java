// Stands in for RongCloud's io.rong.common.ParcelUtils (IM SDK, not served): nullable strings in a Parcel.
package io.rong.common;

import android.os.Parcel;

public class ParcelUtils {

    /** Writes the string or null; {@link #readFromParcel} reads it back in the same order. */
    public static void writeToParcel(Parcel out, String value) {
        out.writeString(value);
    }

    public static String readFromParcel(Parcel in) {
        return in.readString();
    }
}
