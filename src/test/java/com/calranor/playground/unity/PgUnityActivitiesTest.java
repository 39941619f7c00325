/*
 * Checks the Unity activities. Each proxy activity must forward its launch intent, with action and
 * extras, to its Unity activity and then finish. Both Unity activities must pass only the
 * first-party sign-in result to FirstPartyBinder. The MSDK variant must also report results and
 * lifecycle steps, which the test reads back from the "MSDK" log tag.
 */
package com.calranor.playground.unity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import com.calranor.playground.presentation.activity.FirstPartyBinder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class PgUnityActivitiesTest {
    private void proxy(Class<? extends Activity> proxy, Class<?> target) {
        // The action and an int extra are set so the forwarded intent can be compared field by
        // field.
        Activity p = Robolectric.buildActivity(proxy, new Intent("START").putExtra("level", 3)).setup().get();
        Intent started = shadowOf(p).getNextStartedActivity();
        assertEquals(target.getName(), started.getComponent().getClassName());
        assertEquals("START", started.getAction());
        assertEquals(3, started.getIntExtra("level", 0));
        // The proxy finishes itself once it has forwarded the intent.
        assertTrue(p.isFinishing());
    }

    @Test
    public void proxiesStartTheirUnityActivity() {
        proxy(PgUnityProxyActivity.class, PgUnityActivity.class);
        proxy(PgMsdkUnityProxyActivity.class, PgMsdkUnityActivity.class);
    }

    // A first-party sign-in and another request come back: FirstPartyBinder takes only its own
    private void results(Activity a) {
        final List<Integer> bound = new ArrayList<>();
        FirstPartyBinder.setListener((code, data) -> bound.add(code));
        Intent other = new Intent("OTHER"), signIn = new Intent("SIGN_IN");
        // Two requests with different codes are pending, so each result can be matched to its own
        // request.
        a.startActivityForResult(other, 7);
        a.startActivityForResult(signIn, FirstPartyBinder.REQUEST_CODE);
        shadowOf(a).receiveResult(other, Activity.RESULT_OK, null);
        // The result for request code 7 must not reach the binder's listener.
        assertTrue(bound.isEmpty());
        // A cancelled sign-in is still delivered; the listener records code 0 with the non-null
        // data intent.
        shadowOf(a).receiveResult(signIn, Activity.RESULT_CANCELED, new Intent());
        assertEquals(Arrays.asList(Activity.RESULT_CANCELED), bound);
    }

    @Test
    public void unityActivityHandsResultsToFirstPartyBinder() {
        results(Robolectric.buildActivity(PgUnityActivity.class).setup().get());
    }

    @Test
    public void msdkActivityHandsResultsAndLifecycleToMsdk() {
        ActivityController<PgMsdkUnityActivity> c = Robolectric.buildActivity(PgMsdkUnityActivity.class).setup();
        // Clears the logs written during setup, so only the entries from the steps below are
        // compared.
        ShadowLog.clear();
        results(c.get());
        // Pause is expected to log nothing: only stop and restart appear in the expected list.
        c.pause().stop().restart();
        List<String> msdk = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("MSDK"))
            msdk.add(item.msg);
        // -1 and 0 are RESULT_OK and RESULT_CANCELED; "null" and "data" show whether the result
        // carried an intent.
        assertEquals(Arrays.asList("onActivityResult(7, -1, null)", "onActivityResult(" + FirstPartyBinder.REQUEST_CODE + ", 0, data)",
                "onActivityStop()", "onActivityRestart()"), msdk);
    }
}
