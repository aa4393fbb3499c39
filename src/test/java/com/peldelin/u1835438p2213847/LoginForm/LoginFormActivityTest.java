/*
 * Tests the login form activity under Robolectric against Host's sign-in server, whose accounts,
 * approval flags, mailbox and recorded requests the tests set up and inspect. Each test types into
 * fields by id and clicks, then either waits in answer for a message dialog and presses its OK, or
 * waits in loggedIn for the activity to close with RESULT_OK. The user saved through UserUtils
 * carries over between launches within one test, so a remembered login refills the form on the
 * next open, while turning Remember me off or editing the email forgets it. Registration, password
 * restore, tab switching, offline and unreachable-server cases all follow this type, click and
 * answer pattern.
 */
package com.peldelin.u1835438p2213847.LoginForm;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ToggleButton;
import android.widget.ViewFlipper;

import com.peldelin.sdk.android.Statics;
import com.peldelin.u1835438p2213847.R;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import stubs.Host;

@RunWith(RobolectricTestRunner.class)
public class LoginFormActivityTest {

    private final Host host = new Host();
    private LoginFormActivity form;

    @Before
    public void start() throws Exception {
        host.startServers("loginform");
    }

    @After
    public void stop() {
        host.stopServers();
    }

    private void open() throws Exception {
        // Relaunches the form each time it is called; form always refers to the newest launch.
        form = host.launch(LoginFormActivity.class, Host.widget("loginform", "Sign in"));
    }

    private <T extends View> T view(int id) {
        // An unchecked cast: a wrong expected type fails with ClassCastException where the result
        // is used.
        return (T) form.findViewById(id);
    }

    private void type(int id, String text) {
        EditText field = view(id);
        // The field gets focus before its text is set, as it would while a user types.
        field.requestFocus();
        field.setText(text);
    }

    private void click(int id) {
        view(id).performClick();
    }

    private static AlertDialog dialog() {
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        // Searched newest first; progress dialogs are also AlertDialogs and are skipped, as are
        // dismissed ones, and null means none is showing.
        for (int i = shown.size() - 1; i >= 0; i--) {
            Dialog dialog = shown.get(i);
            if (dialog instanceof AlertDialog && !(dialog instanceof ProgressDialog) && dialog.isShowing()) {
                return (AlertDialog) dialog;
            }
        }
        return null;
    }

    /** Waits for the message dialog, presses its OK and returns its message. */
    private String answer() {
        // Waits until a message dialog shows, reads its text, presses OK and runs the looper so
        // the dismissal and its handlers finish before the next step.
        host.settleUntil(() -> dialog() != null);
        AlertDialog dialog = dialog();
        assertNotNull("no dialog", dialog);
        String message = shadowOf(dialog).getMessage().toString();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return message;
    }

    private String string(int id) {
        return RuntimeEnvironment.getApplication().getString(id);
    }

    private boolean loggedIn(Activity activity) {
        // Waits until the activity has closed or a dialog has come up; only a closed activity
        // whose result is RESULT_OK counts as logged in.
        host.settleUntil(() -> host.stack.isEmpty() || dialog() != null);
        return host.stack.isEmpty() && shadowOf(activity).getResultCode() == Activity.RESULT_OK;
    }

    private Map<String, String> lastRequest() {
        // The parameters of the most recent request the sign-in server received.
        return host.signIn.requests.get(host.signIn.requests.size() - 1);
    }

    private void logIn(String email, String password, boolean rememberMe) {
        // The form opens on the register tab when no user is remembered, so the login tab is
        // chosen first; clicking remember_me toggles it on.
        click(R.id.login_tab);
        type(R.id.email, email);
        type(R.id.password, password);
        if (rememberMe) {
            click(R.id.remember_me);
        }
        click(R.id.button);
    }

    @Test
    public void logsInAfterAWrongPasswordShowsTheFailure() throws Exception {
        host.signIn.account("Ann", "ann@example.com", "secret1");
        open();
        logIn("ann@example.com", "wrong-one", false);
        // A wrong password brings up the login failure message and the form stays open.
        assertEquals(string(R.string.fragment_login_form_login_failed_message), answer());
        assertFalse(host.stack.isEmpty());

        // The email is still in the field, so only the password is typed again before retrying.
        type(R.id.password, "secret1");
        click(R.id.button);
        assertTrue(loggedIn(form));
        // Without Remember me both flags are sent as "false", and no user is stored afterwards.
        assertEquals("false", lastRequest().get("remember_me"));
        assertEquals("false", lastRequest().get("hashed_password"));
        assertNull(UserUtils.getUser(RuntimeEnvironment.getApplication()));
    }

