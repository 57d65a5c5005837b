/*
 * Covers the first-launch disclaimer. start(false) opens the app with the PopupWindow showing, and
 * start(true) opens it with no popup and a dialog already up. Agree stores consent and then runs
 * the initialization, which grants permission and creates the Config and Crash folders. Cancel
 * stores false and calls System.exit(0), which the test turns into a SecurityException so the JVM
 * survives. The popup's two links open DisclaimerActivity with the page type passed as a
 * serializable extra.
 */
package com.renlefen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.renlefen.util.SFAgreeDisclaimerUtils;
import com.renlefen.util.Static;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.security.Permission;

/** First start, the disclaimer popup, Agree and Cancel; the agreement pages from the popup's links. */
public class StartTest extends AppTest {

    /**
     * Takes the latest popup from the application's shadow and requires it to be showing before
     * its view is returned.
     */
    private View popup(MainActivity activity) {
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertNotNull(popup);
        assertTrue(popup.isShowing());
        return popup.getContentView();
    }

    @Test
    public void firstStartShowsDisclaimerAndAgreeInitializes() {
        MainActivity activity = start(false);
        View view = popup(activity);
        Spanned text = (Spanned) ((TextView) view.findViewById(R.id.introduce)).getText();
        // The introduction text carries exactly two clickable spans, in order: the user agreement,
        // then the privacy policy.
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals(2, links.length);
        String agreement = activity.getString(R.string.user_agreenment);
        String privacy = activity.getString(R.string.privacy_policy);
        // Each span covers its title together with the 《 and 》 brackets around it.
        assertEquals("《" + agreement + "》", text.subSequence(text.getSpanStart(links[0]), text.getSpanEnd(links[0])).toString());
        assertEquals("《" + privacy + "》", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());

        // The second link opens DisclaimerActivity with LOAD_TYPE set to PRIVACY_POLICY.
        links[1].onClick(view);
        Intent page = shadowOf(activity).getNextStartedActivity();
        assertEquals(DisclaimerActivity.class.getName(), page.getComponent().getClassName());
        assertEquals(DisclaimerActivity.TYPE.PRIVACY_POLICY, page.getSerializableExtra(DisclaimerActivity.LOAD_TYPE));

        // No dialog may be showing before Agree, so the dialog checked afterwards must come from
        // agreeing.
        assertNull(ShadowDialog.getLatestDialog());
        view.findViewById(R.id.agree).performClick();
        // Runs the work that Agree posted to the looper before its effects are checked.
        idle();
        assertTrue(SFAgreeDisclaimerUtils.getAgreeDisclaimerValue());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertTrue(Static.sHasPermission);
        // The paths are concatenated directly, so both base paths must end with a separator for
        // these folders to be found.
        assertTrue(new File(Static.sAppPath + "Config").isDirectory());
        assertTrue(new File(Static.sAppLogPath + "Crash").isDirectory());
    }

    @Test
    public void laterStartSkipsDisclaimer() {
        start(true);
        // A stored agreement means no popup appears, and the startup dialog is shown directly.
        assertNull(shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow());
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void cancelStoresFalseAndEndsProcess() {
        MainActivity activity = start(false);
        View cancel = popup(activity).findViewById(R.id.cancel);
        // The old manager is kept so it can be put back in finally, even if an assertion fails.
        SecurityManager old = System.getSecurityManager();
        // Grants every permission, so only exit is affected; exit throws instead of ending the
        // JVM, and the status is carried in the message.
        System.setSecurityManager(new SecurityManager() {
            @Override
            public void checkPermission(Permission perm) {
            }

            @Override
            public void checkExit(int status) {
                throw new SecurityException("exit " + status);
            }
        });
        try {
            cancel.performClick();
            fail("the process should end");
        } catch (SecurityException e) {
            assertEquals("exit 0", e.getMessage());
        } finally {
            System.setSecurityManager(old);
        }
        // The refusal is stored before the process exits.
        assertFalse(SFAgreeDisclaimerUtils.getAgreeDisclaimerValue());
    }
}
