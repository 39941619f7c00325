import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.os.Looper;
import android.widget.Button;

import com.android.vending.billing.PurchaseActivity;
import com.android.vending.billing.StoreBillingService;
import com.calranor.playground.FlowsClient;
import com.calranor.playground.GameConfig;
import com.calranor.playground.PlaygroundSetup;
import com.calranor.playground.presentation.activity.PlaygroundActivity;
import com.calranor.playground.unity.PgUnityActivity;
import com.calranor.playground.unity.PgUnityProxyActivity;
import com.draberen.plugins.activity.BridgeActivity;
import com.draberen.plugins.hc.ArtBridge;
import com.draberen.plugins.nativetools.NativeTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the Unity host under Robolectric. It launches the launcher activity as the
 * device does, calls what the game's scripts call, and prints the Unity messages that come back.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    /**
     * Count of Unity log items already printed; printUnityMessages starts from here so each call
     * shows only new lines, e.g. with 3 printed and 5 logged it prints items 3 and 4.
     */
    private int printed;
    private java.util.Set<Thread> running; // the threads up before the store's worker threads start

    /** Runs the main looper, and the store's worker threads once they start, to the end, then prints what Unity got. */
    private void printUnityMessages() throws InterruptedException {
        // Repeats until a pass finds no new thread: idle the main looper, then join each
        // non-daemon thread missing from the snapshot. Joined threads may have posted to the
        // looper or started more threads, so another pass follows. While running is null, before
        // the store is set up, nothing is joined and one pass is made.
        for (boolean busy = true; busy; ) {
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            for (Thread thread : Thread.getAllStackTraces().keySet()) {
                if (running != null && !thread.isDaemon() && !running.contains(thread)) {
                    thread.join();
                    busy = true;
                }
            }
            // Refresh the snapshot so threads already joined are not waited on again.
            running = Thread.getAllStackTraces().keySet();
        }
        java.util.List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("Unity");
        for (; printed < items.size(); printed++) {
            System.out.println("Unity <- " + items.get(printed).msg);
        }
    }

    @Test
    public void start() throws InterruptedException {
        // setup() takes the activity through create, start and resume, as a launch on a device
        // would.
        BridgeActivity activity = Robolectric.buildActivity(BridgeActivity.class).setup().get();
        System.out.println("Started " + activity.getComponentName().getClassName() + " (" + BridgeActivity.GetApplicationName()
                + " " + BridgeActivity.GetVersionName() + ", shipping: " + BridgeActivity.IsShipping() + ")");
        System.out.println("Bundle id: " + NativeTools._GetBundleIdentifier() + ", network: " + NativeTools._GetNetworkType());

        BridgeActivity.instance().m_GGPServices.SetGameObject("GGPServicesGameObject");
        BridgeActivity.instance().m_GGPServices.SignOut();
        BridgeActivity.instance().m_GGPServices.SignIn();
        printUnityMessages();
        BridgeActivity.instance().m_GGPServices.ReportNonIncrementalAchievementProgress("first_win", true);
        BridgeActivity.instance().m_GGPServices.LoadAchievements();
        printUnityMessages();
        activity.RequestStoragePermission();
        activity.onRequestPermissionsResult(BridgeActivity.PERMISSIONS_REQUEST_WRITE_EXTERNAL_STORAGE, new String[0], new int[0]);
        printUnityMessages();

        // The device's store: the store stand-in answers ArtBridge's bind, with two products on sale.
        shadowOf(RuntimeEnvironment.getApplication()).setComponentNameAndServiceForBindService(new ComponentName("com.android.vending", "Store"),
                new StoreBillingService(activity, new String[]{"gems_100", "$0.99", "990000", "USD"}, new String[]{"gold_pack", "$4.99", "4990000", "USD"}));
        // Snapshot taken before ArtBridge exists, so every thread started from here on counts as a
        // store worker and is joined by printUnityMessages.
        running = Thread.getAllStackTraces().keySet();
        ArtBridge shop = new ArtBridge();
        shop.SetUp("Shop");
        printUnityMessages();
        shop.RequestItems(false, 1, new String[]{"gems_100", "gold_pack"});
        printUnityMessages();
        shop.BuyProduct("gems_100", 2, "");
        printUnityMessages();
        ShadowActivity device = shadowOf(activity);
        // BuyProduct made the app start an activity; PurchaseActivity is built from that started
        // intent so its result can be read back.
        PurchaseActivity screen = Robolectric.buildActivity(PurchaseActivity.class, shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()).setup().get();
        // Deliver the purchase screen's result code and intent to the launcher activity under the
        // request code of its last intent-sender request, as the system would on return.
        device.callOnActivityResult(device.getLastIntentSenderRequest().requestCode, shadowOf(screen).getResultCode(), shadowOf(screen).getResultIntent());
        printUnityMessages();

        PgUnityProxyActivity proxy = Robolectric.buildActivity(PgUnityProxyActivity.class).setup().get();
        // The proxy starts the Unity activity; build it from the proxy's next started intent
        // rather than a fresh one.
        PgUnityActivity unity = Robolectric.buildActivity(PgUnityActivity.class, shadowOf(proxy).getNextStartedActivity()).setup().get();
        System.out.println("PgUnityProxyActivity brought up " + unity.getClass().getSimpleName());
        // InitSDK runs before Init, and the flows client comes from the object Init returns.
        PlaygroundSetup.InitSDK();
        FlowsClient flows = PlaygroundSetup.Init(new GameConfig()).GetFlowsClient();
        flows.LaunchFriendsFlow();
        // Launching a flow starts PlaygroundActivity from the Unity activity; building it from
        // that intent runs its onCreate, which sets s_instance and clears s_currentView.
        Robolectric.buildActivity(PlaygroundActivity.class, shadowOf(unity).getNextStartedActivity()).setup();
        // s_currentView is static and set by showView, so it names whichever screen the flow
        // showed last.
        System.out.println("Friends flow shows " + PlaygroundActivity.s_currentView.getClass().getSimpleName());
        flows.LaunchAuthenticationFlow();
        Robolectric.buildActivity(PlaygroundActivity.class, shadowOf(unity).getNextStartedActivity()).setup();
        // Looks the login button up on the current screen by its id in the presentation's R.
        Button login = PlaygroundActivity.s_currentView.findViewById(com.calranor.playground.presentation.R.id.login_button);
        System.out.println("Authentication flow shows " + PlaygroundActivity.s_currentView.getClass().getSimpleName()
                + " with its button '" + login.getText() + "'");
    }
}
