package com.welvivel.zidan.avsdk.EnterRoomDrive;

import android.content.Context;

import java.util.LinkedList;

/**
 * The line of entrance drives of one room: one plays at a time, the others in the order the users came in. A drive
 * is the Runnable that starts its animation (e.g. DriveAnimalCommon.startAnimalOnAnimation); the animation clears
 * is_showing_drive when it ends and calls hasAnyDrive for the next one. A new room (another context) starts a new
 * line.
 */
public class UserDriveUtil {

    public static boolean is_showing_drive = false;

    private static UserDriveUtil sInstance;

    private final Context mContext;
    private final LinkedList<Runnable> mWaiting = new LinkedList<>();

    private UserDriveUtil(Context context) {
        mContext = context;
    }

    public static synchronized UserDriveUtil getInstance(Context context) {
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new UserDriveUtil(context);
            is_showing_drive = false;
        }
        return sInstance;
    }

    /**
     * Plays the drive now if none is on screen and none waits before it, else puts it at the end of the line.
     */
    public synchronized void doDrive(Runnable drive) {
        mWaiting.addLast(drive);
        hasAnyDrive();
    }

    /**
     * Plays the first waiting drive, unless one is still on screen.
     */
    public synchronized void hasAnyDrive() {
        if (is_showing_drive || mWaiting.isEmpty()) {
            return;
        }
        is_showing_drive = true;
        mWaiting.removeFirst().run();
    }
}
