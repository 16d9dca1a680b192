/*
 * Entry screen where the user enters a company ID to set up the device. The button checks the
 * network, the phone-state permission and that the ID is not blank, then shows the progress dialog
 * and asks WebServiceClient for the company through the base handler; a successful reply opens
 * LoginActivity. Back must be pressed twice within two seconds to exit the app.
 */
package one.widebox.smartpunch.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.Toolbar;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import one.widebox.smartpunch.R;
import one.widebox.smartpunch.components.utils.PermissionsLogUtil;
import one.widebox.smartpunch.components.utils.RxNetUtil;
import one.widebox.smartpunch.components.utils.StringHelper;
import one.widebox.smartpunch.components.utils.ToastUtil;
import one.widebox.smartpunch.internal.AppManager;
import one.widebox.smartpunch.service.WebServiceClient;

public class CompanyActivity extends ProtectedActivity {
    private EditText companyId_edit;
    private Boolean isExit;
    /**
     * Hides the base class's public mContext; both refer to this activity.
     */
    private Context mContext;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_company);

        AppManager.getAppManager().addActivity(this);
        mContext = this;
        initToolbar();
        initView();

        // Requests READ_PHONE_STATE with code 1 rather than the base PERMISSION_REQUEST_CODE, so
        // the base onRequestPermissionsResult calls no listener for it.
        if (!PermissionsLogUtil.checkPermissions(this, Manifest.permission.READ_PHONE_STATE)) {
            String[] perms = {Manifest.permission.READ_PHONE_STATE};
            for (String permission : perms) {
                if (ContextCompat.checkSelfPermission(this, permission) !=
                        PackageManager.PERMISSION_GRANTED) {
                    ActivityCompat.requestPermissions(this, perms, 1);
                    // Ends onCreate after the first missing permission is requested.
                    return;
                }
            }
        }
    }

    @Override
    protected void onSuccessFromRequest(String action) {
        // Every successful reply opens login, whatever the action string.
        Intent intent = new Intent(this, LoginActivity.class);
        startActivity(intent);
    }
    /**
     * Nothing happens here, so an additional reply only closes the progress dialog, and an
     * inactive company adds only the base toast.
     */
    @Override
    protected void onAdditionalFromRequest(String action) {
    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorTheme));
        initToolbar(getString(R.string.app_name));
    }

    private void initView() {
        isExit = false;
        companyId_edit = findViewById(R.id.companyId_edit);
        Button registerDevice_bt = findViewById(R.id.button_initialization_device);
        registerDevice_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!RxNetUtil.isAvailable(mContext)) {
                    showToast(R.string.general_network_errors);
                    return;
                }
                // The click is refused with a message until the phone-state permission is granted.
                if (!PermissionsLogUtil.checkPermissions(CompanyActivity.this, Manifest.permission.READ_PHONE_STATE)) {
                    showToast(R.string.permission_phone);
                    return;
                }
                String companyId = companyId_edit.getText().toString();
                //檢查參數
                if(StringHelper.isBlank(companyId)) {
                    ToastUtil.makeToast(mContext, "CompanyID不能為空");
                    return;
                }

                showProgressDialog();
                // The reply reaches the base handler, which closes the progress dialog and calls
                // onSuccessFromRequest on success.
                WebServiceClient.getCompany(companyId, handler, 1);
            }
        });
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            // A second Back within two seconds of the first exits the whole app through
            // AppManager.
            if (isExit) {
                AppManager.getAppManager().AppExit(this);
            } else {
                ToastUtil.makeToast(mContext, R.string.again_to_exit);
                isExit = true;
                // The delayed task clears isExit after 2000 ms, so a press after that only shows
                // the toast again.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {

                        isExit = false;
                    }
                }, 2000);
            }
            // Back is always consumed here, so the base class's Back handling never runs on this
            // screen.
            return true;
        }
        return super.onKeyDown(keyCode, event);
    }
}