    @Test
    public void rememberedUserIsFilledInOnNextStartAndForgottenOnCloseWithoutRememberMe() throws Exception {
        host.signIn.account("Ann", "ann@example.com", "secret1");
        open();
        logIn("ann@example.com", "secret1", true);
        assertTrue(loggedIn(form));

        open();
        assertTrue(((ToggleButton) view(R.id.login_tab)).isChecked());
        assertEquals("ann@example.com", ((EditText) view(R.id.email)).getText().toString());
        // A remembered login opens on the login tab with the email filled and ten asterisks
        // standing for the stored password.
        assertEquals("**********", ((EditText) view(R.id.password)).getText().toString());
        assertTrue(((ToggleButton) view(R.id.remember_me)).isChecked());
        click(R.id.button);
        assertTrue(loggedIn(form));
        // Logging in from the remembered form sends the stored hash as the password, with
        // hashed_password set to "true".
        assertEquals("true", lastRequest().get("hashed_password"));
        assertEquals(host.signIn.accounts.get("ann@example.com").hash, lastRequest().get("password"));

        open();
        // Turning Remember me off and leaving with Back forgets the user, so the next launch opens
        // on the register tab with an empty email.
        click(R.id.remember_me);
        form.onBackPressed();
        host.settleUntil(() -> host.stack.isEmpty());
        assertNull(UserUtils.getUser(RuntimeEnvironment.getApplication()));
        open();
        assertTrue(((ToggleButton) view(R.id.register_tab)).isChecked());
        assertEquals("", ((EditText) view(R.id.email)).getText().toString());
    }

