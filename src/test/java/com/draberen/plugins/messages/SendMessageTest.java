/*
 * Checks SendMessage on a Robolectric BridgeActivity: its install check follows whether a package
 * with the name it looks for is known to the package manager, and SendText starts an ACTION_SEND
 * activity carrying the given plain text.
 */
package com.draberen.plugins.messages;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageInfo;
import com.draberen.plugins.activity.BridgeActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;

@RunWith(RobolectricTestRunner.class)
public class SendMessageTest {
    BridgeActivity a;

    @Before
    public void setUp() {
        a = Robolectric.buildActivity(BridgeActivity.class).setup().get();
    }

    @Test
    public void whatsappInstalled() {
        // False on a bare device; true once a PackageInfo with that package name is installed.
        assertFalse(new SendMessage().IsWhatsappInstalled());
        PackageInfo p = new PackageInfo();
        p.packageName = "com.whatsapp";
        shadowOf(a.getPackageManager()).installPackage(p);
        assertTrue(new SendMessage().IsWhatsappInstalled());
    }

    @Test
    public void sendText() {
        new SendMessage().SendText("Join me");
        // The started intent is read from the activity built in setUp.
        Intent i = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, i.getAction());
        assertEquals("text/plain", i.getType());
        assertEquals("Join me", i.getStringExtra(Intent.EXTRA_TEXT));
    }
}
