/*
 * Drives three background services under Robolectric: the timer service that uploads punches, the
 * daily task service, and the service that relaunches the app. Each test seeds the in-memory
 * store, often with a terminal registered on the stub server through Support, and then builds the
 * service. It then polls with Support.waitFor, which idles the main looper between checks, because
 * the services do their work on other threads. The upload test records the live threads before it
 * starts and, after destroying the service, waits for the app threads started since then to end,
 * so none of them outlive the test.
 */
package one.widebox.smartpunch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ServiceController;

import java.time.Duration;
import java.time.ZonedDateTime;
import java.util.Set;
import java.util.TimeZone;

import one.widebox.smartpunch.activity.LaunchActivity;
import one.widebox.smartpunch.components.utils.CalendarHelper;
import one.widebox.smartpunch.db.DaoManager;
import one.widebox.smartpunch.entity.DeviceInfo;
import one.widebox.smartpunch.entity.Punch;
import one.widebox.smartpunch.entity.Staff;
import one.widebox.smartpunch.service.StartAppService;
import one.widebox.smartpunch.service.TimerTaskService;
import one.widebox.smartpunch.service.TimerUpdatePunchService;
import stubserver.StubServer;

@RunWith(RobolectricTestRunner.class)
public class ServicesTest {

    @Test
    public void updatePunchServiceUploadsAndKeepsTheSecretCurrent() throws Exception {
        Set<Thread> before = Support.threads();
        StubServer server = Support.server();
        StubServer.Terminal terminal = Support.registered(server);
        DeviceInfo device = Support.all(DeviceInfo.class).get(0);
        // A secret that differs from the one the server issued at registration, so the wait below
        // can only pass once the service has stored the terminal's current secret.
        device.setBase32Secret("OLDSECRET");
        Support.save(device, SettingServerTest.unsent(1001, 11));
        ServiceController<TimerUpdatePunchService> service = Robolectric.buildService(TimerUpdatePunchService.class).create();
        Support.waitFor("the upload", () -> Support.all(Punch.class).get(0).getSubmit());
        Support.waitFor("the secret", () -> terminal.base32Secret.equals(Support.all(DeviceInfo.class).get(0).getBase32Secret()));
        assertEquals(1, server.punches().size());
        service.destroy();
        Support.waitForThreadsToEnd(before);
    }

    @Test
    public void taskServiceRefreshesStaffAndCompanyAndPurgesOldPunches() throws Exception {
        Support.registered(Support.server());
        Punch old = SettingServerTest.unsent(1001, 11);
        old.setSubmit(true);
        // Submitted and 200 days old, which is past the 180-day limit that SettingTest shows the
        // punch purge using, so the task should delete it.
        old.setDate(CalendarHelper.increaseDays(CalendarHelper.today(), -200));
        Support.save(old);
        TimeZone zone = TimeZone.getDefault();
        // A zone where it is past 10:10 now, so that the day's task runs at once.
        int offset = 12 - ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour();
        // For example, at 03:xx UTC the offset is 9, giving the zone id "GMT+09:00", where the
        // local time is 12:xx; across hours 0 to 23 the offset runs from +12 to -11.
        TimeZone.setDefault(TimeZone.getTimeZone(String.format("GMT%+03d:00", offset)));
        try {
            Robolectric.buildService(TimerTaskService.class).create();
            Support.waitFor("the staff", () -> Support.all(Staff.class).size() == 2);
            Support.waitFor("the company", () -> "North School".equals(DaoManager.getCompanyHelper().findCompany().getName()));
            Support.waitFor("the purge", () -> Support.all(Punch.class).isEmpty());
        } finally {
            // The default zone is JVM-wide, so it is put back even when a wait times out, or later
            // tests would run in the shifted zone.
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void startAppServiceRelaunchesTheAppAfterTwoSeconds() {
        ServiceController<StartAppService> service = Robolectric.buildService(StartAppService.class).create().startCommand(0, 1);
        // 1900 ms is still short of the 2 s delay, so no activity may have been started yet.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1900));
        assertEquals(null, shadowOf(service.get()).getNextStartedActivity());
        // The extra 200 ms takes the clock to 2100 ms, past the delay, so the launch intent and
        // the service's stopSelf are now due.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        Intent launch = Support.nextScreen();
        assertEquals(LaunchActivity.class.getName(), launch.getComponent().getClassName());
        assertTrue(launch.hasCategory(Intent.CATEGORY_LAUNCHER));
        assertTrue(shadowOf(service.get()).isStoppedBySelf());
    }
}
