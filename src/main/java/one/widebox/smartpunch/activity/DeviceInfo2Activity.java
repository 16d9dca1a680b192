/*
 * Shows the stored company and device details and lets the user update the device registration
 * with a new display name. onCreate fills the fields from the DAO and DeviceInfoService. The
 * button validates the input, resets stage to 0 and requests the company. onSuccessFromRequest
 * then runs a two-step state machine: the company reply sends the device registration and moves
 * stage to 1, and the registration reply checks that a secret and a base32 secret were stored. A
 * blank company URL or a missing secret sends the user back to CompanyActivity, and a press
 * outside the focused text field hides the soft keyboard.
 */
package one.widebox.smartpunch.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.DisplayMetrics;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.text.DecimalFormat;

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

public class DeviceInfo2Activity extends ProtectedActivity {
    private DeviceInfoService deviceInfoService;
    private TextView device_display_name_edit
            ,url_edit
            ,secret_edit
            ,companyId_edit
            ,companyName_tv
            ,deviceId_tv;
    private Button registerDevice_bt;
    private Context mContext;
    private Company company;
    private DeviceInfo deviceInfo;
    /**
     * Locals named deviceId in initData and onSuccessFromRequest hide this field, so they never
     * change it.
     */
    private String deviceId = "";

    /**
     * 標記目前階段
     * 0：沒任何操作
     * 1：已取得公司資料，註冊裝置中
     */
    private int stage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_device_info2);
        AppManager.getAppManager().addActivity(this);
        mContext = this;
        initToolbar();
        initView();
        initData();
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    /**
     * 初始化 ToolBr
     */
    private void initToolbar() {
        Toolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setBackgroundColor(getResources().getColor(R.color.colorTheme));
        initToolbar("考勤機", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                AppManager.getAppManager().finishActivity();
            }
        });
    }

    private void initView() {

        scrollView = findViewById(R.id.scrollView);
        attachBlank = findViewById(R.id.attach_blank);
        companyName_tv = findViewById(R.id.company_name);
        device_display_name_edit = findViewById(R.id.device_display_name);
        deviceId_tv = findViewById(R.id.deviceIdText);
        secret_edit = findViewById(R.id.secret_edit);
        url_edit = findViewById(R.id.url_edit);
        companyId_edit = findViewById(R.id.companyId_edit);
        registerDevice_bt = findViewById(R.id.button_registerDevice);

        // Focuses the display-name field and asks for the keyboard so the name can be edited at
        // once; SHOW_IMPLICIT lets the system decline.
        device_display_name_edit.requestFocus();
        InputMethodManager inputMethodManager =
                (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if(inputMethodManager!= null){
            inputMethodManager.showSoftInput(device_display_name_edit, InputMethodManager.SHOW_IMPLICIT);
        }

        company = DaoManager.getCompanyHelper().findCompany();
        deviceInfoService = new DeviceInfoService();
        // Loads the device record for the stored company to fill in the display name; initData
        // then loads the company and device info again.
        deviceInfo = deviceInfoService.findDeviceInfoById(company.getCompanyId().toString());
        device_display_name_edit.setText(deviceInfo.getDeviceDisplayName());

        stage = 0;
        attachBlankStatus = false;

        bottomUpdateAttachBlank();
    }

    private void initData() {
        company = DaoManager.getCompanyHelper().findCompany();
        deviceInfoService = new DeviceInfoService();
        // The record from findDeviceInfo is kept only when the company has no ID; otherwise it is
        // replaced by the record for that ID.
        deviceInfo = deviceInfoService.findDeviceInfo();
        String secret = "";
        String companyId = "";
        if (company.getCompanyId() != null) {
            deviceInfo = deviceInfoService.findDeviceInfoById(company.getCompanyId().toString());
            companyId = company.getCompanyId().toString();
        }
        // deviceInfo can be null here; the secret field then stays empty.
        if (deviceInfo != null) {
            secret = deviceInfo.getDeviceSecret();
        }

        String url = company.getScanpointApiUrl();
        int startIndex = url.indexOf("?");
        //取得
        String deviceId = DeviceInfoHelper.getSN();
        // The serial number is used unless it is empty, "unknown" or "000000"; in those cases the
        // ID from DeviceInfoHelper.getDeviceID is used.
        if (!deviceId.isEmpty() && !"unknown".equals(deviceId) && !"000000".equals(deviceId)) {
            //取得ok
        } else {
            //通過唯一碼獲取
            deviceId = DeviceInfoHelper.getDeviceID(MyApplication.getInstance());
        }
        deviceId_tv.setText(deviceId);
        companyName_tv.setText(company.getName());
        secret_edit.setText(!StringHelper.isBlank(secret) ? secret:"");
        url_edit.setText(startIndex >= 0 ? url.substring(0, startIndex) : url);
        companyId_edit.setText(companyId);

        registerDevice_bt.setText("考勤機更新");
        registerDevice_bt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(!RxNetUtil.isAvailable(mContext)) {
                    showToast(R.string.general_network_errors);
                    return;
                }
                // The URL is only checked for being blank; the request sends just the company ID,
                // and the display name is read again when the registration is sent.
                String companyId = companyId_edit.getText().toString();
                String url = url_edit.getText().toString();
                String deviceName = device_display_name_edit.getText().toString();
                //檢查參數
                if(StringHelper.isBlank(companyId)) {
                    ToastUtil.makeToast(mContext, "CompanyID不能為空");
                    return;
                }
                if(StringHelper.isBlank(url)) {
                    ToastUtil.makeToast(mContext, "URL為空，請填寫URL");
                    return;
                }
                if(StringHelper.isBlank(deviceName)) {
                    ToastUtil.makeToast(mContext, "考勤機編號不能為空");
                    return;
                }

                showProgressDialog();
                // The reply comes back through handler. Each update starts again at stage 0, so a
                // success enters onSuccessFromRequest as the company reply.
                stage = 0;
                WebServiceClient.getCompany(companyId, handler, 1);

            }
        });
    }


    @Override
    protected void onSuccessFromRequest(String action) {
        // stage tells which reply this is: 0 for the company lookup, 1 for the device
        // registration.
        switch (stage) {
            case 0: {
                //接續爬取公司資料
                stage = 1;
                company = DaoManager.getCompanyHelper().findCompany();
                // A blank scanpoint URL after the lookup closes this screen and returns to company
                // entry.
                if (StringHelper.isBlank(company.getScanpointApiUrl())) {
                    //爬取公司資料失敗，強制關閉，回公司編號
                    Intent intent = new Intent(this, CompanyActivity.class);
                    AppManager.getAppManager().finishActivity();
                    startActivity(intent);
                    break;
                } else {
                    //返回，重取Device,重新設定
                    String deviceId = DeviceInfoHelper.getSN();
                    if (!deviceId.isEmpty() && !"unknown".equals(deviceId) && !"000000".equals(deviceId)) {
                        //取得ok
                    } else {
                        //通過唯一碼獲取
                        deviceId = DeviceInfoHelper.getDeviceID(MyApplication.getInstance());
                    }
                    String deviceDisplayName = device_display_name_edit.getText().toString();
                    // Sends the current display-name field with the serial number or fallback ID,
                    // chosen by the same rule as in initData.
                    WebServiceClient.registerDevicePost( handler, deviceDisplayName, deviceId);
                    // Both branches break, so case 0 never falls into case 1.
                    break;
                }
            }
            case 1:
                deviceInfoService = new DeviceInfoService();
                // Reads the secrets stored for the company after registration; if either one is
                // blank, the update counts as failed.
                deviceInfo = deviceInfoService.findDeviceInfoById(company.getCompanyId().toString());
                String secret = deviceInfo.getDeviceSecret();
                String base32Secret = deviceInfo.getBase32Secret();

                //重返登入
                if (StringHelper.isBlank(secret) || StringHelper.isBlank(base32Secret)) {
                    //強制關閉，回公司編號
                    Intent intent = new Intent(this, CompanyActivity.class);
                    AppManager.getAppManager().finishActivity();
                    startActivity(intent);
                } else {
                    // stage stays 1 after success; the next button press resets it to 0.
                    ToastUtil.makeToast(mContext, "更新成功");
                }
                break;
            default:
                break;
        }
    }
    @Override
    protected void onAdditionalFromRequest(String action) {
        // A later success reply is then taken as a company reply again.
        stage = 0; //中斷，清空目前狀態
    }

    private void getWindowHeight() {
        DisplayMetrics dm = new DisplayMetrics();
        // The real metrics give the full physical screen height, including areas used by system
        // bars.
        getWindowManager().getDefaultDisplay().getRealMetrics(dm);//获取Real的dm
        heightPixel = dm.heightPixels;
    }

    private int heightPixel;
    /**
     * Uses heightPixel, which stays 0 until getWindowHeight runs, so calling this first gives the
     * blank a height of 0.
     */
    private void setBlankHeight() {
        ViewGroup.LayoutParams p = attachBlank.getLayoutParams();
        p.width = ViewGroup.LayoutParams.WRAP_CONTENT;
        DecimalFormat df = new DecimalFormat("#");//设置保留位数
        // The height is 40% of the screen, rounded by the "#" pattern. Example: 1920 gives 768.0,
        // formatted "768"; 1281 gives 512.4, formatted "512".
        p.height = StringHelper.parseInt(df.format(heightPixel*0.4));
        attachBlank.setLayoutParams(p);
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Only a press can hide the keyboard; moves and releases go straight to the window.
        if (ev.getAction() == MotionEvent.ACTION_DOWN) {
            View v = getCurrentFocus();
            if (isShouldHideInput(v, ev)) {
                InputMethodManager imm = (InputMethodManager) MyApplication.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                if (imm != null) {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
            }
            return super.dispatchTouchEvent(ev);
        } else {
            // Follows the framework's usual window-then-onTouchEvent order, without the
            // user-interaction call it makes only on a press.
            if (getWindow().superDispatchTouchEvent(ev)) {
                return true;
            }
            return onTouchEvent(ev);
        }
    }

    /**
     * Makes a non-null view unfocusable; null is ignored.
     */
    private void isNullEditText(EditText view) {
        if (view != null) {
            view.setFocusable(false);
        }
    }

    public  boolean isShouldHideInput(View v, MotionEvent event) {
        // Only a focused EditText counts; any other view, or no focus, keeps the keyboard as it
        // is.
        if (v != null && (v instanceof EditText)) {
            int[] leftTop = {0, 0};
            v.getLocationInWindow(leftTop);
            int left = leftTop[0], top = leftTop[1], bottom = top + v.getHeight(), right = left + v.getWidth();
            // The bounds are strict on both axes. With left 100 and width 200, an x of 150 keeps
            // the keyboard, while an x of 100 or 300 hides it.
            if (event.getX() > left && event.getX() < right
                    && event.getY() > top && event.getY() < bottom) {
                return false;
            } else {
                return true;
            }
        }
        return false;
    }

    private ScrollView scrollView;
    private LinearLayout attachBlank;
    private boolean attachBlankStatus;
    private void bottomUpdateAttachBlank() {
    }
}
