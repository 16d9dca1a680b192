package one.widebox.smartpunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.widget.EditText;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.List;
import java.util.Set;

import one.widebox.smartpunch.activity.CompanyActivity;
import one.widebox.smartpunch.activity.DeviceInfo2Activity;
import one.widebox.smartpunch.activity.DeviceInfoActivity;
import one.widebox.smartpunch.activity.Login2Activity;
import one.widebox.smartpunch.activity.LoginActivity;
import one.widebox.smartpunch.activity.MainActivity;
import one.widebox.smartpunch.activity.SettingActivity;
import one.widebox.smartpunch.components.utils.PreferencesUtil;
import one.widebox.smartpunch.db.DaoManager;
import one.widebox.smartpunch.entity.Company;
import one.widebox.smartpunch.entity.DeviceInfo;
import one.widebox.smartpunch.entity.Staff;
import one.widebox.smartpunch.internal.MyApplication;
import one.widebox.smartpunch.service.DeviceInfoService;
import stubserver.StubServer;

/** The set-up jobs: company id, administrator login, terminal registration and its update. */
@RunWith(RobolectricTestRunner.class)
public class AdministratorTest {

    /**
     * Replaces the text of the view with this id, which must be an EditText or the cast fails.
     */
    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Opens the registration screen on the given terminal and registers it as Gate 9. */
    private static DeviceInfoActivity registerAs(String deviceId) {
        // The terminal id is set before the screen is built, because the screen reads and shows it
        // at start.
        Support.deviceId(deviceId);
        DeviceInfoActivity activity = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        type(activity, R.id.device_display_name, "Gate 9");
        // Returns right after the click; the result comes later, so callers wait on a toast or the
        // next screen.
        activity.findViewById(R.id.button_registerDevice).performClick();
        return activity;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void companyIdSavesTheCompanyAndOpensLogin() throws Exception {
        StubServer server = Support.server();
        // The company screen refuses to send without this permission, as CompanyActivityTest
        // shows, so it is granted first.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        CompanyActivity activity = Robolectric.buildActivity(CompanyActivity.class).setup().get();
        // Id 77 ends in the not-found toast and id 2 in the code-5006 toast; the check after them
        // proves neither stored a company before the good id 1 is tried.
        type(activity, R.id.companyId_edit, "77");
        activity.findViewById(R.id.button_initialization_device).performClick();
        Support.waitForToast(activity.getString(R.string.app_404));
        type(activity, R.id.companyId_edit, "2");
        activity.findViewById(R.id.button_initialization_device).performClick();
        Support.waitForToast(activity.getString(R.string.app_5006));
        assertEquals(null, DaoManager.getCompanyHelper().findCompany());

        type(activity, R.id.companyId_edit, "1");
        activity.findViewById(R.id.button_initialization_device).performClick();
        Support.assertNextScreen(LoginActivity.class);
        Company company = DaoManager.getCompanyHelper().findCompany();
        assertEquals("North School", company.getName());
        assertEquals(server.address() + "/companies/1?model=smartpunch", company.getScanpointApiUrl());
    }

    @Test
    public void loginChecksTheAccountAndRemembersTheNumber() throws Exception {
        StubServer server = Support.server();
        Support.storeCompany(1, server.address() + "/companies/1?model=smartpunch");
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
        // The number field starts empty since nothing saved one yet; the required-field checks run
        // number first, then password, each with its own toast at once.
        assertEquals("", text(login, R.id.hr_edit));
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.hrNo_required), ShadowToast.getTextOfLatestToast());
        type(login, R.id.hr_edit, " A001 ");
        login.findViewById(R.id.login_button).performClick();
        assertEquals(login.getString(R.string.password_required), ShadowToast.getTextOfLatestToast());
        type(login, R.id.password_edit, "wrong");
        login.findViewById(R.id.login_button).performClick();
        // Only the server rejects a wrong password, so this toast arrives later and is waited for.
        Support.waitForToast(login.getString(R.string.app_9001));

        type(login, R.id.password_edit, "secret");
        login.findViewById(R.id.login_button).performClick();
        Support.assertNextScreen(DeviceInfoActivity.class);
        // After a good login the password field is cleared, while the number is stored exactly as
        // typed, spaces included.
        assertEquals("", text(login, R.id.password_edit));
        assertEquals(" A001 ", PreferencesUtil.getString(MyApplication.getContext(), "preferences_hr_id"));

