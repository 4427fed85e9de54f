package com.evmelio.emojicam.face.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.evmelio.emojicam.activity.PermissionActivity;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for the permissions of PermissionActivity.PERMISSIONS that are not granted yet.
 */
public class PermissionUtil {

    private static final int REQUEST_CODE_PERMISSIONS = 100;

    /**
     * The context is the activity that shows the request; when everything is granted, nothing
     * happens.
     */
    public static void checkPermission(Context context) {
        List<String> missing = new ArrayList<>();
        for (String permission : PermissionActivity.PERMISSIONS) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(permission);
            }
        }
        if (!missing.isEmpty()) {
            ActivityCompat.requestPermissions((Activity) context, missing.toArray(new String[0]), REQUEST_CODE_PERMISSIONS);
        }
    }
}
