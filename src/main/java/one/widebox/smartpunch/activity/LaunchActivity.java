/*
 * Start-up gate that sends the device either to CompanyActivity for setup or on to MainActivity.
 * It requires a stored company, a device record for that company id, and a non-blank secret and
 * base32 secret. Failing any of these sends it to setup. When all pass, it records whether NFC
 * exists and requests the company from the server. The step field then chains the replies: the
 * first success re-registers the device and the second opens MainActivity. onAdditionalFromRequest
 * handles the other reply kind by re-checking the stored data.
 */
package one.widebox.smartpunch.activity;

import android.content.Intent;
import android.nfc.NfcAdapter;
import android.os.Bundle;

import one.widebox.smartpunch.R;
import one.widebox.smartpunch.components.utils.DeviceInfoHelper;
import one.widebox.smartpunch.components.utils.PreferencesUtil;
import one.widebox.smartpunch.components.utils.StringHelper;
import one.widebox.smartpunch.db.DaoManager;
import one.widebox.smartpunch.entity.Company;
import one.widebox.smartpunch.entity.DeviceInfo;
import one.widebox.smartpunch.internal.AppManager;
import one.widebox.smartpunch.internal.MyApplication;
import one.widebox.smartpunch.service.DeviceInfoService;
import one.widebox.smartpunch.service.WebServiceClient;

public class LaunchActivity extends ProtectedActivity {
    private DeviceInfo deviceInfo;
    private Company company;
    private DeviceInfoService deviceInfoService;


    /**
     * Position in the reply chain: 0 waits for the company reply, 1 waits for the registration
     * reply.
     */
    private int step;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_launch);
        // A launcher MAIN intent reaching an activity that is not the task root means the app
        // already has a task. Finishing here returns the user to that task instead of running
        // start-up again.
        if (!isTaskRoot() && getIntent().hasCategory(Intent.CATEGORY_LAUNCHER) && getIntent().getAction() != null && getIntent().getAction().equals(Intent.ACTION_MAIN)) {
            finish();
            return;

        }
        AppManager.getAppManager().addActivity(this);
        company = DaoManager.getCompanyHelper().findCompany();
        if (company == null) {
            Intent intent = new Intent(this, CompanyActivity.class);
            // Each setup branch finishes through AppManager before opening CompanyActivity.
            AppManager.getAppManager().finishActivity();
            startActivity(intent);
        } else {
            deviceInfoService = new DeviceInfoService();
            deviceInfo = deviceInfoService.findDeviceInfoById(company.getCompanyId().toString());
            if (deviceInfo == null) {
                Intent intent = new Intent(this, CompanyActivity.class);
                AppManager.getAppManager().finishActivity();
                startActivity(intent);
            } else {
                String secret = deviceInfo.getDeviceSecret();
                String base32Secret = deviceInfo.getBase32Secret();
                if (StringHelper.isBlank(secret) || StringHelper.isBlank(base32Secret)) {
                    Intent intent = new Intent(this, CompanyActivity.class);
                    AppManager.getAppManager().finishActivity();
                    startActivity(intent);
                } else {
                    step = 0;
                    // NfcAdapter.getDefaultAdapter returns null when the device has no NFC
                    // hardware; the result is stored under "preferences_isNfc".
                    boolean isNFCDevice = NfcAdapter.getDefaultAdapter(this) != null;
                    PreferencesUtil.putBoolean(this, "preferences_isNfc", isNFCDevice);
                    WebServiceClient.getCompany(company.getCompanyId().toString(), handler, 0);
                }

            }

        }
    }


    @Override
    protected void onSuccessFromRequest(String action) {
        switch (step) {
            case 0:
                step = 1;
                // The company is read again from storage, so the URL check uses stored data rather
                // than the copy loaded in onCreate.
                company = DaoManager.getCompanyHelper().findCompany();

                // A blank API URL leaves registration impossible, so the device goes back to
                // setup.
                if (StringHelper.isBlank(company.getScanpointApiUrl())) {
                    Intent intent = new Intent(this, CompanyActivity.class);
                    AppManager.getAppManager().finishActivity();
                    startActivity(intent);
                } else {

                    // Same device id choice as in DeviceInfoActivity: the serial number, or the
                    // Android device id when the serial is empty, "unknown" or "000000".
                    String deviceId = DeviceInfoHelper.getSN();
                    if (deviceId.isEmpty() || "unknown".equals(deviceId) || "000000".equals(deviceId))
                        deviceId = DeviceInfoHelper.getDeviceID(MyApplication.getInstance());
                    Company company = DaoManager.getCompanyHelper().findCompany();
                    DeviceInfo deviceInfo = deviceInfoService.findDeviceInfoById(company.getCompanyId().toString());
                    // Registers again with the display name stored in the device record; this
                    // reply is handled in case 1.
                    WebServiceClient.registerDevicePost(handler, deviceInfo.getDeviceDisplayName(), deviceId);
                }

                break;
            case 1:
                startActivity(new Intent(this, MainActivity.class));
                break;
        }
    }

    @Override
    protected void onAdditionalFromRequest(String action) {
        Intent intent = new Intent(this, CompanyActivity.class);
        // "noActive" opens setup without finishing this activity, unlike the other setup branches.
        if ("noActive".equals(action)) {

            startActivity(intent);

        } else {
            // Any other action repeats the onCreate checks on freshly loaded data and opens
            // MainActivity only if all of them pass.
            company = DaoManager.getCompanyHelper().findCompany();
            if (StringHelper.isBlank(company.getScanpointApiUrl())) {
                AppManager.getAppManager().finishActivity();
                startActivity(intent);
                return;
            }
            deviceInfoService = new DeviceInfoService();
            deviceInfo = deviceInfoService.findDeviceInfoById(company.getCompanyId().toString());
            String secret = deviceInfo.getDeviceSecret();
            String base32Secret = deviceInfo.getBase32Secret();

            if (StringHelper.isBlank(secret) || StringHelper.isBlank(base32Secret)) {
                AppManager.getAppManager().finishActivity();
                startActivity(intent);
                return;
            }

            Intent newIntent = new Intent(this, MainActivity.class);
            startActivity(newIntent);

        }
    }
}
