/*
 * Checks the timed and ad-driven exit screens. ExitActivity fills its container with the
 * close-slot native ad, ignores back, and finishes only on its exit button. GoodByeActivity and
 * ExitingActivity finish themselves on timers, and the checks on either side of each advance bound
 * when the timer fires.
 */
package com.free.secure.tunnel.main;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.free.base.exit.ExitingActivity;
import com.free.secure.tunnel.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import support.Host;
import support.HostRule;

@RunWith(RobolectricTestRunner.class)
public class ExitScreensTest {
    @Rule
    public final HostRule host = new HostRule();

    @Test
    public void exitShowsTheCloseAdIgnoresBackAndClosesOnItsButton() {
        ExitActivity exit = Robolectric.buildActivity(ExitActivity.class).setup().get();
        // One simulated second lets the native ad load into the container. The expected title is
        // the text the test ad source gives this slot.
        Host.advance(1000);
        TextView title = exit.findViewById(R.id.container).findViewById(R.id.ad_native_title);
        assertEquals("Advertiser fb-nav-vpn_close", title.getText().toString());
        exit.onBackPressed();
        assertFalse(exit.isFinishing());
        exit.findViewById(R.id.exit).performClick();
        assertTrue(exit.isFinishing());
    }

    @Test
    public void goodbyeAndExitingCloseThemselvesOnTheirTimers() {
        GoodByeActivity goodbye = Robolectric.buildActivity(GoodByeActivity.class).setup().get();
        // The screen is still open at 450 ms and finished by 550 ms, so the goodbye timer fires
        // between those two points.
        Host.advance(450);
        assertFalse(goodbye.isFinishing());
        Host.advance(100);
        assertTrue(goodbye.isFinishing());

        ExitingActivity exiting = Robolectric.buildActivity(ExitingActivity.class).setup().get();
        assertEquals("Secure Tunnel", ((TextView) exiting.findViewById(com.free.base.R.id.tvTitle)).getText().toString());
        // Back is ignored here too. The screen is still open at 1150 ms and finishing by 1250 ms.
        exiting.onBackPressed();
        Host.advance(1150);
        assertFalse(exiting.isFinishing());
        Host.advance(100);
        assertTrue(exiting.isFinishing());
    }
}
