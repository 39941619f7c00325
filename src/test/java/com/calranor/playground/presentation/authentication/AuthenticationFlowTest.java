/*
 * Drives the authentication screens end to end under Robolectric. Each test launches a flow from
 * the root activity, builds the PlaygroundActivity it starts, clicks views, and calls
 * client.Update so the flow handles the events. setUp seeds the sign-in service with accounts, and
 * tearDown undoes the setup and the first-party listener. Helpers check the current screen through
 * PlaygroundActivity.s_currentView, along with the error text, the busy indicator and the welcome
 * toast.
 */
package com.calranor.playground.presentation.authentication;

import static java.util.concurrent.TimeUnit.MILLISECONDS;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.AccountManager;
import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.*;
import com.calranor.playground.*;
import com.calranor.playground.presentation.DisplayControllerFactory;
import com.calranor.playground.presentation.PlaygroundManager;
import com.calranor.playground.presentation.R;
import com.calranor.playground.presentation.activity.FirstPartyBinder;
import com.calranor.playground.presentation.activity.PlaygroundActivity;
import com.calranor.playground.unity.PgUnityActivity;
import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity.IntentForResult;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class AuthenticationFlowTest {
    private PgUnityActivity root;
    private FlowsClient client;
    private PlaygroundActivity activity;

    @Before
    public void setUp() {
        // The service is reset to 2, so the account added with 1 below is the one
        // termsReacceptance sees asked to accept the changed terms.
        AuthenticationFlow.resetSignInService(2);
        AuthenticationFlow.addAccount("ann@example.com", "Ann", "secret", null, 2);
        AuthenticationFlow.addAccount("old@example.com", "Old", "secret", null, 1);
        root = Robolectric.buildActivity(PgUnityActivity.class).setup().get();
        PlaygroundSetup.InitSDK();
        client = PlaygroundSetup.Init(new GameConfig()).GetFlowsClient();
    }

    @After
    public void tearDown() {
        PlaygroundSetup.Uninit();
        PlaygroundSetup.UninitSDK();
        // Clears any listener a FirstPartyLoginView registered, so it does not reach the next
        // test.
        FirstPartyBinder.setListener(null);
    }

    private void launch(Credentials credentials, boolean silently) {
        if (credentials == null)
            client.LaunchAuthenticationFlow();
        else
            client.LaunchAuthenticationFlow(credentials, silently);
        // Launching shows nothing by itself: it starts PlaygroundActivity from the root, and the
        // test builds that activity from the started intent.
        Intent started = shadowOf(root).getNextStartedActivity();
        assertEquals(PlaygroundActivity.class.getName(), started.getComponent().getClassName());
        activity = Robolectric.buildActivity(PlaygroundActivity.class, started).create().get();
    }

    private void click(int id) {
        view(id).performClick();
        // A click's event takes effect only at this update.
        client.Update();
    }

    // The sign-in service answers at the next update
    private void submit(int id) {
        click(id);
        // After the first update the request is still pending, so the indicator shows; the second
        // update hides it.
        assertEquals(View.VISIBLE, view(R.id.pg_activity_indicator).getVisibility());
        client.Update();
        assertEquals(View.GONE, view(R.id.pg_activity_indicator).getVisibility());
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private String text(int id) {
        return ((TextView) view(id)).getText().toString();
    }

    private void type(String email, String password) {
        ((EditText) view(R.id.email_edittext)).setText(email);
        ((EditText) view(R.id.password_edittext)).setText(password);
    }

    private void shown(Class<?> screen) {
        // The message prints the current view, so a failure names the screen that was up.
        assertTrue(String.valueOf(PlaygroundActivity.s_currentView), screen.isInstance(PlaygroundActivity.s_currentView));
    }

    private void welcomed(String text) {
        View toast = ShadowToast.getLatestToast().getView();
        assertEquals(text, ((TextView) toast.findViewById(R.id.welcome_text)).getText().toString());
        // A returning user's toast hides gained_ub_layout and a new account's shows it; for
        // example, a text starting "Welcome back" expects GONE.
        assertEquals(text.startsWith("Welcome back") ? View.GONE : View.VISIBLE, toast.findViewById(R.id.gained_ub_layout).getVisibility());
        // A welcome also ends the flow: the activity finishes and no flow is left running.
        assertTrue(activity.isFinishing());
        assertFalse(client.FlowsRunning());
    }

    @Test
    public void logInAfterAWrongPassword() {
        launch(null, false);
        shown(LandingView.class);
        click(R.id.login_button);
        shown(LoginView.class);
        type("ann@example.com", "");
        // An empty password keeps the submit button disabled.
        assertFalse(view(R.id.login_submit_button).isEnabled());
        type("ann@example.com", "wrong");
        submit(R.id.login_submit_button);
        assertEquals("Wrong e-mail address or password.", text(R.id.pg_errors));
        type("ann@example.com", "secret");
        submit(R.id.login_submit_button);
        welcomed("Welcome back, Ann!");
    }

    @Test
    public void createAccountWithTheLegalTexts() {
        launch(null, false);
        click(R.id.create_account_button);
        shown(CreateAccountView.class);
        // The legal link text from AccountInfoBase ends up as the checkbox label.
        assertEquals("I accept the Terms of Service, the Terms of Use and the Privacy Policy.", text(R.id.legal_checkbox));
        int[] buttons = { R.id.tos_button, R.id.tou_button, R.id.privacy_button };
        String[] titles = { "Terms of Service", "Terms of Use", "Privacy Policy" };
        // Each legal button opens LegalOptInsView with its own title and text, and back returns to
        // the creation screen.
        for (int i = 0; i < 3; i++) {
            click(buttons[i]);
            shown(LegalOptInsView.class);
            assertEquals(titles[i], text(R.id.legal_title));
            assertTrue(text(R.id.legal_text).startsWith(titles[i] + ": "));
            click(R.id.back_button);
            shown(CreateAccountView.class);
        }
        type("ann@example.com", "pass");
        ((EditText) view(R.id.username_edittext)).setText("Bob");
        // All fields are filled but the legal box is unchecked, so the button stays disabled.
        assertFalse(view(R.id.create_account_submit_button).isEnabled());
        ((CheckBox) view(R.id.legal_checkbox)).setChecked(true);
        submit(R.id.create_account_submit_button);
        // An address already in use keeps the user on this screen with an error; a fresh one then
        // succeeds.
        assertEquals("This e-mail address is already in use.", text(R.id.pg_errors));
        type("bob@example.com", "pass");
        submit(R.id.create_account_submit_button);
        welcomed("Welcome, Bob!");
        // Legal text given while the activity is still starting shows once it is up
        AuthenticationDisplayController display = DisplayControllerFactory.instance().m_authenticationDisplayController;
        // With the flow over, the controller is driven directly, so DisplayTOU arrives before the
        // newly started activity exists.
        display.TransitionToState(AuthenticationState.kDisplayTOU.swigValue(), AuthenticationState.kCreateAccount.swigValue());
        display.DisplayTOU("Terms of Use: new");
        activity = Robolectric.buildActivity(PlaygroundActivity.class, shadowOf(root).getNextStartedActivity()).create().get();
        // Idling the main looper lets pending main-thread work run, so the text reaches
        // legal_text.
        ShadowLooper.idleMainLooper(PlaygroundManager.getDeltaTime(), MILLISECONDS);
        assertEquals("Terms of Use: new", text(R.id.legal_text));
        // Finishes this extra activity so it is not left behind.
        activity.finish();
    }

    @Test
    public void forgottenPassword() {
        launch(null, false);
        click(R.id.login_button);
        click(R.id.forgot_password_button);
        shown(ForgotPasswordView.class);
        ((EditText) view(R.id.email_edittext)).setText("nobody@example.com");
        submit(R.id.reset_password_button);
        // An unknown address gives an error instead of the confirmation.
        assertEquals("No account uses this e-mail address.", text(R.id.pg_errors));
        ((EditText) view(R.id.email_edittext)).setText("ann@example.com");
        submit(R.id.reset_password_button);
        // The confirmation appears on the same screen through
        // ForgotPasswordView.displayResetPasswordConfirmation.
        assertEquals(View.VISIBLE, view(R.id.reset_password_confirmation).getVisibility());
        click(R.id.back_button);
        // Back from this screen leads to the log-in screen, not the landing screen.
        shown(LoginView.class);
    }

    // Logs in while the autologin screen shows, its back button disabled
    private void autologin(String password) {
        // Credentials given with silently true open AutologinView instead of the landing screen.
        launch(new Credentials("ann@example.com", password), true);
        shown(AutologinView.class);
        client.Update();
        assertFalse(view(R.id.back_button).isEnabled());
        assertEquals(View.VISIBLE, view(R.id.pg_activity_indicator).getVisibility());
        // A back press while signing in; callers then check that the outcome is the sign-in's own
        // result.
        activity.onBackPressed();
        client.Update();
    }

    @Test
    public void autologin() {
        autologin("secret");
        welcomed("Welcome back, Ann!");
        autologin("bad");
        // A failed autologin falls back to the landing screen and shows the error there.
        shown(LandingView.class);
        assertEquals("Wrong e-mail address or password.", text(R.id.pg_errors));
        // The log-in screen shows the credentials given
        click(R.id.login_button);
        assertEquals("bad", text(R.id.password_edittext));
    }

    private void choose(String account) {
        click(R.id.first_party_button);
        shown(FirstPartyLoginView.class);
        // The chooser is started through the root activity with FirstPartyBinder's request code,
        // and the test answers it with receiveResult.
        IntentForResult chooser = shadowOf(root).getNextStartedActivityForResult();
        assertEquals(FirstPartyBinder.REQUEST_CODE, chooser.requestCode);
        // A null account stands for a cancelled chooser, which returns RESULT_CANCELED.
        shadowOf(root).receiveResult(chooser.intent, account == null ? Activity.RESULT_CANCELED : Activity.RESULT_OK,
                new Intent().putExtra(AccountManager.KEY_ACCOUNT_NAME, account));
        client.Update();
        client.Update();
    }

    @Test
    public void firstPartyLinkCompleteOrCancel() {
        launch(null, false);
        choose(null);
        // A cancelled chooser returns to the landing screen.
        shown(LandingView.class);
        choose("carl@gmail.com");
        shown(LoginLinkFirstPartyView.class);
        // The account type's name without its leading letter names the account, so kGoogle becomes
        // "Google".
        assertEquals("Log in to link your Google account carl@gmail.com", text(R.id.link_description));
        type("ann@example.com", "secret");
        submit(R.id.link_account_button);
        welcomed("Welcome back, Ann!");
        launch(null, false);
        // The same first-party account, now linked, logs straight in without the link screen.
        choose("carl@gmail.com");
        welcomed("Welcome back, Ann!");
        launch(null, false);
        choose("dan@gmail.com");
        click(R.id.create_account_button);
        shown(CompleteAccountView.class);
        // An unlinked first-party account reaches CompleteAccountView with the chosen name already
        // in the e-mail field.
        assertEquals("dan@gmail.com", text(R.id.email_edittext));
        click(R.id.back_button);
        shown(LoginLinkFirstPartyView.class);
        click(R.id.create_account_button);
        ((CheckBox) view(R.id.legal_checkbox)).setChecked(true);
        submit(R.id.complete_account_button);
        // The completed account is welcomed as new.
        welcomed("Welcome, dan!");
    }

    @Test
    public void termsReacceptance() {
        launch(null, false);
        click(R.id.login_button);
        type("old@example.com", "secret");
        submit(R.id.login_submit_button);
        // Logging in to the account on the older terms opens CompleteAccountView in its kReaccept
        // state.
        shown(CompleteAccountView.class);
        assertEquals("The Terms of Service have changed. Accept them to go on playing.", text(R.id.reacceptance_description));
        assertEquals(View.GONE, view(R.id.email_edittext).getVisibility());
        // The fields are hidden and the box unchecked, so only checking the box can enable the
        // button.
        assertFalse(view(R.id.complete_account_button).isEnabled());
        click(R.id.tos_button);
        click(R.id.back_button);
        shown(CompleteAccountView.class);
        ((CheckBox) view(R.id.legal_checkbox)).setChecked(true);
        click(R.id.complete_account_button);
        welcomed("Welcome back, Old!");
        launch(null, false);
        click(R.id.login_button);
        type("old@example.com", "secret");
        submit(R.id.login_submit_button);
        // Once the terms are accepted, the next log-in goes straight to the welcome.
        welcomed("Welcome back, Old!");
    }

    @Test
    public void backAndClose() {
        launch(null, false);
        // From each landing button, back returns to the landing screen.
        for (int button : new int[] { R.id.login_button, R.id.create_account_button, R.id.first_party_button }) {
            click(button);
            click(R.id.back_button);
            shown(LandingView.class);
        }
        choose("eve@gmail.com");
        click(R.id.back_button);
        shown(LandingView.class);
        // The device's back key does what the back button does
        activity.onBackPressed();
        client.Update();
        assertTrue(activity.isFinishing());
        assertFalse(client.FlowsRunning());
        launch(null, false);
        View login = view(R.id.login_button);
        // CloseAllFlows finishes the activity at once, with no Update needed.
        client.CloseAllFlows();
        assertTrue(activity.isFinishing());
        // A click on the closed screen sends nothing, and no current view is left.
        login.performClick();
        client.Update();
        assertNull(PlaygroundActivity.s_currentView);
    }
}
