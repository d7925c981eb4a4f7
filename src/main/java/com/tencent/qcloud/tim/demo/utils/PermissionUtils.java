/*
 * Each check method collects the permissions in its fixed set that the app has not been granted.
 * If any are missing, it asks the given activity to request them and returns false. Otherwise it
 * returns true. Grants are read from DemoApplication.instance() rather than from the activity. The
 * answer arrives later in the activity's onRequestPermissionsResult, with REQ_PERMISSION_CODE
 * whichever method asked. Most methods skip the check below API 23 (M) and return true, but
 * checkQRCodePermission checks on every API level.
 */
package com.tencent.qcloud.tim.demo.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Build;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import com.tencent.qcloud.tim.demo.DemoApplication;

import java.util.ArrayList;
import java.util.List;

public class PermissionUtils {

    // 添加6.0权限
    private static final String TAG = "PermissionUtils";
    /**
     * Equals 256. It is passed to every requestPermissions call here, so a result handler matching
     * this code sees the answers for whichever check made the request.
     */
    public final static int REQ_PERMISSION_CODE = 0x100;

    /**
     * Covers the network-state and internet permissions.
     */
    public static boolean checkOnePassPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionDeniedList = new ArrayList<>();
            // Grants belong to the app as a whole, so checking against the application context
            // gives the same answer as checking against the activity.
            if (ActivityCompat.checkSelfPermission(DemoApplication.instance(), Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionDeniedList.add(android.Manifest.permission.ACCESS_NETWORK_STATE);
            }
            if (ActivityCompat.checkSelfPermission(DemoApplication.instance(), Manifest.permission.INTERNET) != PackageManager.PERMISSION_GRANTED) {
                permissionDeniedList.add(android.Manifest.permission.INTERNET);
            }
            if (permissionDeniedList.size() != 0) {
                // 有权限没有通过，需要申请
                String[] permissions = new String[permissionDeniedList.size()];

                // Copies the list into an array by hand and logs each missing permission at error
                // level before the request.
                for (int i = 0; i < permissionDeniedList.size(); i++) {
                    permissions[i] = permissionDeniedList.get(i);
                    Log.e("permission:", permissions[i]);
                }
                ActivityCompat.requestPermissions(activity,
                        permissions,
                        REQ_PERMISSION_CODE);
                // False means a request has just been started, not that the user refused; the
                // caller has to wait for the result callback.
                return false;
            }
        }
        // Reached below API 23, or when both permissions are already granted.
        return true;
    }

    /**
     * Covers coarse and fine location.
     */
    public static boolean checkLocationPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionDeniedList = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(DemoApplication.instance(), Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionDeniedList.add(Manifest.permission.ACCESS_COARSE_LOCATION);
            }
            if (ActivityCompat.checkSelfPermission(DemoApplication.instance(), Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
                permissionDeniedList.add(Manifest.permission.ACCESS_FINE_LOCATION);
            }
            // toArray allocates a new array of the list's size when the list holds more than one
            // element, so two missing permissions give a two-element array. Because the list is
            // non-empty here, the one-element seed array never carries a trailing null.
            if (permissionDeniedList.size() != 0) {
                // 有权限没有通过，需要申请
                ActivityCompat.requestPermissions(activity, permissionDeniedList.toArray(new String[1]), REQ_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }

    /**
     * Covers camera, audio recording, phone state and writing external storage, so up to four
     * permissions go into one request.
     */
    public static boolean checkFilePermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionDeniedList = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(DemoApplication.instance(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
                permissionDeniedList.add(Manifest.permission.CAMERA);
            }
            if (ActivityCompat.checkSelfPermission(DemoApplication.instance(), Manifest.permission.RECORD_AUDIO) != PackageManager.PERMISSION_GRANTED) {
                permissionDeniedList.add(Manifest.permission.RECORD_AUDIO);
            }
            if (ActivityCompat.checkSelfPermission(DemoApplication.instance(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
                permissionDeniedList.add(Manifest.permission.READ_PHONE_STATE);
            }
            if (ActivityCompat.checkSelfPermission(DemoApplication.instance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionDeniedList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }


            if (permissionDeniedList.size() != 0) {
                // 有权限没有通过，需要申请
                ActivityCompat.requestPermissions(activity, permissionDeniedList.toArray(new String[1]), REQ_PERMISSION_CODE);
                return false;
            }
        }
        return true;
    }

    /**
     * Checks only storage writing. The else branches give the same contract as the other methods:
     * true when granted or below API 23, false once a request has been issued.
     */
    public static boolean checkUpdateApkPermission(Activity activity) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionDeniedList = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(DemoApplication.instance(),
                    Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                permissionDeniedList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
            }

            if (permissionDeniedList.size() != 0) {
                // 有权限没有通过，需要申请
                ActivityCompat.requestPermissions(activity, permissionDeniedList.toArray(new String[1]), REQ_PERMISSION_CODE);
            } else {
                return true;
            }
        } else {
            return true;
        }
        // Reached only on the branch that issued a request.
        return false;
    }

    /**
     * Six permissions, with no API-level gate, so the denied list is built on every version before
     * the request is made.
     */
    public static boolean checkQRCodePermission(Activity activity) {
        List<String> permissionDeniedList = new ArrayList<>();
        if (ActivityCompat.checkSelfPermission(DemoApplication.instance(), Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            permissionDeniedList.add(Manifest.permission.CAMERA);
        }
        if (ActivityCompat.checkSelfPermission(DemoApplication.instance(), Manifest.permission.FLASHLIGHT) != PackageManager.PERMISSION_GRANTED) {
            permissionDeniedList.add(Manifest.permission.FLASHLIGHT);
        }
        if (ActivityCompat.checkSelfPermission(DemoApplication.instance(), Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionDeniedList.add(Manifest.permission.READ_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(DemoApplication.instance(), Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            permissionDeniedList.add(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
        if (ActivityCompat.checkSelfPermission(DemoApplication.instance(), Manifest.permission.VIBRATE) != PackageManager.PERMISSION_GRANTED) {
            permissionDeniedList.add(Manifest.permission.VIBRATE);
        }
        if (ActivityCompat.checkSelfPermission(DemoApplication.instance(), Manifest.permission.WAKE_LOCK) != PackageManager.PERMISSION_GRANTED) {
            permissionDeniedList.add(Manifest.permission.WAKE_LOCK);
        }

        if (permissionDeniedList.size() != 0) {
            // 有权限没有通过，需要申请
            ActivityCompat.requestPermissions(activity, permissionDeniedList.toArray(new String[1]), REQ_PERMISSION_CODE);
            return false;
        }
        return true;
    }

    //权限
    public static boolean checkContactPermission(Activity activity) {
        // Checks only contact reading, which the contacts provider query elsewhere depends on. It
        // returns true below API 23 or when granted, and false after requesting.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            List<String> permissionDeniedList = new ArrayList<>();
            if (ActivityCompat.checkSelfPermission(DemoApplication.instance(), Manifest.permission.READ_CONTACTS) != PackageManager.PERMISSION_GRANTED) {
                permissionDeniedList.add(Manifest.permission.READ_CONTACTS);
            }
            if (permissionDeniedList.size() != 0) {
                // 有权限没有通过，需要申请
                ActivityCompat.requestPermissions(activity, permissionDeniedList.toArray(new String[1]), REQ_PERMISSION_CODE);
            } else {
                return true;
            }
        } else {
            return true;
        }
        return false;
    }

}
