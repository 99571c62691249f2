/*
 * Chains the splash screen's runtime permission requests for Permissions4M so that only one system
 * dialog is open at a time. startSyncRequestPermissionsMethod asks for the permission with code 1.
 * Each result for code n goes to SplashActivity's syncGranted or syncDenied, and then the
 * permission with code n+1 is requested, up to code 9. A grant and a denial move the chain forward
 * in the same way, so each of the nine permissions is asked once whatever the earlier answers
 * were. The code-to-permission pairs must match SplashActivity's constants and its annotation
 * arrays.
 */
package com.bralevo.activity;

import android.content.Intent;

import com.joker.api.Permissions4M;
import com.joker.api.wrapper.AnnotationWrapper;

public class SplashActivity$$PermissionsProxy implements AnnotationWrapper.PermissionsProxy<SplashActivity> {

    @Override
    public void granted(SplashActivity object, int permissionCode) {
        // Worked step: a grant for code 3 (CAMERA) calls syncGranted(3) and then requests
        // READ_PHONE_STATE with code 4. That result comes back into this switch as case 4, and so
        // on down the list.
        switch (permissionCode) {
            case 1:
                object.syncGranted(1);
                Permissions4M.requestPermission(object, "android.permission.WRITE_EXTERNAL_STORAGE", 2);
                break;
            case 2:
                object.syncGranted(2);
                Permissions4M.requestPermission(object, "android.permission.CAMERA", 3);
                break;
            case 3:
                object.syncGranted(3);
                Permissions4M.requestPermission(object, "android.permission.READ_PHONE_STATE", 4);
                break;
            case 4:
                object.syncGranted(4);
                Permissions4M.requestPermission(object, "android.permission.READ_CONTACTS", 5);
                break;
            case 5:
                object.syncGranted(5);
                Permissions4M.requestPermission(object, "android.permission.WRITE_CONTACTS", 6);
                break;
            case 6:
                object.syncGranted(6);
                Permissions4M.requestPermission(object, "android.permission.READ_CALL_LOG", 7);
                break;
            case 7:
                object.syncGranted(7);
                Permissions4M.requestPermission(object, "android.permission.WRITE_CALL_LOG", 8);
                break;
            case 8:
                object.syncGranted(8);
                Permissions4M.requestPermission(object, "android.permission.CALL_PHONE", 9);
                break;
            // Code 9 (CALL_PHONE) is the last link: it only reports the result and requests
            // nothing more, so the chain ends here. Codes outside 1–9 match no case and are
            // ignored.
            case 9:
                object.syncGranted(9);
                break;
        }
    }

    @Override
    public void denied(SplashActivity object, int permissionCode) {
        // Same order as granted(), with syncDenied reported instead, so a refusal never stops the
        // chain. The permission after the refused one is still requested.
        switch (permissionCode) {
            case 1:    // 拒绝后继续弹出权限申请
                object.syncDenied(1);
                Permissions4M.requestPermission(object, "android.permission.WRITE_EXTERNAL_STORAGE", 2);
                break;
            case 2:
                object.syncDenied(2);
                Permissions4M.requestPermission(object, "android.permission.CAMERA", 3);
                break;
            case 3:
                object.syncDenied(3);
                Permissions4M.requestPermission(object, "android.permission.READ_PHONE_STATE", 4);
                break;
            case 4:
                object.syncDenied(4);
                Permissions4M.requestPermission(object, "android.permission.READ_CONTACTS", 5);
                break;
            case 5:
                object.syncDenied(5);
                Permissions4M.requestPermission(object, "android.permission.WRITE_CONTACTS", 6);
                break;
            case 6:
                object.syncDenied(6);
                Permissions4M.requestPermission(object, "android.permission.READ_CALL_LOG", 7);
                break;
            case 7:
                object.syncDenied(7);
                Permissions4M.requestPermission(object, "android.permission.WRITE_CALL_LOG", 8);
                break;
            case 8:
                object.syncDenied(8);
                Permissions4M.requestPermission(object, "android.permission.CALL_PHONE", 9);
                break;
            case 9:
                object.syncDenied(9);
                break;
        }
    }

    /**
     * Empty: none of the nine codes does anything on a rationale callback.
     */
    @Override
    public void rationale(SplashActivity object, int permissionCode) {
    }

    @Override
    public boolean customRationale(SplashActivity object, int permissionCode) {
        // Returns false for every code.
        return false;
    }

    /**
     * Empty: no code acts on the intent passed in.
     */
    @Override
    public void intent(SplashActivity object, int permissionCode, Intent intent) {

    }

    @Override
    public void startSyncRequestPermissionsMethod(SplashActivity object) {
        // The only entry point of the chain. It requests READ_EXTERNAL_STORAGE with code 1, and
        // the answer arrives in granted() or denied() above.
        Permissions4M.requestPermission(object, "android.permission.READ_EXTERNAL_STORAGE", 1);
    }

}
