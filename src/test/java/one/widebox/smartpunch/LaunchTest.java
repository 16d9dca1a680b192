/*
 * Checks where the launch screen sends the app from four stored states: nothing stored, a
 * registered terminal, a terminal of an inactive company, and a terminal whose server cannot be
 * reached.
 */
package one.widebox.smartpunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import one.widebox.smartpunch.activity.CompanyActivity;
import one.widebox.smartpunch.activity.LaunchActivity;
import one.widebox.smartpunch.activity.MainActivity;
import one.widebox.smartpunch.components.utils.PreferencesUtil;
import one.widebox.smartpunch.db.DaoManager;
import one.widebox.smartpunch.entity.DeviceInfo;
import one.widebox.smartpunch.internal.MyApplication;
import one.widebox.smartpunch.service.WebServiceClient;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void emptyStoreOpensCompanyScreen() {
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Support.assertNextScreen(CompanyActivity.class);
    }

    @Test
    public void storedTerminalRefreshesCompanyRegistersAgainAndOpensMain() throws Exception {
        StubServer server = Support.server();
        StubServer.Terminal terminal = Support.registered(server);
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Support.assertNextScreen(MainActivity.class);
        assertEquals("North School", DaoManager.getCompanyHelper().findCompany().getName());
        assertEquals(1, server.terminals().size());
        assertEquals(terminal.deviceSecret, Support.all(DeviceInfo.class).get(0).getDeviceSecret());
    }

    @Test
    public void inactiveCompanyOpensCompanyScreen() throws Exception {
        StubServer server = Support.server();
        Support.storeTerminal(2, server.address() + "/companies/2", 5L, "secret", "GEZDGNBV");
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Support.assertNextScreen(CompanyActivity.class);
    }

    @Test
    public void unreachableServerStillOpensMainOnStoredData() {
        PreferencesUtil.putString(MyApplication.getContext(), WebServiceClient.COMPANY_INFO_URL_KEY,
                "http://127.0.0.1:1/companyinfo?companyid=COMPANY_ID");
        Support.storeTerminal(1, "http://127.0.0.1:1/companies/1", 5L, "secret", "GEZDGNBV");
        Robolectric.buildActivity(LaunchActivity.class).setup();
        Support.assertNextScreen(MainActivity.class);
        assertTrue(DaoManager.getCompanyHelper().findCompany().getName().startsWith("Stored"));
    }
}
