/*
 * Shows this punch device's registration details and registers the device with the server when the
 * button is pressed. The company and device records come from local storage. The secret, URL and
 * company id fields are filled from them and locked against touch focus, so only the display name
 * is typed. A press checks the network and three required fields, then calls registerDevicePost
 * with the shared handler. The step field then chains the replies: the first success fills in the
 * new secret and asks for the staff list, and the second opens MainActivity.
 */
package one.widebox.smartpunch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import one.widebox.smartpunch.R;
import one.widebox.smartpunch.components.utils.DeviceInfoHelper;
import one.widebox.smartpunch.components.utils.RxNetUtil;
import one.widebox.smartpunch.components.utils.StringHelper;
import one.widebox.smartpunch.components.utils.ToastUtil;
import one.widebox.smartpunch.db.DaoManager;
import one.widebox.smartpunch.entity.Company;
import one.widebox.smartpunch.entity.DeviceInfo;
import one.widebox.smartpunch.internal.AppManager;
import one.widebox.smartpunch.internal.MyApplication;
import one.widebox.smartpunch.service.DeviceInfoService;
import one.widebox.smartpunch.service.WebServiceClient;

public class DeviceInfoActivity extends ProtectedActivity {

    private Context mContext;
    private DeviceInfoService deviceInfoService;
    private DeviceInfo deviceInfo;
    private Company company;
    private TextView deviceId_tv;
    private TextView companyName_tv;
    private String deviceDisplayName;
    private TextView device_display_name_edit;
    private TextView secret_edit;
    private TextView url_edit;
    private TextView companyId_edit;
    private LinearLayout attachBlank;
    private Button registerDevice_bt;
    private boolean attachBlankStatus;
    private boolean touch;
    private int heightPixel;
    private ScrollView scrollView;
    private boolean companyIdNotBlank;
    private boolean secretNotBlank;

