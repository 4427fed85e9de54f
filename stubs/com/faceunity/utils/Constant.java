// Stand-in for the face-effect SDK's constants (com.faceunity.utils.Constant); the renderer SDK is not
// available. Here: the nanoseconds in a millisecond and the app's folders in the public Pictures and
// Movies directories, where photos and saved videos go.
package com.faceunity.utils;

import android.os.Environment;

import java.io.File;

public class Constant {

    public static final long NANO_IN_ONE_MILLI_SECOND = 1000000L;

    private static final String APP_FOLDER = "Emojicam";

    public static final String PHOTO_FILE_PATH = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_PICTURES).getAbsolutePath() + File.separator + APP_FOLDER;

    public static final String VIDEO_FILE_PATH = Environment.getExternalStoragePublicDirectory(
            Environment.DIRECTORY_MOVIES).getAbsolutePath() + File.separator + APP_FOLDER;
}
