/*
 * Runs the same consent checks on both privacy screens, each paired with its own view ids and the
 * guide screen it should open. Each page is built twice, because accepting leaves the first
 * instance finishing, so the exit button is tried on a fresh one.
 */
package com.free.base.gdpr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.free.base.guide.GuideActivity;
import com.free.secure.tunnel.R;
import com.free.secure.tunnel.main.guide.GuideActivityNew;
import com.free.secure.tunnel.main.privacy.PrivacyActivityNew;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.HostRule;

@RunWith(RobolectricTestRunner.class)
public class PrivacyTest {
    @Rule
    public final HostRule host = new HostRule();

    /**
     * accept, link and exit are view ids on the page; guide is the activity that accepting must
     * start.
     */
    private static void assertConsent(Class<? extends Activity> page, int accept, int link, int exit, Class<?> guide) {
        Activity activity = Robolectric.buildActivity(page).setup().get();
        activity.findViewById(link).performClick();
        Intent policy = shadowOf(activity).getNextStartedActivity();
        // The policy link leaves the app through a VIEW intent to a fixed policy page.
        assertEquals(Intent.ACTION_VIEW, policy.getAction());
        assertEquals("https://www.sample-app.example/policy/privacy.html", policy.getDataString());

        activity.findViewById(accept).performClick();
        // Accepting starts exactly the given guide and finishes the consent page.
        assertEquals(guide.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
        assertTrue(activity.isFinishing());

        Activity again = Robolectric.buildActivity(page).setup().get();
        again.findViewById(exit).performClick();
        assertTrue(again.isFinishing());
        // Exit finishes the page without starting anything.
        assertEquals(null, shadowOf(again).getNextStartedActivity());
    }

    @Test
    public void acceptGoesOnToTheGuideTheLinkOpensThePolicyAndExitLeaves() {
        assertConsent(PrivacyActivity.class, R.id.btnAccept, R.id.tvPrivacyLink, R.id.btnExit, GuideActivity.class);
        assertConsent(PrivacyActivityNew.class, R.id.accept_btn, R.id.privacy_title_3, R.id.exit_btn, GuideActivityNew.class);
    }
}
