package com.free.secure.tunnel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import support.Host;
import support.HostRule;
import support.PlayBilling;

/**
 * The start: runs the app under Robolectric as a user starts it (App from the manifest, then the
 * launcher), follows every activity it opens, prints each screen and saves a screenshot of it under
 * target/screens/. Steps come from -Dsteps, separated by ';': click ID, longclick ID, menu ID
 * (options or drawer item), back, wait MS, home, relaunch. It plays the rest of the device: the Play
 * billing service (unpaid), a few other installed apps, two of which take shared text and mail, and
 * results handed back to the activity that asked for them. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    @Rule
    public final HostRule host = new HostRule().withIpServer();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private final Map<Activity, Integer> requests = new HashMap<>();
    private int shot;
    private int toasts;
    /** The device's other apps: package, label and the type of shared content it takes. */
    private static final String[][] APPS = {{"com.example.messenger", "Messenger", "text/plain"},
            {"com.example.mail", "Mail", "message/rfc822"}, {"com.example.photos", "Photos", null}};

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        PlayBilling.install();
        for (String[] other : APPS) {
            PackageInfo info = new PackageInfo();
            info.packageName = other[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = other[0];
            info.applicationInfo.nonLocalizedLabel = other[1];
            shadowOf(app.getPackageManager()).installPackage(info);
            if (other[2] != null) {
                ComponentName share = new ComponentName(other[0], other[0] + ".Share");
                IntentFilter filter = new IntentFilter(Intent.ACTION_SEND, other[2]);
                filter.addCategory(Intent.CATEGORY_DEFAULT);
                shadowOf(app.getPackageManager()).addActivityIfNotPresent(share);
                shadowOf(app.getPackageManager()).addIntentFilterForActivity(share, filter);
            }
        }
        launch();
        System.out.println("\nstored user country: " + app.getSharedPreferences("spUtils", 0).getString("key_user_country", ""));
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty() || stack.isEmpty()) {
                continue;
            }
            System.out.println("\n>>> " + step);
            act(step);
            if (!follow(1500) && !stack.isEmpty()) {
                print();
            }
        }
    }

    private Activity top() {
        return stack.peek().get();
    }

    private void act(String step) throws Exception {
        String[] words = step.split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        Activity activity = top();
        switch (words[0]) {
            case "click":
                find(arg).performClick();
                break;
            case "longclick":
                find(arg).performLongClick();
                break;
            case "back":
                activity.onBackPressed();
                break;
            case "wait":
                Host.advance(Long.parseLong(arg));
                break;
            case "home":
                stack.peek().pause().stop();
                Host.advance(1000);
                stack.peek().restart().resume();
                break;
            case "relaunch":
                while (!stack.isEmpty()) {
                    ActivityController<? extends Activity> closing = stack.pop();
                    (closing.get() == activity ? closing.pause().stop() : closing).destroy();
                }
                requests.clear();
                launch();
                break;
            case "menu":
                int id = id(arg);
                NavigationView nav = activity.findViewById(idOrZero("main_nav_view"));
                MenuItem item = nav == null ? null : nav.getMenu().findItem(id);
                if (item != null) {
                    ((NavigationView.OnNavigationItemSelectedListener) activity).onNavigationItemSelected(item);
                } else {
                    activity.onOptionsItemSelected(new RoboMenuItem(id));
                }
                break;
            default:
                System.out.println("unknown step: " + step);
        }
    }

    /** Opens the launcher as the app's icon does and follows it until the splash has moved on. */
    private void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        Host.settle();
        print();
        follow(12000);
    }

    private View find(String name) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View view = dialog != null && dialog.isShowing() ? dialog.findViewById(id(name)) : null;
        return view != null ? view : top().findViewById(id(name));
    }

    private int idOrZero(String name) {
        return RuntimeEnvironment.getApplication().getResources().getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
    }

    private int id(String name) {
        int id = idOrZero(name);
        if (id == 0) {
            throw new IllegalArgumentException("no id " + name);
        }
        return id;
    }

    /**
     * Advances the clock, opening each started activity and dropping finished ones; true when a
     * screen was printed.
     */
    private boolean follow(long millis) throws Exception {
        boolean printed = false;
        for (long done = 0; done < millis; done += 100) {
            Host.advance(100);
            boolean changed = false;
            Deque<ShadowActivity.IntentForResult> started = new ArrayDeque<>();
            ShadowActivity.IntentForResult next;
            while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                started.push(next);
            }
            for (ShadowActivity.IntentForResult intent : started) {
                changed |= open(intent.intent, intent.requestCode);
            }
            changed |= dropFinished();
            if (stack.isEmpty()) {
                System.out.println("\n=== the app has closed");
                return true;
            }
            if (changed) {
                Host.settle();
                print();
                printed = true;
            }
        }
        return printed;
    }

    /**
     * Drops the finished activities; when the top one was started for a result, the activity
     * under it gets its code and data before it resumes, as Android does.
     */
    private boolean dropFinished() {
        boolean changed = false;
        for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller != stack.peek() && controller.get().isFinishing()) {
                it.remove();
                controller.destroy();
                changed = true;
            }
        }
        while (!stack.isEmpty() && top().isFinishing()) {
            ActivityController<? extends Activity> finished = stack.pop().pause();
            Integer request = requests.remove(finished.get());
            if (!stack.isEmpty()) {
                stack.peek().restart();
                if (request != null) {
                    ShadowActivity result = shadowOf(finished.get());
                    System.out.println("\n(result to " + top().getClass().getSimpleName() + ": request " + request + ", code " + result.getResultCode() + ")");
                    shadowOf(top()).callOnActivityResult(request, result.getResultCode(), result.getResultIntent());
                }
                stack.peek().resume();
            }
            finished.stop().destroy();
            changed = true;
        }
        return changed;
    }

    /**
     * Opens an activity of the app. An intent for another app is only reported, with the app that
     * takes it and its text; when it was started for a result (the system's VPN consent), the
     * user's OK is given back.
     */
    @SuppressWarnings("unchecked")
    private boolean open(Intent intent, int requestCode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = intent.getComponent() == null && intent.getAction() == null ? null : app.getPackageManager().resolveActivity(intent, 0);
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : info == null ? null : info.activityInfo.name;
        if (name == null || !name.startsWith("com.free.") || (intent.getComponent() != null && !app.getPackageName().equals(intent.getComponent().getPackageName()))) {
            System.out.println("\n(outside the app" + (info == null ? "" : ", to " + info.activityInfo.packageName) + ": " + intent
                    + (intent.hasExtra(Intent.EXTRA_TEXT) ? "\n text: " + intent.getStringExtra(Intent.EXTRA_TEXT) : "") + ")");
            if (!stack.isEmpty() && requestCode >= 0) {
                shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, null);
            }
            return false;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        if (!stack.isEmpty()) {
            if (cls.isInstance(top()) && (intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
                stack.peek().newIntent(intent);
                return true;
            }
            stack.peek().pause();
        }
        ActivityController<? extends Activity> previous = stack.peek();
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        if (requestCode >= 0) {
            requests.put(top(), requestCode);
        }
        if (previous != null) {
            previous.stop();
        }
        return true;
    }

    private void print() throws Exception {
        Activity activity = top();
        StringBuilder out = new StringBuilder("\n=== " + activity.getClass().getName());
        Bundle extras = activity.getIntent().getExtras();
        for (String key : extras == null ? Collections.<String>emptySet() : extras.keySet()) {
            out.append(' ').append(key).append('=').append(extras.get(key));
        }
        out.append('\n');
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = activity.getWindow().getDecorView();
        describe(root, out);
        if (dialog != null && dialog.isShowing()) {
            out.append("--- dialog ").append(dialog.getClass().getSimpleName()).append('\n');
            describe(dialog.getWindow().getDecorView(), out);
        }
        if (ShadowToast.shownToastCount() > toasts) {
            toasts = ShadowToast.shownToastCount();
            out.append("--- toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        System.out.print(out);
        File dir = new File("target/screens");
        dir.mkdirs();
        View content = dialog != null && dialog.isShowing() ? dialog.getWindow().getDecorView() : root;
        if (content.getWidth() > 0 && content.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
            content.draw(new Canvas(bitmap));
            File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
            try (FileOutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("screenshot: " + file);
        }
    }

    private void describe(View view, StringBuilder out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String id = view.getId() > 0 ? name(view.getId()) : null;
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.append("  \"").append(((TextView) view).getText()).append('"');
            out.append(id != null && view.isClickable() ? "  [" + id + "]" : "").append('\n');
        } else if (view.isClickable() && id != null) {
            out.append("  [").append(id).append("]\n");
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                describe(group.getChildAt(i), out);
            }
        }
    }

    private String name(int id) {
        try {
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return null;
        }
    }
}
