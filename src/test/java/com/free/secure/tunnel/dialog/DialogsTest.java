/*
 * Drives the app's dialogs through their buttons under Robolectric. It covers the connect button's
 * refusal dialogs on MainActivity, the stand-alone base dialogs wired to a recording listener, and
 * the purchase page's discount and thank-you dialogs. Each test fetches the dialog it just caused
 * with ShadowDialog.getLatestDialog, so that dialog must be the most recently shown one at that
 * moment. Host.await waits for a condition up to the given milliseconds, and Host.settle and
 * Host.advance let queued and timed work run, so assertions are placed after the step that lets a
 * posted action happen.
 */
package com.free.secure.tunnel.dialog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.net.Uri;
import android.widget.TextView;

import com.anjlab.android.iab.v3.PurchaseInfo;
import com.anjlab.android.iab.v3.TransactionDetails;
import com.free.allconnect.dialog.OpenTunErrorDialog;
import com.free.allconnect.dialog.SelectServerPingTimeoutDialog;
import com.free.allconnect.dialog.ShiftUpdateDialog;
import com.free.allconnect.service.AllStateService.ConnectState;
import com.free.base.dialog.CommonBaseSafeDialog;
import com.free.base.dialog.RoundDialog;
import com.free.base.dialog.SingleRoundDialog;
import com.free.secure.tunnel.R;
import com.free.secure.tunnel.iap.IapActivity;
import com.free.secure.tunnel.iap.IapDiscountDialog;
import com.free.secure.tunnel.iap.IapSubSuccessDialog;
import com.free.secure.tunnel.main.MainActivity;
import com.free.secure.tunnel.main.fragment.ConnectFragment;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.List;

import app.ads.cache.AdCacheManager;
import support.Host;
import support.HostRule;
import support.PlayBilling;
import support.Servers;

@RunWith(RobolectricTestRunner.class)
public class DialogsTest {
    @Rule
    public final HostRule host = new HostRule();

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Shared by every listener from recorder(). Entries appear in the order the buttons fired, and
     * the stand-alone test compares them as one string.
     */
    private final List<String> answers = new ArrayList<>();

    /**
     * Each dialog gets its own listener, but all of them write to answers, so the recorded names
     * show which callback each button is mapped to.
     */
    private CommonBaseSafeDialog.DialogActionListener recorder() {
        return new CommonBaseSafeDialog.DialogActionListener() {
            @Override
            public void onConfirm() {
                answers.add("confirm");
            }

            @Override
            public void onCancel() {
                answers.add("cancel");
            }

            @Override
            public void onPositiveClick() {
                answers.add("positive");
            }

            @Override
            public void onNegativeClick() {
                answers.add("negative");
            }
        };
    }

    /**
     * A view that is missing or is not a TextView throws here, which fails the test instead of
     * comparing text.
     */
    private static String text(Dialog dialog, int id) {
        return ((TextView) dialog.findViewById(id)).getText().toString();
    }

    @Test
    public void aPausedAppOffersTheNewOneAndABlockedRegionIsRefused() {
        Servers.load();
        // This stored content config makes a connect attempt show ShiftUpdateDialog instead of
        // connecting. Its ads_list entry supplies the package that the free button opens.
        app.getSharedPreferences("spUtils", 0).edit()
                .putString("key_content_ads_config_6", "{\"app_status\":2,\"ads_list\":[{\"title\":\"Next\",\"package_name\":\"com.example.next\"}]}")
                .apply();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        ConnectFragment fragment = (ConnectFragment) main.getSupportFragmentManager().findFragmentById(R.id.main_connect_fragment);
        main.findViewById(R.id.btn_enable_vpn).performClick();
        // The dialog is shown after the click rather than during it, so the test waits up to 10
        // seconds for it to become the latest dialog.
        Host.await(() -> ShadowDialog.getLatestDialog() instanceof ShiftUpdateDialog, 10000);
        ShiftUpdateDialog shift = (ShiftUpdateDialog) ShadowDialog.getLatestDialog();
        Host.settle();
        // The state staying DISABLED shows that the dialog replaced the connection attempt.
        assertEquals(ConnectState.DISABLED, fragment.connectionState);
        assertEquals(main.getString(R.string.shift_btn_free), shift.btnGetFree.getText().toString());
        // The subscribe button starts IapActivity from the activity, while the free button starts
        // the market link from the application, so each intent is read from a different shadow.
        shift.findViewById(R.id.btnGetSubs).performClick();
        assertEquals(IapActivity.class.getName(), main.getPackageManager()
                .resolveActivity(shadowOf(main).getNextStartedActivity(), 0).activityInfo.name);
        shift.btnGetFree.performClick();
        assertEquals(Uri.parse("market://details?id=com.example.next"), shadowOf(app).getNextStartedActivity().getData());
        assertFalse(shift.isShowing());

        // Both the stored and the cached content config are cleared so the next click reaches the
        // region check. The test country code then selects the restriction dialog.
        app.getSharedPreferences("spUtils", 0).edit().remove("key_content_ads_config_6").putString("key_user_country_test", "CN").apply();
        AdCacheManager.getInstance().setContentAdsConfig(null);
        main.findViewById(R.id.btn_enable_vpn).performClick();
        Host.await(() -> ShadowDialog.getLatestDialog() instanceof RoundDialog, 10000);
        RoundDialog round = (RoundDialog) ShadowDialog.getLatestDialog();
        Host.settle();
        assertEquals(main.getString(R.string.dialog_title_restriction), text(round, com.free.base.R.id.tv_dialog_title));
        assertEquals(ConnectState.DISABLED, fragment.connectionState);
        round.findViewById(com.free.base.R.id.action_ok_btn).performClick();
        assertFalse(round.isShowing());
    }

