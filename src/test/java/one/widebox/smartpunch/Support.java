package one.widebox.smartpunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import io.realm.Realm;
import io.realm.RealmObject;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Set;
import java.util.function.BooleanSupplier;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import one.widebox.smartpunch.components.utils.PreferencesUtil;
import one.widebox.smartpunch.entity.Company;
import one.widebox.smartpunch.entity.DeviceInfo;
import one.widebox.smartpunch.entity.Staff;
import one.widebox.smartpunch.internal.MyApplication;
import one.widebox.smartpunch.service.WebServiceClient;
import stubserver.StubServer;

/** What the tests share: the server's data, the stored state they start from, and waiting. */
final class Support {
    static final String DATA = "{'companies': ["
            + "{'id': 1, 'name': 'North School', 'active': true,"
            + " 'admins': [{'number': 'A001', 'password': 'secret'}], 'disabledTerminals': ['BLOCKED'],"
            + " 'staff': [{'id': 11, 'number': 'S011', 'name': 'Amy Chan', 'title': 'Teacher', 'cardNos': ['04A21F33'], 'photo': 'amy.png'},"
            + "           {'id': 12, 'number': 'S012', 'name': 'Bob Lee', 'cardNos': ['0BB0', '04A21F99']}]},"
            + "{'id': 2, 'name': 'Closed School', 'active': false}]}";

    private Support() {
    }

    /** Starts the stand-in server on DATA and points the app's company-info setting at it. */
    static StubServer server() throws IOException {
        Path dir = Files.createDirectories(MyApplication.getContext().getCacheDir().toPath().resolve("server"));
        Files.write(dir.resolve("data.json"), DATA.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
        Files.write(dir.resolve("amy.png"), new byte[] {(byte) 0x89, 'P', 'N', 'G'});
        StubServer server = StubServer.start(dir.resolve("data.json"));
        PreferencesUtil.putString(MyApplication.getContext(), WebServiceClient.COMPANY_INFO_URL_KEY, server.companyInfoUrl());
        return server;
    }

    static void save(RealmObject... objects) {
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());
        realm.executeTransaction(r -> {
            for (RealmObject object : objects) r.copyToRealmOrUpdate(object);
        });
        realm.close();
    }

    /** Stores the company with the given API address, as after the company id is given. */
    static void storeCompany(long companyId, String apiUrl) {
        Company company = new Company();
        company.setId(1);
        company.setCompanyId(companyId);
        company.setName("Stored School");
        company.setActive(true);
        company.setScanpointApiUrl(apiUrl);
        save(company);
    }

    /** Stores the company and a terminal record, as after registration. */
    static DeviceInfo storeTerminal(long companyId, String apiUrl, long id, String secret, String base32Secret) {
        storeCompany(companyId, apiUrl);
        DeviceInfo device = new DeviceInfo();
        device.setId(id);
        device.setCompanyId(String.valueOf(companyId));
        device.setDeviceSecret(secret);
        device.setBase32Secret(base32Secret);
        device.setDeviceDisplayName("Gate 1");
        save(device);
        return device;
    }

    /** Sets this terminal's Android device id; the screens use it when there is no serial number. */
    static void deviceId(String id) {
        Settings.Secure.putString(MyApplication.getContext().getContentResolver(), Settings.Secure.ANDROID_ID, id);
    }

    /** Registers this terminal with the server's company 1 and stores it, as after job 4. */
    static StubServer.Terminal registered(StubServer server) {
        deviceId("terminal-1");
        StubServer.Terminal terminal = server.register(1, "terminal-1");
        storeTerminal(1, server.address() + "/companies/1?model=smartpunch", terminal.id, terminal.deviceSecret, terminal.base32Secret);
        return terminal;
    }

    static Staff staff(long id, String staffNo, String name, String cardNo) {
        Staff staff = new Staff();
        staff.setId(id);
        staff.setStaffNo(staffNo);
        staff.setName(name);
        staff.setCardNo(cardNo);
        return staff;
    }

    static <E extends RealmObject> List<E> all(Class<E> type) {
        Realm realm = Realm.getInstance(MyApplication.getRealmConfiguration());
        List<E> all = realm.copyFromRealm(realm.where(type).findAll());
        realm.close();
        return all;
    }

    /** Waits for the next screen the app opens, passing over the system's own. */
    static Intent nextScreen() {
        Intent[] next = new Intent[1];
        waitFor("a screen to open", () -> {
            Intent intent;
            do {
                intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            } while (intent != null && intent.getComponent() == null);
            next[0] = intent;
            return intent != null;
        });
        return next[0];
    }

    static void assertNextScreen(Class<?> screen) {
        assertEquals(screen.getName(), nextScreen().getComponent().getClassName());
    }

    static void waitForToast(String text) {
        waitFor("toast " + text, () -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    static Set<Thread> threads() {
        return Thread.getAllStackTraces().keySet();
    }

    /** Waits for the app's threads started since the given ones (its requests and its own) to end. */
    static void waitForThreadsToEnd(Set<Thread> before) {
        waitFor("the app's threads to end", () -> threads().stream().noneMatch(t -> !before.contains(t)
                && (t.getName().startsWith("WebServiceClient-") || t.getClass().getName().startsWith("one.widebox."))));
    }

    /** Runs the main looper until the condition holds, giving background threads up to 10 s. */
    static void waitFor(String what, BooleanSupplier condition) {
        for (int i = 0; i < 500; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) return;
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        fail("timed out waiting for " + what);
    }
}
