import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;

import com.calranor.playground.FlowsClient;
import com.calranor.playground.GameConfig;
import com.calranor.playground.PlaygroundSetup;
import com.calranor.playground.presentation.activity.PlaygroundActivity;
import com.calranor.playground.unity.PgUnityActivity;
import com.calranor.playground.unity.PgUnityProxyActivity;
import com.draberen.plugins.activity.BridgeActivity;
import com.draberen.plugins.nativetools.NativeTools;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The start: plays the Unity host under Robolectric. It launches the launcher activity as the
 * device does, calls what the game's scripts call, and prints the Unity messages that come back.
 */
@RunWith(RobolectricTestRunner.class)
public class Example {
    private int printed;

    private void printUnityMessages() {
        shadowOf(Looper.getMainLooper()).idle();
        java.util.List<ShadowLog.LogItem> items = ShadowLog.getLogsForTag("Unity");
        for (; printed < items.size(); printed++) {
            System.out.println("Unity <- " + items.get(printed).msg);
        }
    }

    @Test
    public void start() {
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

        PgUnityProxyActivity proxy = Robolectric.buildActivity(PgUnityProxyActivity.class).setup().get();
        PgUnityActivity unity = Robolectric.buildActivity(PgUnityActivity.class, shadowOf(proxy).getNextStartedActivity()).setup().get();
        System.out.println("PgUnityProxyActivity brought up " + unity.getClass().getSimpleName());
        PlaygroundSetup.InitSDK();
        FlowsClient flows = PlaygroundSetup.Init(new GameConfig()).GetFlowsClient();
        flows.LaunchFriendsFlow();
        Robolectric.buildActivity(PlaygroundActivity.class, shadowOf(unity).getNextStartedActivity()).setup();
        System.out.println("Friends flow shows " + PlaygroundActivity.s_currentView.getClass().getSimpleName());
        flows.LaunchAuthenticationFlow();
        Robolectric.buildActivity(PlaygroundActivity.class, shadowOf(unity).getNextStartedActivity()).setup();
        Button login = PlaygroundActivity.s_currentView.findViewById(com.calranor.playground.presentation.R.id.login_button);
        System.out.println("Authentication flow shows " + PlaygroundActivity.s_currentView.getClass().getSimpleName()
                + " with its button '" + login.getText() + "'");
    }
}
