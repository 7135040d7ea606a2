/*
 * Walks a list of PermissionModel entries one permission at a time on API 23 and above, requesting
 * each missing permission together with its related group. When a request is refused, it shows a
 * non-cancelable dialog whose button opens the app's settings screen. tryCheckPermission or
 * continuesShowDialog starts checkPermissionOneByOne, which first prunes granted entries through
 * checkCurrentPermissionState and then requests the head entry. The activity must forward
 * onRequestPermissionsResult, whose handlers remove granted entries and loop again.
 * lastCheckPermission and invokeFromOutside carry state between rounds, and the success callback
 * fires once the list is empty; below API 23 it fires straight away.
 */
package com.autonavi.business.permission;

import android.Manifest;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.provider.Settings;

import com.autonavi.foundation.utils.MapSharePreference;
import com.autonavi.foundation.utils.Utils;
import com.autonavi.foundation.widgets.AlertDialogCompat;
import com.autonavi.foundation.widgets.AlertDialogCompatInterface;
import com.autonavi.minimap.common.R;

import java.util.Iterator;
import java.util.List;

/**
 * @description 权限管理
 */
public class PermissionManager {
    /**
     * A request whose related group has one permission uses the single code; otherwise it uses the
     * multi code. onRequestPermissionsResult ignores every other code.
     */
    private static final int REQUEST_MULTI_PERMISSION_CODE = 100001;
    private static final int REQUEST_SINGLE_PERMISSION_CODE = 100002;
    public static final String SP_FIRST_REQUESTED = "SP_FIRST_REQUESTED";
    /**
     * Written as false when the camera is refused during a normal pass, which drops the camera
     * without showing a rationale.
     */
    public static final String SP_REQUESTED_CAMERA = "SP_REQUESTED_CAMERA";

    private final boolean DEBUG = false;
    private WebViewDialog mDialog;
    
    private final static String TAG = "PermissionManager";
    private final static String tag = "newPermissionManager";

    private AlertDialogCompat mPermissionDialog;

    /**
     * Each group is requested as a whole, and getAllRelatedPermissions maps only the first
     * permission of a group to it.
     */
    private final String[] mLocationRelatedPermissions = new String[]{
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION};
    private final String[] mStorageRelatedPermissions = new String[]{
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE};
    private final String[] mCameraRelatedPermissions = new String[]{Manifest.permission.CAMERA};
    private final String[] mPhoneRelatedPermissions = new String[]{Manifest.permission.READ_PHONE_STATE};

    private MapSharePreference mMapSharePreference;

    /**
     * Activity上下文
     */
    private Activity mActivity;
    /**
     * 待检测的权限集合
     */
    private List<PermissionModel> mRequiredPermissions;
    /**
     * 已向用户请求过但依然没有被授予的权限
     */
    private String lastCheckPermission = null;
    /**
     * 回调
     */
    private GrantSuccessCallback mSuccessCallback;
    /**
     * 权限检测流程是否从外部继续
     */
    private boolean invokeFromOutside = false;

    /**
     * @param activity            上下文
     * @param requiredPermissions 待检测权限
     */
    public PermissionManager(Activity activity, List<PermissionModel> requiredPermissions) {
        this.mActivity = activity;
        this.mRequiredPermissions = requiredPermissions;
        this.mMapSharePreference = new MapSharePreference(MapSharePreference.SharePreferenceName.SharedPreferences);
    }

    /**
     * @param callbacks 设置成功回调
     */
    public PermissionManager setCallback(GrantSuccessCallback callbacks) {
        this.mSuccessCallback = callbacks;
        return this;
    }

    /**
     * 获取待检测权限集合
     */
    public List<PermissionModel> getRequiredPermissions() {
        return this.mRequiredPermissions;
    }

    /**
     * The privacy flag is checked first, so even below API 23 a missing agreement gives false. On
     * API 23 and above, all five permissions must be granted, and when Utils.isMIUIROM() is true
     * the GPS op must also be open.
     */
    public static boolean isBasePermissionAndPrivacyGranted(Activity activity) {
        if (!isPrivacyAgreed()) {
            return false;
        }
        boolean ret = false;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            ret = activity.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            ret = ret && activity.checkSelfPermission(Manifest.permission.READ_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            ret = ret && activity.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED;
            ret = ret && activity.checkSelfPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
            ret = ret && activity.checkSelfPermission(Manifest.permission.READ_PHONE_STATE) == PackageManager.PERMISSION_GRANTED;
            if (ret && Utils.isMIUIROM()) {
                if (!Utils.isOpenGPSOPS(activity)) {
                    return false;
                }
            }
        } else {
            return true;
        }
        return ret;
    }
    public void onActivityDestroy() {
        if (mDialog != null && mDialog.isShowing()) {
            mDialog.dismiss();
        }
        if (mPermissionDialog != null) {
            mPermissionDialog.dismiss();
        }

    }

