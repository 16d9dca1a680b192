package one.widebox.smartpunch;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import one.widebox.smartpunch.activity.CompanyActivity;
import one.widebox.smartpunch.activity.LaunchActivity;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {

    @Test
    public void emptyStoreOpensCompanyScreen() {
        LaunchActivity launch = Robolectric.buildActivity(LaunchActivity.class).setup().get();
        Intent next = shadowOf(launch).getNextStartedActivity();
        assertEquals(CompanyActivity.class.getName(), next.getComponent().getClassName());
    }
}
