/*
 * Covers the settings, about and FAQ screens. The settings test clicks four switches and checks
 * each preference against the opposite of its default, so a click that writes nothing fails. It
 * follows the about intent into a real AboutUsActivity, checks that the privacy button opens a
 * VIEW intent, and opens the debug screen through the hidden code dialog. The FAQ test expands the
 * first question and compares its answer with the resource array.
 */
package com.free.base.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.ExpandableListView;
import android.widget.TextView;

import com.free.allconnect.debug.DebugInfoActivity;
import com.free.base.R;
import com.free.base.faq.FaqActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

import support.Host;
import support.HostRule;

@RunWith(RobolectricTestRunner.class)
public class BaseScreensTest {
    @Rule
    public final HostRule host = new HostRule();

    private final SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("spUtils", 0);

    @Test
    public void eachSwitchWritesItsPreferenceAndAboutPolicyAndTheTestCodeOpen() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        settings.findViewById(R.id.connect_vpn_starts_btn).performClick();
        settings.findViewById(R.id.switchNotification).performClick();
        settings.findViewById(R.id.switchVideoAdsMute).performClick();
        settings.findViewById(R.id.connect_with_test_btn).performClick();
        assertTrue(prefs.getBoolean("key_connect_with_test", false));
        // A fresh SettingsActivity must read the stored value back into its switch.
        assertTrue(Robolectric.buildActivity(SettingsActivity.class).setup().get().connectWithTest.isChecked());
        assertTrue(prefs.getBoolean("key_connect_when_start", false));
        // key_show_notification defaults to true here, so false proves the click turned it off.
        assertFalse(prefs.getBoolean("key_show_notification", true));
        assertTrue(prefs.getBoolean("key_video_ads_mute", false));

        settings.findViewById(R.id.tv_about_us).performClick();
        Intent about = shadowOf(settings).getNextStartedActivity();
        // The started intent is replayed into a real AboutUsActivity, since Robolectric only
        // records it.
        AboutUsActivity aboutUs = Robolectric.buildActivity(AboutUsActivity.class, about).setup().get();
        assertEquals("Secure Tunnel", ((TextView) aboutUs.findViewById(R.id.tvTitle)).getText().toString());
        assertEquals("Version 1.0", ((TextView) aboutUs.findViewById(R.id.tvVersion)).getText().toString());

        settings.findViewById(R.id.btnPrivacyPolicy).performClick();
        assertEquals(Intent.ACTION_VIEW, shadowOf(settings).getNextStartedActivity().getAction());

        // Three taps on the version text open the code dialog.
        for (int i = 0; i < 3; i++) {
            settings.findViewById(R.id.tvVersion).performClick();
        }
        AlertDialog code = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(code).getView()).setText("961234");
        code.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // The debug screen is started only after pending work has run.
        Host.settle();
        Intent debug = shadowOf(settings).getNextStartedActivity();
        // Resolved through the package manager, so the intent need not name DebugInfoActivity
        // directly.
        assertEquals(DebugInfoActivity.class.getName(),
                settings.getPackageManager().resolveActivity(debug, 0).activityInfo.name);
    }

    @Test
    public void theQuestionsAreListedAndAnAnswerOpens() {
        FaqActivity faq = Robolectric.buildActivity(FaqActivity.class).setup().get();
        ExpandableListView list = faq.findViewById(R.id.faq_list_view);
        // Three questions are listed; expanding group 0 must show the first entry of the
        // faq_answer array.
        assertEquals(3, list.getExpandableListAdapter().getGroupCount());
        list.expandGroup(0);
        Host.settle();
        TextView answer = list.findViewById(R.id.faq_answer_textview);
        assertEquals(faq.getResources().getStringArray(R.array.faq_answer)[0], answer.getText().toString());
    }
}