    @Test
    public void registersAfterFieldErrorsAndShowsTheApprovalAndVerificationAnswers() throws Exception {
        open();
        assertTrue(((ToggleButton) view(R.id.register_tab)).isChecked());
        // Name left empty, an invalid email and a 5-character password each show an error mark;
        // the confirmation matches the password, so its mark stays invisible.
        type(R.id.email, "not-an-email");
        type(R.id.password, "12345");
        type(R.id.confirm_password, "12345");
        click(R.id.button);
        assertEquals(View.VISIBLE, view(R.id.name_error).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.email_error).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.password_error).getVisibility());
        assertEquals(View.INVISIBLE, view(R.id.confirm_password_error).getVisibility());
        // Tapping an error mark shows the reason in a message dialog.
        click(R.id.email_error);
        assertEquals(string(R.string.fragment_login_form_error_email), answer());
        click(R.id.password_error);
        assertEquals(string(R.string.fragment_login_form_error_password), answer());
        // A 6-character password clears that error but no longer matches the 5-character
        // confirmation, which now shows its own error.
        type(R.id.password, "123456");
        click(R.id.button);
        assertEquals(View.VISIBLE, view(R.id.confirm_password_error).getVisibility());
        click(R.id.confirm_password_error);
        assertEquals(string(R.string.fragment_login_form_error_confirm_password), answer());
        // Invalid fields never reach the server.
        assertTrue(host.signIn.requests.isEmpty());

        String[] messages = {
                string(R.string.fragment_login_form_registration_complete_message_manual),
                string(R.string.fragment_login_form_registration_complete_message_manual_no_email),
                string(R.string.fragment_login_form_registration_complete_message_auto)};
        // Each pair is {ownerApproval, emailVerification}: both on, approval only and verification
        // only map in order to the three completion messages, and each new account is left
        // inactive.
        boolean[][] answers = {{true, true}, {true, false}, {false, true}};
        for (int i = 0; i < answers.length; i++) {
            host.signIn.ownerApproval = answers[i][0];
            host.signIn.emailVerification = answers[i][1];
            type(R.id.name, "Bob");
            type(R.id.email, "bob" + i + "@example.com");
            type(R.id.password, "123456");
            type(R.id.confirm_password, "123456");
            click(R.id.button);
            assertEquals(messages[i], answer());
            assertFalse(host.signIn.accounts.get("bob" + i + "@example.com").active);
        }

        // With neither approval nor verification, the name and passwords left from the loop plus a
        // new email register and log in directly, and Remember me stores the user.
        host.signIn.ownerApproval = false;
        host.signIn.emailVerification = false;
        type(R.id.email, "carl@example.com");
        click(R.id.remember_me);
        click(R.id.button);
        assertTrue(loggedIn(form));
        assertEquals("Bob", host.signIn.accounts.get("carl@example.com").name);
        assertEquals("carl@example.com", UserUtils.getUser(RuntimeEnvironment.getApplication()).getEmail());
    }

    @Test
    public void registeringATakenEmailShowsTheFailure() throws Exception {
        String hash = host.signIn.account("Ann", "ann@example.com", "secret1").hash;
        open();
        type(R.id.name, "Ann");
        type(R.id.email, "ann@example.com");
        type(R.id.password, "other-secret");
        type(R.id.confirm_password, "other-secret");
        click(R.id.button);
        // A taken email gives the registration failure and leaves the existing account's password
        // hash unchanged.
        assertEquals(string(R.string.fragment_login_form_registration_failed_message), answer());
        assertFalse(host.stack.isEmpty());
        assertEquals(hash, host.signIn.accounts.get("ann@example.com").hash);
    }

    @Test
    public void restoresThePasswordByEmailAndClosesTheRestoreScreen() throws Exception {
        host.signIn.account("Ann", "ann@example.com", "secret1");
        open();
        click(R.id.login_tab);
        ViewFlipper flipper = view(R.id.flipper);
        // Forgot my password flips to the second page; an invalid email there shows an error mark
        // instead of sending a request.
        click(R.id.forgot_my_password);
        assertEquals(1, flipper.getDisplayedChild());
        type(R.id.restore_password_email, "ann");
        click(R.id.restore_password);
        assertEquals(View.VISIBLE, view(R.id.restore_password_email_error).getVisibility());
        type(R.id.restore_password_email, "ann@example.com");
        click(R.id.restore_password);
        // A valid email sends a restore_password request, shows the completion message and flips
        // back to the first page.
        assertEquals(string(R.string.fragment_login_form_restore_password_complete_message), answer());
        assertEquals(0, flipper.getDisplayedChild());
        assertEquals("restore_password", lastRequest().get("action"));

        // The server's mailbox holds the password it mailed, and logging in with that password
        // succeeds.
        logIn("ann@example.com", host.signIn.mail.get("ann@example.com"), false);
        assertTrue(loggedIn(form));

        open();
        click(R.id.login_tab);
        click(R.id.forgot_my_password);
        // Both the close button and Back return to the first page, and Back does not close the
        // activity.
        click(R.id.restore_password_close);
        assertEquals(0, ((ViewFlipper) view(R.id.flipper)).getDisplayedChild());
        click(R.id.forgot_my_password);
        form.onBackPressed();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, ((ViewFlipper) view(R.id.flipper)).getDisplayedChild());
        assertFalse(host.stack.isEmpty());
    }

    @Test
    public void tabsKeepTheirOwnFieldValues() throws Exception {
        open();
        type(R.id.name, "Bob");
        type(R.id.email, "bob@example.com");
        type(R.id.password, "register-pass");
        click(R.id.login_tab);
        // The login tab hides the name field and starts with its own empty email, while the
        // register tab keeps its three values across switches.
        assertEquals(View.GONE, view(R.id.name_layout).getVisibility());
        assertEquals("", ((EditText) view(R.id.email)).getText().toString());
        type(R.id.email, "login@example.com");
        click(R.id.register_tab);
        assertEquals("Bob", ((EditText) view(R.id.name)).getText().toString());
        assertEquals("bob@example.com", ((EditText) view(R.id.email)).getText().toString());
        assertEquals("register-pass", ((EditText) view(R.id.password)).getText().toString());
        click(R.id.login_tab);
        assertEquals("login@example.com", ((EditText) view(R.id.email)).getText().toString());
        assertEquals(string(R.string.fragment_login_form_login), ((android.widget.TextView) view(R.id.button)).getText().toString());
    }

    @Test
    public void offlineShowsTheNeedInternetDialogInsteadOfARequest() throws Exception {
        ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network counts as offline: the form shows the need-internet message and sends
        // no request.
        shadowOf(manager).setActiveNetworkInfo(null);
        host.signIn.account("Ann", "ann@example.com", "secret1");
        open();
        logIn("ann@example.com", "secret1", false);
        assertEquals(string(R.string.need_internet_connection), answer());
        assertTrue(host.signIn.requests.isEmpty());
        assertFalse(host.stack.isEmpty());
    }

    @Test
    public void anUnreachableServerShowsTheLoginFailure() throws Exception {
        host.signIn.account("Ann", "ann@example.com", "secret1");
        // Nothing listens on port 1 of the loopback address, so the request fails and the login
        // failure message is shown.
        Statics.BASE_DOMEN = "http://127.0.0.1:1";
        open();
        logIn("ann@example.com", "secret1", false);
        assertEquals(string(R.string.fragment_login_form_login_failed_message), answer());
        assertFalse(host.stack.isEmpty());
    }

    @Test
    public void editingTheRememberedEmailForgetsTheUser() throws Exception {
        UserUtils.saveUser(RuntimeEnvironment.getApplication(), "ann@example.com", "hash");
        open();
        // Typing a different email than the remembered one forgets the saved user and turns
        // Remember me off.
        type(R.id.email, "someone@example.com");
        assertNull(UserUtils.getUser(RuntimeEnvironment.getApplication()));
        assertFalse(((ToggleButton) view(R.id.remember_me)).isChecked());
    }
}
