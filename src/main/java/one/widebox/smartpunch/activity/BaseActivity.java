/*
 * Base for the app's screens: it keeps one progress dialog, passes replies from background
 * requests to subclasses and wraps runtime permission requests. Requests post a Message to the
 * public handler. The handler closes the progress dialog, except for the uploadAllPunch action,
 * and then calls onSuccessFromRequest or onAdditionalFromRequest with the action string, or shows
 * a toast chosen from msg.what. The dialog is created in onCreate, dropped in onStop, onDestroy
 * and on Back, and rebuilt when shown again. requestRunPermission stores a listener that
 * onRequestPermissionsResult later calls with the granted or denied outcome.
 */
package one.widebox.smartpunch.activity;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import one.widebox.smartpunch.R;
import one.widebox.smartpunch.components.MyProgressDialog;
import one.widebox.smartpunch.components.PermissionsManagerCompat;
import one.widebox.smartpunch.components.interfaces.MyDialogResultListener;
import one.widebox.smartpunch.components.interfaces.PermissionListener;
import one.widebox.smartpunch.components.utils.DialogHelper;
import one.widebox.smartpunch.components.utils.MessageUtil;
import one.widebox.smartpunch.components.utils.SystemUIUtil;
import one.widebox.smartpunch.components.utils.ToastUtil;
import one.widebox.smartpunch.internal.AppManager;

import static one.widebox.smartpunch.internal.ApplicationConstants.ADDITIONAL;
import static one.widebox.smartpunch.internal.ApplicationConstants.COMPANY_ACTIVE_NO;
import static one.widebox.smartpunch.internal.ApplicationConstants.DEVICE_EXIST_OR_DEVICE_DISABLE;
import static one.widebox.smartpunch.internal.ApplicationConstants.LOGIN_ERROR;
import static one.widebox.smartpunch.internal.ApplicationConstants.REQUEST_SUCCESSFUL_CODE;
import static one.widebox.smartpunch.internal.ApplicationConstants.REQUEST_TIME_OUT;
import static one.widebox.smartpunch.internal.ApplicationConstants.UPLOAD_INVALID;

