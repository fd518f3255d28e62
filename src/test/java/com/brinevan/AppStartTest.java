/*
 * Checks that each app's welcome screen moves on to its own login screen. Each test builds the
 * welcome activity, waits through nextStarted for the intent it launches, and asserts the target
 * class. It then opens that login screen and prints its visible texts.
 */
package com.brinevan;

import android.app.Activity;
import android.content.Intent;

import com.brinevan.btsteel.provider_another.activity.ProviderLoginActivity;
import com.brinevan.btsteel.provider_another.activity.ProviderWelcomeActivity;
import com.brinevan.logistics.activity.DriverLoginActivity;
import com.brinevan.logistics.activity.WelcomeActivity;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;

/**
 * Starts each program from its launcher, as the README's start commands do.
 */
public class AppStartTest extends AppTestCase {

    @Test
    public void provider() {
        Robolectric.buildActivity(ProviderWelcomeActivity.class).setup();
        Intent next = nextStarted();
        assertEquals(ProviderLoginActivity.class.getName(), next.getComponent().getClassName());
        // print only logs; this step fails only if the login screen cannot be created.
        Activity login = open(next);
        print(login);
    }

    @Test
    public void driver() {
        Robolectric.buildActivity(WelcomeActivity.class).setup();
        Intent next = nextStarted();
        assertEquals(DriverLoginActivity.class.getName(), next.getComponent().getClassName());
        Activity login = open(next);
        print(login);
    }
}