    /**
     * Position in the two-request chain: 0 waits for the registration reply, 1 waits for the staff
     * list reply.
     */
    private int step = 0;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info);
        AppManager.getAppManager().addActivity(this);
        mContext = this;
        initToolbar();
        initView();
        // initView must run first, because initData writes into the views that initView looks up.
        initData();

    }

    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorTheme));
        initToolbar("考勤機", new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppManager.getAppManager().finishActivity();
            }
        });
    }

    private void initView() {
        scrollView = findViewById(R.id.scrollView);
        attachBlank = findViewById(R.id.attach_blank);
        companyName_tv = findViewById(R.id.company_name);
        deviceId_tv = findViewById(R.id.deviceIdText);
        device_display_name_edit = findViewById(R.id.device_display_name);
        secret_edit = findViewById(R.id.secret_edit);
        url_edit = findViewById(R.id.url_edit);
        companyId_edit = findViewById(R.id.companyId_edit);
        registerDevice_bt = findViewById(R.id.button_registerDevice);
        // The display name is the only field left editable; the three below show stored values.
        device_display_name_edit.requestFocus();
        secret_edit.setFocusableInTouchMode(false);
        url_edit.setFocusableInTouchMode(false);
        companyId_edit.setFocusableInTouchMode(false);
        InputMethodManager inputManager = (InputMethodManager) this.getSystemService(Context.INPUT_METHOD_SERVICE);
        // getSystemService can return null, so the soft keyboard is requested only when an input
        // manager exists.
        if (inputManager != null) {
            inputManager.showSoftInput(device_display_name_edit, InputMethodManager.SHOW_IMPLICIT);

        }
        step = 0;
        attachBlankStatus = false;
        touch = false;

    }

    private void initData() {
        company = DaoManager.getCompanyHelper().findCompany();
        deviceInfoService = new DeviceInfoService();
        deviceInfo = deviceInfoService.findDeviceInfo();
        String companyId = "";
        if (company.getCompanyId() != null) {
            // When the company has an id, the record for that id replaces the one from
            // findDeviceInfo. Without an id, companyId stays "" and the general lookup is kept.
            deviceInfo = deviceInfoService.findDeviceInfoById(company.getCompanyId().toString());
            companyId = company.getCompanyId().toString();
        }
        String secret = "";
        // With no device record the secret stays "", so secretNotBlank is false and the secret
        // field shows empty.
        if (deviceInfo != null) secret = deviceInfo.getDeviceSecret();

        String url = company.getScanpointApiUrl();
        int questionMark = url.indexOf("?");


        companyIdNotBlank = StringHelper.isNotBlank(companyId);
        secretNotBlank = StringHelper.isNotBlank(secret);

        // fall back to the Android device id when no usable serial number is available
        String deviceId = DeviceInfoHelper.getSN();
        if (deviceId.isEmpty() || "unknown".equals(deviceId) || "000000".equals(deviceId))
            deviceId = DeviceInfoHelper.getDeviceID(MyApplication.getInstance());

        deviceId_tv.setText(deviceId);
        companyName_tv.setText(company.getName());
        secret_edit.setText(StringHelper.isBlank(secret) ? "" : secret);
        url_edit.setText(questionMark < 0 ? url : url.substring(0, questionMark));
        companyId_edit.setText(!companyIdNotBlank ? "" : companyId);

        registerDevice_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The network check comes before any validation, so no toast about blank fields
                // appears while offline.
                if (!RxNetUtil.isAvailable(mContext)) {
                    showToast(R.string.general_network_errors);
                    return;
                }

                // The URL is only checked for blank here. registerDevicePost receives just the
                // display name and the device id shown on screen.
                String companyId = companyId_edit.getText().toString();
                String url = url_edit.getText().toString();
                String deviceDisplayName = device_display_name_edit.getText().toString();
                if (StringHelper.isBlank(companyId)) {
                    ToastUtil.makeToast(mContext, "CompanyID不能為空1");
                    return;
                }
                if (StringHelper.isBlank(url)) {
                    ToastUtil.makeToast(mContext, "URL為空，請填寫URL");
                    return;
                }
                if (StringHelper.isBlank(deviceDisplayName)) {
                    ToastUtil.makeToast(mContext, "考勤機編號不能為空");
                    return;
                }

                showProgressDialog(true, false);

                // Company and device record are read again from storage before sending, replacing
                // the values loaded in initData.
                company = DaoManager.getCompanyHelper().findCompany();
                deviceInfoService = new DeviceInfoService();
                deviceInfo = deviceInfoService.findDeviceInfoById(company.getCompanyId().toString());
                // SN is the id chosen in initData: the serial number, or the Android device id
                // when the serial was empty, "unknown" or "000000".
                String SN = deviceId_tv.getText().toString();
                ToastUtil.makeToast(mContext, "正在激活");
                // Each registration starts again at step 0, whatever ended the last one.
                step = 0;
                WebServiceClient.registerDevicePost(handler, deviceDisplayName, SN);
            }


        });


    }

    @Override
    protected void onSuccessFromRequest(String action) {
        // step 0: device registered, refresh staff next; step 1: staff list updated
        switch (step) {
            case 0:
                step = 1;
                // Posting to the view's queue runs the secret lookup on a later pass of the UI
                // thread, after this callback returns.
                secret_edit.post(new Runnable() {
                    @Override
                    public void run() {
                        // The record is looked up by the company id shown in the locked field,
                        // which initData filled from the stored company.
                        DeviceInfo newDevice = new DeviceInfoService().findDeviceInfoById(companyId_edit.getText().toString());
                        secret_edit.setText(newDevice.getDeviceSecret());

                    }
                });

                ToastUtil.makeToast(mContext, "激活完成");
                ToastUtil.makeToast(mContext, "正在更新職員");
                showProgressDialog(true, false);
                // Its reply lands in case 1, because step was already set to 1 above.
                WebServiceClient.listStaffPost(handler);
                break;
            case 1:
                // Setting step back to 0 means a later success starts the chain from registration
                // again.
                step = 0;
                ToastUtil.makeToast(mContext, "職員更新完成");
                ToastUtil.makeToast(mContext, "進入頁面");
                startActivity(new Intent(DeviceInfoActivity.this, MainActivity.class));
                break;
        }

    }

    /**
     * Other request outcomes need no handling on this screen.
     */
    @Override
    protected void onAdditionalFromRequest(String action) {

    }

}
