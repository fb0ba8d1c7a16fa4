/*
 * Covers the purchase page with and without a billing backend. Without PlayBilling.install, the
 * page toasts that payment is unsupported and finishes during setup. With it, the page waits for
 * the year and month SKU details and fills the prices and renewal text from them. Back then shows
 * IapDiscountDialog instead of closing, and cancelling that dialog closes the page after a delay.
 */
package com.free.secure.tunnel.iap;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import com.free.secure.tunnel.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import app.server.ServerManager;
import support.Host;
import support.HostRule;
import support.PlayBilling;

@RunWith(RobolectricTestRunner.class)
public class IapTest {
    @Rule
    public final HostRule host = new HostRule();

    @Test
    public void withoutBillingThePageSaysSoAndCloses() {
        // No billing is installed in this test, so the unsupported path runs entirely inside
        // setup.
        IapActivity page = Robolectric.buildActivity(IapActivity.class).setup().get();
        assertEquals(page.getString(R.string.unsupported_pay_tips), ShadowToast.getTextOfLatestToast());
        assertTrue(page.isFinishing());
    }

    @Test
    public void anUnpaidUserSeesThePricesAndBackOffersTheDiscount() {
        PlayBilling.install();
        IapActivity page = Robolectric.buildActivity(IapActivity.class).setup().get();
        // Prices arrive asynchronously, so both SKUs must be present before any price view is
        // read.
        Host.await(() -> page.yearSkuDetails != null && page.monthSkuDetails != null, 10000);
        assertFalse(page.isFinishing());
        assertFalse(ServerManager.getInstance().isVip());
        assertEquals(7, page.viewPager.getAdapter().getCount());
        assertEquals("$29.99", ((TextView) page.iapSkuItemYear.findViewById(R.id.tv_price)).getText().toString());
        assertEquals("$4.99", ((TextView) page.iapSkuItemMonth.findViewById(R.id.price_text)).getText().toString());
        // The renewal tip and the discount text are both formatted from the yearly price string,
        // so one price from the fake backend drives both assertions.
        assertEquals(page.getString(R.string.auto_renew_tips_year, "$29.99"), page.tvStartFreeTrialTips.getText().toString());
        assertEquals(View.VISIBLE, page.tvStartFreeTrialTips.getVisibility());

        page.onBackPressed();
        IapDiscountDialog discount = (IapDiscountDialog) ShadowDialog.getLatestDialog();
        assertTrue(discount.isShowing());
        assertEquals(page.getString(R.string.upgrade_to_pro_desc11, "$29.99"), discount.tvStartFreeTrialTips.getText().toString());
        discount.findViewById(R.id.cancel_btn).performClick();
        // Cancel finishes the page only after a delay, which the 500 ms advance covers.
        Host.advance(500);
        assertTrue(page.isFinishing());
    }
}