        // The second login screen prefills that stored number, leads to settings instead of
        // registration, and finishes itself.
        Login2Activity login2 = Robolectric.buildActivity(Login2Activity.class).setup().get();
        assertEquals(" A001 ", text(login2, R.id.hr_edit));
        type(login2, R.id.password_edit, "secret");
        login2.findViewById(R.id.login_button).performClick();
        Support.assertNextScreen(SettingActivity.class);
        assertTrue(login2.isFinishing());
    }

    @Test
    public void registrationSavesSecretsLoadsStaffAndPhotosThenOpensMain() throws Exception {
        StubServer server = Support.server();
        Support.storeCompany(1, server.address() + "/companies/1?model=smartpunch");
        // Registering under the terminal id BLOCKED ends in the code-5004 toast.
        DeviceInfoActivity blocked = registerAs("BLOCKED");
        Support.waitForToast(blocked.getString(R.string.app_5004));

        Support.deviceId("terminal-9");
        DeviceInfoActivity activity = Robolectric.buildActivity(DeviceInfoActivity.class).setup().get();
        assertEquals("terminal-9", text(activity, R.id.deviceIdText));
        // The screen shows the stored API address without its ?model=smartpunch query, and the
        // company id from the store.
        assertEquals(server.address() + "/companies/1", text(activity, R.id.url_edit));
        assertEquals("1", text(activity, R.id.companyId_edit));
        // A name of one space counts as blank and gets a toast before any request.
        type(activity, R.id.device_display_name, " ");
        activity.findViewById(R.id.button_registerDevice).performClick();
        assertEquals("考勤機編號不能為空", ShadowToast.getTextOfLatestToast());
        type(activity, R.id.device_display_name, "Gate 9");
        activity.findViewById(R.id.button_registerDevice).performClick();
        Support.assertNextScreen(MainActivity.class);

        StubServer.Terminal terminal = server.terminals().get(0);
        DeviceInfo device = new DeviceInfoService().findDeviceInfoById("1");
        assertEquals(Long.valueOf(terminal.id), device.getId());
        assertEquals(terminal.deviceSecret, device.getDeviceSecret());
        assertEquals(terminal.base32Secret, device.getBase32Secret());
        assertEquals("Gate 9", device.getDeviceDisplayName());
        // Registration also loads the staff list: two entries, the second with its second card
        // number, and an update time in yyyy-MM-dd HH:mm:ss form.
        List<Staff> staff = Support.all(Staff.class);
        assertEquals(2, staff.size());
        assertEquals("04A21F99", staff.get(1).getCardNo2());
        assertTrue(PreferencesUtil.getString(MyApplication.getContext(), "lastUpdateTimes").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
        File photo = new File(MyApplication.getContext().getFilesDir(), "photo/S011_11.jpg");
        // The photo is still downloading after the next screen opened, so the test waits until the
        // file reaches 4 bytes.
        Support.waitFor("the photo", () -> photo.length() == 4);
    }

    @Test
    public void registeringAgainAfterAFailedStaffListLoadsTheStaff() throws Exception {
        StubServer server = Support.server();
        Support.storeCompany(1, server.address() + "/companies/1?model=smartpunch");
        DeviceInfoActivity activity = registerAs("terminal-9");
        // The server goes away once the terminal is saved, before the staff list is asked for.
        for (int n = 0; n < 500 && new DeviceInfoService().findDeviceInfoById("1") == null; n++) Thread.sleep(20);
        server.stop();
        Support.waitForToast(activity.getString(R.string.app_400));

        StubServer again = Support.server();
        Support.storeCompany(1, again.address() + "/companies/1?model=smartpunch");
        activity.findViewById(R.id.button_registerDevice).performClick();
        Support.assertNextScreen(MainActivity.class);
        assertEquals(2, Support.all(Staff.class).size());
    }

    @Test
    public void terminalUpdateFetchesCompanyAndRegistersAgain() throws Exception {
        // Threads alive now are recorded so the end of the test can wait for any that the update
        // starts.
        Set<Thread> before = Support.threads();
        StubServer server = Support.server();
        Support.registered(server);
        DeviceInfo2Activity activity = Robolectric.buildActivity(DeviceInfo2Activity.class).setup().get();
        // Support.registered stores the terminal as Gate 1, which the update screen shows.
        assertEquals("Gate 1", text(activity, R.id.device_display_name));
        activity.findViewById(R.id.button_registerDevice).performClick();
        Support.waitForToast("更新成功");
        assertEquals("North School", DaoManager.getCompanyHelper().findCompany().getName());
        assertEquals(1, server.terminals().size());

        // Clearing the toasts keeps the next wait from matching the first update's identical
        // toast.
        ShadowToast.reset();
        type(activity, R.id.device_display_name, "Gate 2");
        activity.findViewById(R.id.button_registerDevice).performClick();
        Support.waitForToast("更新成功");
        assertEquals("Gate 2", new DeviceInfoService().findDeviceInfoById("1").getDeviceDisplayName());
        Support.waitForThreadsToEnd(before);
    }
}
