package com.free.secure.tunnel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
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
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.Deque;

import support.Host;
import support.HostRule;

/**
 * The start: runs the app under Robolectric as a user starts it (App from the manifest, then the
 * launcher), follows every activity it opens, prints each screen and saves a screenshot of it under
 * target/screens/. Steps come from -Dsteps, separated by ';': click ID, longclick ID, menu ID
 * (options or drawer item), back, wait MS. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppRun {
    @Rule
    public final HostRule host = new HostRule().withIpServer();
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    private int shot;
    private int toasts;

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        print();
        follow(12000);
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
            Application app = RuntimeEnvironment.getApplication();
            Intent next;
            boolean changed = false;
            while ((next = shadowOf(app).getNextStartedActivity()) != null) {
                changed |= open(next);
            }
            while (!stack.isEmpty() && top().isFinishing()) {
                ActivityController<? extends Activity> finished = stack.pop().pause();
                if (!stack.isEmpty()) {
                    stack.peek().restart().resume();
                }
                finished.stop().destroy();
                changed = true;
            }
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
     * Opens an activity of the app. An intent for another app is only reported; when it was
     * started for a result (the system's VPN consent), the user's OK is given back.
     */
    @SuppressWarnings("unchecked")
    private boolean open(Intent intent) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        ResolveInfo info = intent.getComponent() == null && intent.getAction() == null ? null : app.getPackageManager().resolveActivity(intent, 0);
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : info == null ? null : info.activityInfo.name;
        if (name == null || !name.startsWith("com.free.") || (intent.getComponent() != null && !app.getPackageName().equals(intent.getComponent().getPackageName()))) {
            System.out.println("\n(outside the app: " + intent + ")");
            if (!stack.isEmpty()) {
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
        if (previous != null) {
            previous.stop();
        }
        return true;
    }

    private void print() throws Exception {
        Activity activity = top();
        StringBuilder out = new StringBuilder("\n=== " + activity.getClass().getName() + "\n");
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
