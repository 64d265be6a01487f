package com.welvivel.zidan.avsdk.EnterRoomDrive;

import android.content.Context;

/**
 * The line of entrance drives of a room: a drive's animation clears is_showing_drive when it ends and asks
 * hasAnyDrive for the next one. Nothing in the app puts a drive in the line, so there is never a next one.
 */
public class UserDriveUtil {

    public static boolean is_showing_drive = false;

    private static UserDriveUtil sInstance;

    public static synchronized UserDriveUtil getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UserDriveUtil();
        }
        return sInstance;
    }

    /**
     * Plays the first waiting drive, unless one is still on screen; none waits.
     */
    public void hasAnyDrive() {
    }
}