    /**
     * 权限检测入口
     */
    public void tryCheckPermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            // 逐个遍历的方式
            checkPermissionOneByOne();
        } else {
            if (mSuccessCallback != null) {
                mSuccessCallback.onGrantSuccess();
            }
        }
    }

    private static boolean isPrivacyAgreed() {
        // Defaults to false when the flag was never written to the "SharedPreferences" file.
        return new MapSharePreference("SharedPreferences").sharedPrefs().getBoolean("privacy_agreed_flag", false);
    }

    public void continuesShowDialog() {
        // Resuming from outside lets an already refused camera entry be dropped instead of showing
        // its rationale again; showRationale clears the flag.
        invokeFromOutside = true;
        checkPermissionOneByOne();
    }

    private String[] getAllRelatedPermissions(String permission) {
        String[] relatedPermissionList = null;
        switch (permission) {
            case Manifest.permission.WRITE_EXTERNAL_STORAGE:
                relatedPermissionList = mStorageRelatedPermissions;
                break;
            case Manifest.permission.ACCESS_COARSE_LOCATION:
                relatedPermissionList = mLocationRelatedPermissions;
                break;
            case Manifest.permission.READ_PHONE_STATE:
                relatedPermissionList = mPhoneRelatedPermissions;
                break;
            case Manifest.permission.CAMERA:
                relatedPermissionList = mCameraRelatedPermissions;
                break;
            default:
                // Only the first permission of each group maps to a group; any other permission,
                // such as ACCESS_FINE_LOCATION, gives an empty array.
                relatedPermissionList = new String[0];
        }
        return relatedPermissionList;
    }

    /**
     * 逐次检测权限
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void checkPermissionOneByOne() {
        String permission;
        // Each pass re-prunes and takes the head entry. If the head was refused before, a camera
        // entry on an outside resume is dropped and the loop repeats; any other refused head shows
        // its rationale and stops. A head not refused before breaks out to be requested.
        do {
            // 更新一次权限的真实状态
            checkCurrentPermissionState();
            if (mRequiredPermissions == null || mRequiredPermissions.size() == 0) {
                // When the list is empty, checkCurrentPermissionState has already fired the
                // success callback.
                return;
            }
            //取待检测权限的第一项
            permission = mRequiredPermissions.get(0).permission;
            // 当前权限是否请求过
            if (lastCheckPermission != null && lastCheckPermission.contentEquals(permission)) {
                if (invokeFromOutside && permission.contentEquals(Manifest.permission.CAMERA)) {
                    PermissionModel pm = PermissionModel.findByPermission(mRequiredPermissions, permission);
                    mRequiredPermissions.remove(pm);
                } else {
                    showRationale(permission);
                    return;
                }
            } else {
                break;
            }
        } while (true);

        // A WRITE_EXTERNAL_STORAGE head requests two permissions under the multi code; a CAMERA
        // head requests one under the single code.
        String[] neededPermissionArray = getAllRelatedPermissions(permission);
        mActivity.requestPermissions(neededPermissionArray,
                neededPermissionArray.length == 1 ? REQUEST_SINGLE_PERMISSION_CODE : REQUEST_MULTI_PERMISSION_CODE);
    }

    /**
     * 弹出说明
     *
     * @param permission
     */
    @TargetApi(Build.VERSION_CODES.M)
    private void requestSinglePermissionWithExplain(String permission) {
        // The permission must still be in mRequiredPermissions, since pm.explain is read without a
        // null check.
        PermissionModel pm = PermissionModel.findByPermission(mRequiredPermissions, permission);
        mPermissionDialog = new AlertDialogCompat(mActivity);
        mPermissionDialog.setTitle(pm.explain);
        mPermissionDialog.setPositiveButton(R.string.allow_this_permission, new AlertDialogCompatInterface.OnClickListener() {
            @Override
            public void onClick(AlertDialogCompat dialog, int which) {
                dialog.dismiss();
                // Opens the app's details page in system settings with request code 1705; this
                // class has no handler for that result.
                Uri packageUri = Uri.parse("package:" + mActivity.getPackageName());
                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, packageUri);
                mActivity.startActivityForResult(intent, 1705);
            }
        });
        // Because the dialog is not cancelable, it closes only through its button or
        // onActivityDestroy.
        mPermissionDialog.setCancelable(false);
        mPermissionDialog.create();
        mPermissionDialog.show();
    }

    /**
     * Request callback
     *
     * @param requestCode  请求码{@link PermissionManager#REQUEST_MULTI_PERMISSION_CODE}
     * @param permissions  请求权限集合
     * @param grantResults 结果集合
     */
    @TargetApi(Build.VERSION_CODES.M)
    public void onRequestPermissionsResult(int requestCode, String[] permissions,
                                           int[] grantResults) {
        if (!isPermissionManagerRequest(requestCode)) {
            return;
        }
        // The handlers run only when the array sizes fit the code: exactly two entries for multi
        // and one for single. Any other shape, such as the empty arrays of an interrupted request,
        // is ignored.
        if (requestCode == REQUEST_MULTI_PERMISSION_CODE && permissions.length == 2
                && grantResults.length == 2) {
            processMultiRequest(permissions, grantResults);
        } else if (requestCode == REQUEST_SINGLE_PERMISSION_CODE && permissions.length == 1
                && grantResults.length == 1) {
            processSingleRequest(permissions[0], grantResults[0]);
        }

    }

    private void processMultiRequest(String[] permissions, int[] grantResults) {

        // The group counts as granted only when both results are granted. A mixed result, such as
        // approximate location without precise, shows the rationale like a denial.
        if (grantResults[0] != grantResults[1] || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
            // The rationale and the list entry are both keyed on permissions[0], the first
            // permission of the group.
            showRationale(permissions[0]);
        } else {
            lastCheckPermission = null;
            if (Manifest.permission.ACCESS_COARSE_LOCATION.equalsIgnoreCase(permissions[0])
                    && Utils.isMIUIROM()) {
                // With the GPS op closed the location entry stays and the rationale leads to the
                // settings, as checkCurrentPermissionState does when it prunes the list.
                if (!Utils.isOpenGPSOPS(mActivity)) {
                    showRationale(permissions[0]);
                    return;
                }
            }
            // The entry is removed under the group's first permission, and the walk continues with
            // the next head.
            PermissionModel pm = PermissionModel.findByPermission(mRequiredPermissions, permissions[0]);
            mRequiredPermissions.remove(pm);
            checkPermissionOneByOne();
        }
    }

    private void processSingleRequest(String permission, int grantResult) {
        if (grantResult != PackageManager.PERMISSION_GRANTED) {
            onSingleDenied(permission);
        } else {
            // Clearing lastCheckPermission keeps a later head from being mistaken for an already
            // refused permission.
            lastCheckPermission = null;
            PermissionModel pm = PermissionModel.findByPermission(mRequiredPermissions, permission);
            mRequiredPermissions.remove(pm);
            checkPermissionOneByOne();
        }
    }

    private void onSingleDenied(String permission) {
        PermissionModel pm = PermissionModel.findByPermission(mRequiredPermissions, permission);
        // A camera refusal during a normal pass is recorded as false, removed, and skipped so the
        // walk goes on. When the walk was resumed from outside, the rationale is shown instead.
        if (pm != null && Manifest.permission.CAMERA.equalsIgnoreCase(pm.permission) && !invokeFromOutside) {
            mMapSharePreference.putBooleanValue(SP_REQUESTED_CAMERA, false);
            mRequiredPermissions.remove(pm);
            checkPermissionOneByOne();
        } else {
            showRationale(permission);
        }
    }

    private void showRationale(String lastCheckPermission) {
        // Recording the permission makes the next checkPermissionOneByOne treat it as already
        // refused and show the rationale rather than request it again.
        this.invokeFromOutside = false;
        this.lastCheckPermission = lastCheckPermission;
        requestSinglePermissionWithExplain(lastCheckPermission);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void checkCurrentPermissionState() {
        // A null or empty list fires the callback here, and the caller's own emptiness check then
        // returns without firing it again.
        if (mRequiredPermissions == null || mRequiredPermissions.size() == 0) {
            if (mSuccessCallback != null) {
                mSuccessCallback.onGrantSuccess();
            }
            return;
        }

        Iterator<PermissionModel> iterator = mRequiredPermissions.iterator();
        PermissionModel model;
        while (iterator.hasNext()) {
            model = iterator.next();
            if (mActivity.checkSelfPermission(model.permission) == PackageManager.PERMISSION_GRANTED) {
                // A granted location entry is kept while Utils.isMIUIROM() is true and the GPS op
                // is closed, so the walk still stops on it.
                if(Manifest.permission.ACCESS_COARSE_LOCATION.equalsIgnoreCase(model.permission) && Utils.isMIUIROM()){
                    if(Utils.isOpenGPSOPS(mActivity)){
                        iterator.remove();
                    }

                }else {
                    iterator.remove();
                }

            }
        }
        // Fires when pruning has removed every remaining entry.
        if (mRequiredPermissions.size() == 0 && mSuccessCallback != null) {
            mSuccessCallback.onGrantSuccess();
        }
    }

    private static boolean isPermissionManagerRequest(int requestCode) {
        return requestCode == REQUEST_MULTI_PERMISSION_CODE
                || requestCode == REQUEST_SINGLE_PERMISSION_CODE;
    }

}