public abstract class BaseActivity extends AppCompatActivity {
    /**
     * Set to null on stop, destroy and Back; both show methods create a new one when it is null,
     * so callers need not check it.
     */
    private MyProgressDialog myProgressDialog;
    /**
     * True after onStart or onResume, false after onSaveInstanceState or onDestroy; onStop leaves
     * it as it is.
     */
    private Boolean myStateEnable;
    public Context mContext;
    /**
     * Set by requestRunPermission and read by onRequestPermissionsResult, so only the listener of
     * the latest request is called.
     */
    private PermissionListener myPermissionListener;
    /**
     * Only permission results carrying this code reach the listener; results for requests made
     * with other codes are ignored here.
     */
    private static final int PERMISSION_REQUEST_CODE = 100;
    protected PermissionsManagerCompat mPermissionsManagerCompat;

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // Runs again on each focus change, so the full-screen setting on the decor view is applied
        // again whenever the window gains or loses focus.
        SystemUIUtil.setStickFullScreen(getWindow().getDecorView());
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        myProgressDialog = new MyProgressDialog(this);
    }

    public void showProgressDialog() {
        if (myProgressDialog == null) {
            myProgressDialog = new MyProgressDialog(this);
        }
        myProgressDialog.show();
    }
    /**
     * Sets the cancel flags on the shared dialog instance, so later no-argument showProgressDialog
     * calls keep them until onStop or onDestroy drops the dialog.
     */
    public void showProgressDialog(Boolean cancelable
            , Boolean canceledOnTouchOutside) {
        if (myProgressDialog == null) {
            myProgressDialog = new MyProgressDialog(this);
        }
        myProgressDialog.setCancelable(cancelable);
        myProgressDialog.setCanceledOnTouchOutside(canceledOnTouchOutside);
        myProgressDialog.show();
    }

    public void dismissProgressDialog() {
        if (myProgressDialog != null) {
            myProgressDialog.dismiss();
        }
    }

    /**
     * Looks up the text by the numeric reply code through MessageUtil rather than by a string
     * resource, so it covers codes that have no case of their own.
     */
    private void showToastLengthShortByCode(Integer code) {
        Toast.makeText(this, MessageUtil.get(this, code), Toast.LENGTH_SHORT)
                .show();
    }
    public void showToast(Integer string_code) {
        Toast.makeText(this, this.getString(string_code), Toast.LENGTH_LONG).show();
    }

    /**
     * 定义一个接受其他地方通知的方法。
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // String.valueOf turns a null obj into "null", so the action passed to subclasses is
            // never null.
            String action = String.valueOf(msg.obj);
            // The uploadAllPunch action leaves the progress dialog open; every other reply closes
            // it before the switch runs.
            if (!"uploadAllPunch".equals(action)) {
                dismissProgressDialog();
            }
            switch (msg.what) {
                case REQUEST_SUCCESSFUL_CODE:
                    onSuccessFromRequest(action);
                    break;
                case ADDITIONAL:
                    onAdditionalFromRequest(action);
                    break;
                case REQUEST_TIME_OUT:
                    ToastUtil.makeToast(mContext, R.string.app_400);
                    break;
                case UPLOAD_INVALID:
                    ToastUtil.makeToast(mContext, R.string.app_5002);
                    break;
                case DEVICE_EXIST_OR_DEVICE_DISABLE:
                    ToastUtil.makeToast(mContext, R.string.app_5004);
                    break;
                // Lets the subclass reset its own state first, then shows the inactive-company
                // message.
                case COMPANY_ACTIVE_NO:
                    onAdditionalFromRequest(action);
                    ToastUtil.makeToast(mContext, R.string.app_5006);
                    break;
                case LOGIN_ERROR:
                    showToast(R.string.app_9001);
                    break;
                // 9999 and every unlisted code fall through to a short toast whose text
                // MessageUtil picks from the code.
                case 9999:
                default:
                    showToastLengthShortByCode(msg.what);
                    break;
            }
        }
    };

    /**
     * 返回请求成功的回调，要求子类子类实现
     */
    protected abstract void onSuccessFromRequest(String action);
    /**
     * 返回请求有附加状态的回调，要求子类实现
     */
    protected abstract void onAdditionalFromRequest(String action);

    @Override
    protected void onStart() {
        myStateEnable = true;
        super.onStart();
    }

    @Override
    protected void onResume() {
        myStateEnable = true;
        super.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        myStateEnable = false;
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStop() {
        // Dismissed and dropped so the dialog does not outlive the visible activity; the next show
        // builds a new one.
        dismissProgressDialog();
        myProgressDialog = null;
        super.onStop();
    }

    @Override
    protected void onDestroy() {
        myStateEnable = false;
        dismissProgressDialog();
        myProgressDialog = null;
        super.onDestroy();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back closes the activity through AppManager; super.onKeyDown is not called for this key.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            dismissProgressDialog();
            myProgressDialog = null;
            AppManager.getAppManager().finishActivity();
            return false;
        } else {
            return super.onKeyDown(keyCode, event);
        }
    }

    protected void showConfirmDialogAndBackToLogin(String title, String message) {
        DialogHelper.showFragmentDialog(title,getSupportFragmentManager(), message, new MyDialogResultListener<Integer>() {
            @Override
            public void onDataResult(Integer data) {
                // Any result from the dialog leads to backToLogin, whatever its value.
                backToLogin();
            }
        }, false, false,null);
    }

    public boolean isStateEnable() {
        return myStateEnable;
    }

    private void backToLogin() {
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // An empty grantResults array calls neither listener method.
        if (requestCode == PERMISSION_REQUEST_CODE && grantResults.length > 0) {
            List<String> deniedList = new ArrayList<>();
            // permissions and grantResults are paired by index. Example: {CAMERA, LOCATION} with
            // {GRANTED, DENIED} gives a denied list of [LOCATION] and a call to onDenied.
            for (int i = 0; i < grantResults.length; i++) {
                int grantResult = grantResults[i];
                String permission = permissions[i];
                if (grantResult != PackageManager.PERMISSION_GRANTED) {
                    deniedList.add(permission);
                }
            }
            if (deniedList.isEmpty()) {
                //全部授权
                myPermissionListener.onGranted();
            } else {
                //拒绝授权
                myPermissionListener.onDenied(deniedList);
            }
        }
    }

    public void requestRunPermission(String[] permissions, PermissionListener myPermissionListener) {
        this.myPermissionListener = myPermissionListener;
        List<String> permissionList = new ArrayList<>();
        // Below Android M nothing is added, so the list stays empty and onGranted runs at once
        // without a system dialog.
        for (String permission : permissions) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                if (ContextCompat.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                    permissionList.add(permission);
                }
            }
        }
        // Only permissions not yet held are requested; if all are held, onGranted is called right
        // away and no result callback follows.
        if (!permissionList.isEmpty()) {
            ActivityCompat.requestPermissions(this, permissionList.toArray(new String[permissionList.size()]), PERMISSION_REQUEST_CODE);
        } else {
            myPermissionListener.onGranted();
        }
    }

    protected void hasPermission() {
    }

    protected void noPermission() {
    }

    /**
     * Passes PermissionsManagerCompat callbacks on to the overridable hasPermission and
     * noPermission hooks, which do nothing by default.
     */
    private class MyOnPermissionsCallback implements PermissionsManagerCompat.OnPermissionsCallback {

        @Override
        public void hasPermissions() {
            hasPermission();
        }

        @Override
        public void noPermissions() {
            noPermission();
        }
    }
}
