package com.brinevan;

import android.content.Intent;

import com.brinevan.btsteel.provider_another.activity.MainActivity;
import com.brinevan.logistics.util.PrefsUtils;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

/**
 * Logging in against the backend stand-in stores the session every later request carries.
 */
public class ProviderSessionTest extends AppTestCase {

    @Test
    public void companyLoginReachesMainAndStoresSession() {
        Intent next = loginProvider("13800000001", "123456");
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        PrefsUtils prefs = PrefsUtils.getInstance();
        assertFalse(prefs.getValueFromKey("com.brinevan.logistics.tj.provider.token").isEmpty());
        assertEquals("U1", prefs.getValueFromKey("com.brinevan.logistics.tj.provider.userid"));
        assertEquals("C1", prefs.getValueFromKey("com.brinevan.logistics.tj.provider.id"));
        assertEquals("1", prefs.getValueFromKey("com.brinevan.logistics.tj.provider.flag"));
        open(next);
    }
}
