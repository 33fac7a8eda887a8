/*
 * Checks and requests the fine location permission through ActivityCompat. The request's outcome
 * reaches the activity's onRequestPermissionsResult, tagged with MY_PERMISSIONS_REQUEST_LOCATION.
 */
package dk.torvino.producerapp_6lp;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;

/**
 * PermissionHelper class that handles the location permission
 */

public class PermissionHelper {
    /**
     * The activity compares this value with the request code it receives to recognise this
     * request's result.
     */
    public static final int MY_PERMISSIONS_REQUEST_LOCATION=1768;
    public PermissionHelper(){
    }

    public static boolean isLocationPermissionGranted(Context context){
        if (ActivityCompat.checkSelfPermission(context, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED){
            return false;
        }else{
            return true;
        }
    }
    public static void requestLocationPermission(Activity activity){
        ActivityCompat.requestPermissions(activity,
                new String[]{Manifest.permission.ACCESS_FINE_LOCATION},
                MY_PERMISSIONS_REQUEST_LOCATION);
    }
}