    @Test
    public void eachButtonOfTheStandAloneDialogsReachesItsListener() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        SingleRoundDialog single = SingleRoundDialog.showDialog(activity, R.string.dialog_title_restriction);
        single.setDialogButtonListener(recorder());
        assertEquals(activity.getString(R.string.dialog_title_restriction), text(single, com.free.base.R.id.tv_dialog_title));
        // OK on SingleRoundDialog reports onConfirm, which becomes the first recorded answer.
        single.findViewById(com.free.base.R.id.action_ok_btn).performClick();

        OpenTunErrorDialog tun = new OpenTunErrorDialog(activity);
        tun.setDialogButtonListener(recorder());
        tun.show();
        // The reboot button reports onNegativeClick and dismisses the dialog.
        tun.findViewById(com.free.allconnect.R.id.action_go_reboot_btn).performClick();
        assertFalse(tun.isShowing());

        SelectServerPingTimeoutDialog timeout = new SelectServerPingTimeoutDialog(activity, SelectServerPingTimeoutDialog.TYPE_COUNTRY);
        timeout.setDialogButtonListener(recorder());
        timeout.show();
        assertEquals(activity.getString(com.free.allconnect.R.string.selected_country_ping_timeout_title),
                text(timeout, com.free.allconnect.R.id.tv_dialog_title));
        // OK on the ping-timeout dialog reports onPositiveClick. Settling lets any posted callback
        // run before the order is checked.
        timeout.findViewById(com.free.allconnect.R.id.action_ok_btn).performClick();
        Host.settle();
        assertEquals("[confirm, negative, positive]", answers.toString());
    }

    @Test
    public void theDiscountCountsDownAndBuysAndAPurchaseThanksThenClosesThePage() {
        // The fake billing backend returns SKU details to the page and records each buy request in
        // buyRequests.
        PlayBilling billing = PlayBilling.install();
        IapActivity page = Robolectric.buildActivity(IapActivity.class).setup().get();
        // Back is pressed only after the yearly SKU details have arrived, because the discount
        // dialog is built around the yearly offer.
        Host.await(() -> page.yearSkuDetails != null, 10000);
        page.onBackPressed();
        IapDiscountDialog discount = (IapDiscountDialog) ShadowDialog.getLatestDialog();
        Host.advance(1000);
        // After one simulated second, the countdown must have started and must still lie within
        // one day, which is 24 × 3600 × 1000 = 86,400,000 ms.
        long left = discount.countdownView.getRemainTime();
        assertTrue(left > 0 && left <= 24 * 3600 * 1000L);
        // Close dismisses after a delay, hence the 500 ms advance. Unlike cancel in IapTest, close
        // leaves the page open, so back can show the dialog again.
        discount.findViewById(R.id.close_btn).performClick();
        Host.advance(500);
        assertFalse(discount.isShowing());
        assertFalse(page.isFinishing());
        page.onBackPressed();
        discount = (IapDiscountDialog) ShadowDialog.getLatestDialog();
        // The extra button dismisses the dialog and starts exactly one purchase.
        discount.findViewById(R.id.extra_btn).performClick();
        Host.settle();
        assertFalse(discount.isShowing());
        assertEquals(1, billing.buyRequests.size());

        // The purchase is simulated by calling the billing callback directly with a minimal
        // purchase JSON and an empty signature.
        page.onProductPurchased("subs.month12", new TransactionDetails(new PurchaseInfo(
                "{\"orderId\":\"GPA.1\",\"productId\":\"subs.month12\",\"purchaseTime\":1,\"purchaseToken\":\"t\"}", "")));
        IapSubSuccessDialog thanks = (IapSubSuccessDialog) ShadowDialog.getLatestDialog();
        assertTrue(thanks.isShowing());
        thanks.findViewById(R.id.tv_upgrade_btn).performClick();
        assertFalse(page.isFinishing());
        // The upgrade button finishes the page only after a delay. The page is still open right
        // after the click and is finishing once 400 ms have passed.
        Host.advance(400);
        assertTrue(page.isFinishing());
    }
}
