/*
 * Checks that an owned yearly subscription, restored from the fake billing backend, turns the
 * account page from free to pro and shows its end date. The first activity starts as free and
 * learns of the purchase asynchronously, which also makes ServerManager report VIP. A second
 * activity created afterwards shows pro immediately. Its restore button then shows a progress bar
 * that a timed step hides.
 */
package com.free.secure.tunnel.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import com.free.secure.tunnel.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Calendar;

import app.server.ServerManager;
import support.Host;
import support.HostRule;
import support.PlayBilling;

@RunWith(RobolectricTestRunner.class)
public class IapAccountTest {
    @Rule
    public final HostRule host = new HostRule();

    @Test
    public void aRestoredYearlySubscriptionMakesTheAccountProWithItsEndDate() {
        Calendar bought = Calendar.getInstance();
        bought.set(2026, Calendar.MARCH, 5);
        // The purchase time starts the subscription. The validity shown below is that same day one
        // year later, written month-day-year with dashes.
        PlayBilling.install().own("subs.month12", bought.getTimeInMillis());

        IapAccountActivity account = Robolectric.buildActivity(IapAccountActivity.class).setup().get();
        // Before billing answers, the first page still shows the free label.
        assertEquals(account.getString(R.string.free_account), account.tvAccount.getText().toString());
        Host.await(() -> account.tvValid.getText().length() > 0, 10000);
        assertEquals("03-05-2027", account.tvValid.getText().toString());
        assertTrue(ServerManager.getInstance().isVip());

        IapAccountActivity again = Robolectric.buildActivity(IapAccountActivity.class).setup().get();
        assertEquals(again.getString(R.string.pro_account), again.tvAccount.getText().toString());
        Host.await(() -> again.tvValid.getText().length() > 0, 10000);
        // Time is advanced once so earlier timed work finishes. Restore then shows the bar, and
        // 1600 ms later it is gone.
        Host.advance(1600);
        again.findViewById(R.id.btn_restore).performClick();
        assertEquals(View.VISIBLE, again.progressBar.getVisibility());
        Host.advance(1600);
        assertEquals(View.GONE, again.progressBar.getVisibility());
    }
}
