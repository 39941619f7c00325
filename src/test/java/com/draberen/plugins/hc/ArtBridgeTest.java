/*
 * Drives the in-app billing bridge against a local StoreBillingService stub bound through
 * Robolectric, and checks the shop messages it sends to the game. start() makes the bind intent
 * resolve to a given stub, calls SetUp("Shop") and checks what was sent. assertSent() runs the
 * main looper and joins every thread started since the previous check, then turns each
 * "Shop.OnNativeShopMessage(...)" log line into a "state status message token" string. Anonymous
 * subclasses of the stub add failures, owned purchases or paid answers for single tests. reset()
 * disconnects the bridge and clears the static HC-screen flag after each test, so neither leaks
 * into the next.
 */
package com.draberen.plugins.hc;

import static com.android.vending.billing.StoreBillingService.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.RemoteException;

import com.android.vending.billing.PurchaseActivity;
import com.android.vending.billing.StoreBillingService;
import com.draberen.plugins.activity.BridgeActivity;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Set;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class ArtBridgeTest {
    /**
     * Each product holds id, formatted price, price in micro-units and currency code; 990000
     * micros appear as the raw price "0.99" in paid().
     */
    static final String[] GEM = {"gem", "$0.99", "990000", "USD"}, COIN = {"coin", "1,99 €", "1990000", "EUR"}, BOTH = {"gem", "coin"};
    /**
     * The item list that a successful RequestItems sends, with ids and formatted prices in request
     * order.
     */
    static final String ITEMS = "[{\"m_id\":\"gem\",\"m_price\":\"$0.99\"},{\"m_id\":\"coin\",\"m_price\":\"1,99 €\"}]";
    Application app = RuntimeEnvironment.getApplication();
    ArtBridge b = new ArtBridge();
    BridgeActivity act;
    Intent bind;
    /**
     * Read by the stub in startUnsupported, so a test can switch billing support on midway.
     */
    boolean ok = true;
    /**
     * Threads alive at the last check; any thread not in this set was started by the bridge since
     * then.
     */
    Set<Thread> old;

    @Before
    public void launch() {
        act = Robolectric.buildActivity(BridgeActivity.class).setup().get();
        // The bind intent as ArtBridge builds it.
        bind = new Intent(BridgeActivity.Deobfuscate("bqj/_qbtlhc0sflggpd-akimgqe0Fm@rmCgojkkfRgowgfc0?HMF")).setPackage("com.android.vending");
        old = Thread.getAllStackTraces().keySet();
    }

    @After
    public void reset() {
        // The bridge is itself the ServiceConnection, so this tells it the stub is gone before the
        // next test.
        b.onServiceDisconnected(null);
        ArtBridge.m_isInHCScreen = false;
    }

    void start(StoreBillingService store, String... expected) throws Exception {
        // Routes the bind intent to the given stub, so bindService connects the bridge to it.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(bind, new ComponentName("com.android.vending", "Store"), store);
        b.SetUp("Shop");
        assertSent(expected);
    }

    /** Runs the main looper and the threads started since the last check to the end; the shop messages, as "state status message token". */
    void assertSent(String... expected) throws Exception {
        // Joining a worker can post more work to the main looper, which can start further workers,
        // so the loop repeats until a pass finds no new thread.
        for (boolean busy = true; busy; ) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            for (Thread t : Thread.getAllStackTraces().keySet())
                if (!old.contains(t)) {
                    t.join();
                    busy = true;
                }
        }
        old = Thread.getAllStackTraces().keySet();
        List<String> sent = new ArrayList<>();
        for (ShadowLog.LogItem l : ShadowLog.getLogsForTag("Unity"))
            if (l.msg.startsWith("Shop.OnNativeShopMessage(")) {
                // The prefix "Shop.OnNativeShopMessage(" is 25 characters long, and the last
                // character is the closing parenthesis, which leaves just the JSON.
                JSONObject o = new JSONObject(l.msg.substring(25, l.msg.length() - 1));
                sent.add(o.get("current-state") + " " + o.get("status") + " " + o.get("message") + " " + o.get("request-token"));
            }
        ShadowLog.clear();
        assertEquals(Arrays.asList(expected), sent);
    }

    /**
     * Expected message for a delivered purchase, with state 4, status 1 and token -1; for example,
     * paid(COIN, "1.99") carries productId "coin", currency "EUR" and formattedPrice "1,99 €".
     */
    static String paid(String[] p, String raw) {
        return "4 1 {\"productId\":\"" + p[0] + "\",\"purchaseData\":\"{\\\"productId\\\":\\\"" + p[0] + "\\\"}\",\"dataSignature\":\"s\",\"currencyCode\":\""
                + p[3] + "\",\"formattedPrice\":\"" + p[1] + "\",\"rawPrice\":\"" + raw + "\"} -1";
    }

    /**
     * The result intent a purchase screen returns for a completed purchase of sku, signed "s".
     */
    static Intent paid(String sku) {
        return new Intent().putExtra(KEY_RESPONSE, BILLING_OK).putExtra(KEY_PURCHASE, "{\"productId\":\"" + sku + "\"}").putExtra(KEY_SIGNED, "s");
    }

    /** The store's purchase screen runs and its answer comes back to the activity. */
    void answer() {
        ShadowActivity s = shadowOf(act);
        // Runs the purchase screen from the intent the bridge started, then returns its result
        // code and intent to the activity under the request code the bridge used.
        Activity screen = Robolectric.buildActivity(PurchaseActivity.class, shadowOf(app).getNextStartedActivity()).setup().get();
        s.callOnActivityResult(s.getLastIntentSenderRequest().requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
    }

    @Test
    public void setUpBindsAndRecoversNothingOwned() throws Exception {
        start(new StoreBillingService(app, GEM));
        // SetUp must have bound the bridge itself as the connection.
        assertTrue(shadowOf(app).getBoundServiceConnections().contains(b));
    }

    @Test
    public void recoverSendsOwnedPurchasesPageByPage() throws Exception {
        // At SetUp no product details are known yet: the worker fails, RequestExceptionHandler reports it.
        start(new StoreBillingService(app, GEM, COIN) {
            @Override
            public Bundle getPurchases(int v, String p, String t, String token) throws RemoteException {
                Bundle r = super.getPurchases(v, p, t, token);
                // The first page (null token) owns gem and returns continuation "2"; the page
                // fetched with that token owns coin and has no continuation, so recovery reads two
                // pages.
                r.getStringArrayList(KEY_PURCHASES).add("{\"productId\":\"" + (token == null ? "gem" : "coin") + "\"}");
                r.getStringArrayList(KEY_SIGNATURES).add("s");
                if (token == null) r.putString(KEY_CONTINUATION, "2");
                return r;
            }
        }, "6 0 508 -1");
        b.RequestItems(false, 1, BOTH);
        assertSent("2 1 " + ITEMS + " 1");
        b.RequestRecover();
        // Recovery sends one message per owned purchase; raw prices come from micros, 990000
        // giving 0.99 and 1990000 giving 1.99.
        assertSent(paid(GEM, "0.99"), paid(COIN, "1.99"));
    }

    @Test
    public void requestItemsDropsDuplicatesAndAsksInBatchesOf20() throws Exception {
        start(new StoreBillingService(app, GEM, COIN));
        // 23 ids: gem at positions 0 and 21, x0 to x19 at 1 to 20, and coin at 22; once the
        // repeated gem is dropped, 22 distinct ids remain, more than one batch of 20, and the
        // unknown x ids are left out of the answer.
        String[] ids = new String[23];
        for (int i = 0; i < 20; i++) ids[i + 1] = "x" + i;
        ids[0] = ids[21] = "gem";
        ids[22] = "coin";
        b.RequestItems(false, 7, ids);
        assertSent("2 1 " + ITEMS + " 7");
    }

    @Test
    public void requestItemsFailures() throws Exception {
        start(new StoreBillingService(app, GEM) {
            int calls;

            @Override
            public Bundle getSkuDetails(int v, String p, String t, Bundle s) throws RemoteException {
                // First call throws (503), second returns response 6 (503), third finds no details
                // for "x" (504), and an empty id list gives 503.
                if (calls++ == 0) throw new RemoteException();
                Bundle r = super.getSkuDetails(v, p, t, s);
                if (calls == 2) r.putInt(KEY_RESPONSE, 6);
                return r;
            }
        });
        b.RequestItems(false, 1, BOTH);
        assertSent("2 0 503 1");
        b.RequestItems(false, 2, BOTH);
        assertSent("2 0 503 2");
        b.RequestItems(false, 3, new String[]{"x"});
        assertSent("2 0 504 3");
        b.RequestItems(false, 4, new String[0]);
        assertSent("2 0 503 4");
    }

    @Test
    public void buyProductEndsUnpaidUnlessPaid() throws Exception {
        start(new StoreBillingService(app, GEM, COIN) {
            @Override
            protected Intent answerPurchase(String sku, String payload) {
                // Only coin comes back paid; gem gets the stub's default answer, which ends unpaid
                // with 506.
                return sku.equals("coin") ? paid(sku) : super.answerPurchase(sku, payload);
            }
        });
        b.RequestItems(false, 1, BOTH);
        assertSent("2 1 " + ITEMS + " 1");
        b.BuyProduct("gem", 8, "p");
        // "4 1 1" acknowledges that the purchase flow started, before the screen answers.
        assertSent("4 1 1 8");
        answer();
        assertSent("4 0 506 8");
        b.BuyProduct("coin", 9, "p");
        answer();
        assertSent("4 1 1 9", paid(COIN, "1.99"));
    }

    @Test
    public void buyProductFailures() throws Exception {
        start(new StoreBillingService(app, GEM));
        b.BuyProduct("x", 3, "");
        assertSent("4 0 4 3");
        // A result with this request code and no intent reports 505 against the last purchase
        // token, 3.
        shadowOf(act).callOnActivityResult(37683201, Activity.RESULT_OK, null);
        assertSent("4 0 505 3");
    }

    @Test
    public void consumeSendsOnlyFailures() throws Exception {
        start(new StoreBillingService(app, GEM) {
            @Override
            public int consumePurchase(int v, String p, String token) throws RemoteException {
                if (token.equals("bad")) throw new RemoteException();
                return super.consumePurchase(v, p, token);
            }
        });
        b.ConsumePurchase("t");
        // A successful consumption sends nothing.
        assertSent();
        b.ConsumePurchase("bad");
        // A failed consumption reports 507 with token 0.
        assertSent("5 0 507 0");
    }

    @Test
    public void destroyUnbinds() throws Exception {
        start(new StoreBillingService(app, GEM));
        b.Destroy();
        // Destroy must unbind the same connection that SetUp bound.
        assertTrue(shadowOf(app).getUnboundServiceConnections().contains(b));
    }

    /** A store whose billing support is ok's value; it starts unsupported. */
    void startUnsupported() throws Exception {
        // Set before start, so SetUp sees support code 3 and reports 502.
        ok = false;
        start(new StoreBillingService(app, GEM) {
            @Override
            public int isBillingSupported(int v, String p, String t) throws RemoteException {
                return ok ? super.isBillingSupported(v, p, t) : 3;
            }
        }, "6 0 502 0");
    }

    @Test
    public void billingUnsupportedSignsInOnTheHCScreen() throws Exception {
        startUnsupported();
        b.RequestItems(false, 7, BOTH);
        // Off the HC screen, unsupported billing returns the support code 3 under the request
        // token.
        assertSent("2 0 3 7");
        // On the HC screen sign-in starts, fails, and the user cancels its resolution.
        act.m_GGPServices.SignOut();
        // The next connect fails with code 4 and a resolution PendingIntent, which the bridge
        // starts for a result.
        GoogleApiClient.failNextConnect(new ConnectionResult(4, PendingIntent.getActivity(app, 0, new Intent("SIGN_IN"), 0)));
        b.RequestItems(true, 8, BOTH);
        assertSent();
        // Cancelling the resolution sends the deferred request's failure, "2 0 3 8".
        shadowOf(act).callOnActivityResult(shadowOf(act).getLastIntentSenderRequest().requestCode, Activity.RESULT_CANCELED, null);
        assertSent("2 0 3 8");
        // Signed in, support is checked again and the request replayed.
        act.m_GGPServices.SignOut();
        ok = true;
        // Sign-in now succeeds and support is on, so the request for gem alone is sent and
        // answered.
        b.RequestItems(true, 9, new String[]{"gem"});
        assertSent("2 1 [{\"m_id\":\"gem\",\"m_price\":\"$0.99\"}] 9");
    }

    @Test
    public void billingUnsupportedForABuyOrConsumeSignsInEvenOffTheHCScreen() throws Exception {
        startUnsupported();
        b.BuyProduct("gem", 5, "p");
        b.ConsumePurchase("t");
        // Signed in, a buy and a consume report code 3 directly; consume has no token and sends 0.
        assertSent("4 0 3 5", "5 0 3 0");
        act.m_GGPServices.SignOut();
        // Signed out, a buy starts sign-in and sends nothing; sign-in succeeds, as the next assert
        // shows.
        b.BuyProduct("gem", 6, "p");
        assertSent();
        assertTrue(act.m_GGPServices.IsSignedIn());
        // Signed in on the HC screen, support is checked again and the purchase replayed.
        act.m_GGPServices.SignOut();
        ArtBridge.m_isInHCScreen = true;
        ok = true;
        b.BuyProduct("gem", 7, "p");
        assertSent("4 1 1 7");
    }

    @Test
    public void bindingRefusedOrFailing() throws Exception {
        // A bind intent that cannot be bound makes SetUp report 501.
        shadowOf(app).declareActionUnbindable(bind.getAction());
        b.SetUp("Shop");
        assertSent("6 0 501 0");
        // When bindService throws, RequestItems reports 501 with token 0 rather than its own token
        // 2.
        shadowOf(app).setThrowInBindService(new SecurityException());
        b.RequestItems(false, 2, BOTH);
        assertSent("2 0 501 0");
    }
}
