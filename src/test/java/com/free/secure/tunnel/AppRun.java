/*
 * Drives the app from a stack of ActivityController objects, newest on top, which stands in for
 * Android's back stack. The step loop in run() hands each step to act, and act finds views with
 * find and collect and touches them with tap. After every step, follow advances the clock in 100
 * ms slices. In each slice it drains the activities the top screen started and passes them to
 * open, which applies launch modes or only reports intents bound for other apps. It then calls
 * dropFinished, which pops finished screens and hands results down using the request codes kept in
 * requests. print and describe list the visible views, dialog and new toasts of the top screen and
 * save its screenshot. The stack and requests must change together, and top() needs a non-empty
 * stack.
 */
package com.free.secure.tunnel;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.ResolveInfo;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.SystemClock;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AbsSeekBar;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.viewpager.widget.ViewPager;

import com.google.android.material.navigation.NavigationView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.function.Predicate;

import support.Host;
import support.HostRule;
import support.PlayBilling;

/**
 * The start: runs the app under Robolectric as a user starts it (App from the manifest, then the
 * launcher), follows every activity it opens, prints each screen and saves a screenshot of it under
 * target/screens/. Steps come from -Dsteps, separated by ';' (README lists them). It plays the rest
 * of the device: the Play billing service (unpaid), a few other installed apps, two of which take
 * shared text and mail, launch modes, and results handed back to the activity that asked for them.
 * It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h740dp")
public class AppRun {
    @Rule
    public final HostRule host = new HostRule().withIpServer();
    /**
     * The head is the top screen; only that one is resumed, and every screen under it has been
     * paused and stopped.
     */
    private final Deque<ActivityController<? extends Activity>> stack = new ArrayDeque<>();
    /**
     * The request code each activity was started with, keyed by that activity, so its result can
     * be handed to the screen below when it finishes.
     */
    private final Map<Activity, Integer> requests = new HashMap<>();
    /**
     * Numbers screenshots so the files sort in the order they were taken: 01-, 02-, and so on.
     */
    private int shot;
    /**
     * How many shown toasts have already been printed; print starts from this index so that each
     * toast is printed only once.
     */
    private int toasts;
    /** The device's other apps: package, label and the type of shared content it takes. */
    private static final String[][] APPS = {{"com.example.messenger", "Messenger", "text/plain"},
            {"com.example.mail", "Mail", "message/rfc822"}, {"com.example.photos", "Photos", null}};

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // listFiles returns null when the directory does not exist yet, which the loop treats as
        // no files.
        File[] old = new File("target/screens").listFiles();
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
        // Installed before the launch so the app finds the billing service when it starts.
        PlayBilling.install();
        for (String[] other : APPS) {
            PackageInfo info = new PackageInfo();
            info.packageName = other[0];
            info.applicationInfo = new ApplicationInfo();
            info.applicationInfo.packageName = other[0];
            info.applicationInfo.nonLocalizedLabel = other[1];
            shadowOf(app.getPackageManager()).installPackage(info);
            // Only apps with a content type get a Share activity. Its filter carries ACTION_SEND
            // with that type and the DEFAULT category, which implicit intents are matched against.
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
        // Blank steps are skipped, and once the stack is empty every remaining step is skipped
        // because the app has closed.
        for (String step : System.getProperty("steps", "").split(";")) {
            step = step.trim();
            if (step.isEmpty() || stack.isEmpty()) {
                continue;
            }
            System.out.println("\n>>> " + step);
            try {
                act(step);
            } catch (NoSuchElementException e) {
                System.out.println(e.getMessage());
                continue;
            }
            // Following for 1500 ms may already print a new screen; if it did not, the unchanged
            // screen is printed so that every step shows its outcome.
            if (!follow(1500) && !stack.isEmpty()) {
                print();
            }
        }
    }

    private Activity top() {
        // Precondition: the stack is not empty, since peek returns null then.
        return stack.peek().get();
    }

    private void act(String step) throws Exception {
        // The first word is the verb and the rest is its argument. last is the argument's final
        // word: for "slide volume 30" the argument is "volume 30", last is "30", and the view name
        // is "volume".
        String[] words = step.split("\\s+", 2);
        String arg = words.length > 1 ? words[1] : "";
        String last = arg.substring(arg.lastIndexOf(' ') + 1);
        Activity activity = top();
        Dialog dialog = dialog();
        switch (words[0]) {
            case "click":
                // Clicks go through a real touch at the view's middle (x below 0), while longclick
                // calls performLongClick directly.
                tap(find(arg), -1);
                break;
            case "longclick":
                find(arg).performLongClick();
                break;
            case "back":
                // A showing dialog gets a full key press, down then up, which is what dismisses
                // it; without a dialog the activity's onBackPressed runs.
                if (dialog != null) {
                    dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
                    dialog.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
                } else {
                    activity.onBackPressed();
                }
                break;
            case "type":
                // Types into the focused EditText, or else into the first visible one in the
                // dialog or screen, even when it is scrolled out. append keeps any text already
                // there.
                View focus = dialog != null ? dialog.getCurrentFocus() : activity.getCurrentFocus();
                List<View> fields = new ArrayList<>();
                collect(dialog != null ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView(), v -> v instanceof EditText, fields, false);
                EditText field = focus instanceof EditText ? (EditText) focus : fields.isEmpty() ? null : (EditText) fields.get(0);
                if (field == null) {
                    throw new NoSuchElementException("no field to type into");
                }
                field.append(arg);
                break;
            case "swipe":
                ViewPager pager = (ViewPager) find(arg.substring(0, arg.lastIndexOf(' ')));
                // "left" moves to the next page and any other word moves back one, without
                // animation; ViewPager keeps the index within its pages.
                pager.setCurrentItem(pager.getCurrentItem() + (last.equals("left") ? 1 : -1), false);
                break;
            case "slide":
                AbsSeekBar bar = (AbsSeekBar) find(arg.substring(0, arg.lastIndexOf(' ')));
                // Maps a value onto the track between the paddings. With width 300, paddings 20
                // each, min 0 and max 100, value 25 gives x = 20 + 260 * 25 / 100 = 85.
                int span = bar.getWidth() - bar.getPaddingLeft() - bar.getPaddingRight();
                tap(bar, bar.getPaddingLeft() + span * (Integer.parseInt(last) - bar.getMin()) / (float) (bar.getMax() - bar.getMin()));
                break;
            case "wait":
                // Only moves the clock; activities started meanwhile are opened by the follow that
                // comes after the step.
                Host.advance(Long.parseLong(arg));
                break;
            case "home":
                // Leaving and returning: the top screen is paused and stopped, a second passes,
                // then it restarts and resumes.
                stack.peek().pause().stop();
                Host.advance(1000);
                stack.peek().restart().resume();
                break;
            case "relaunch":
                // Destroys every screen. Only the one that was on top is paused and stopped first,
                // because the others already are.
                while (!stack.isEmpty()) {
                    ActivityController<? extends Activity> closing = stack.pop();
                    (closing.get() == activity ? closing.pause().stop() : closing).destroy();
                }
                requests.clear();
                launch();
                break;
            case "menu":
                // The menu id must exist. An item in the main_nav_view drawer goes to the
                // activity's own listener, which the cast expects it to implement; any other id is
                // clicked in the options menu.
                int id = id(arg);
                NavigationView nav = activity.findViewById(idOrZero("main_nav_view"));
                MenuItem item = nav == null ? null : nav.getMenu().findItem(id);
                if (item != null) {
                    ((NavigationView.OnNavigationItemSelectedListener) activity).onNavigationItemSelected(item);
                } else {
                    shadowOf(activity).clickMenuItem(id);
                }
                break;
            default:
                System.out.println("unknown step: " + step);
        }
    }

    /** Opens the launcher as the app's icon does and follows it until the splash has moved on. */
    private void launch() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // Starts from the launcher intent, as the icon does, with no request code (-1).
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()), -1);
        Host.settle();
        print();
        // Twelve seconds of following give the splash time to move on to the next screen.
        follow(12000);
    }

    /** The dialog showing over the top screen, or null. */
    private Dialog dialog() {
        // Searches from the newest dialog down. Each dialog's context is unwrapped to find its
        // activity, and a dialog counts when it is showing and belongs to the top screen or to a
        // non-activity context, so dialogs of covered screens are ignored.
        List<Dialog> shown = ShadowDialog.getShownDialogs();
        for (int i = shown.size() - 1; i >= 0; i--) {
            Context owner = shown.get(i).getContext();
            while (owner instanceof ContextWrapper && !(owner instanceof Activity)) {
                owner = ((ContextWrapper) owner).getBaseContext();
            }
            if (shown.get(i).isShowing() && (owner == top() || !(owner instanceof Activity))) {
                return shown.get(i);
            }
        }
        return null;
    }

    /**
     * The view a step names: "Text" is the shown view with that text, ID N the N-th shown view
     * with that id (counting from 0), ID the first; the showing dialog is searched first.
     */
    private View find(String name) {
        Dialog dialog = dialog();
        // For example, "\"OK\"" matches the view whose whole text is OK, "item_title 2" the third
        // view with that id, and "item_title" the first; the index applies only to ids.
        String[] parts = name.split("\\s+");
        Predicate<View> match;
        if (name.startsWith("\"")) {
            String text = name.substring(1, name.length() - 1);
            match = v -> v instanceof TextView && ((TextView) v).getText().toString().equals(text);
        } else {
            int id = id(parts[0]);
            match = v -> v.getId() == id;
        }
        int index = name.startsWith("\"") || parts.length < 2 ? 0 : Integer.parseInt(parts[1]);
        View screen = top().getWindow().getDecorView();
        // The dialog is searched before the screen, and the first root with enough matches wins.
        for (View root : dialog != null ? new View[]{dialog.getWindow().getDecorView(), screen} : new View[]{screen}) {
            List<View> views = new ArrayList<>();
            collect(root, match, views, true);
            if (views.size() <= index) {
                // below the fold of a list or scroll view: the tap scrolls it in
                views.clear();
                // This second pass counts only off-screen views inside a scrolling parent, so the
                // index is taken over that list, and views hidden for other reasons are never
                // picked.
                collect(root, match.and(AppRun::scrolls), views, false);
            }
            if (views.size() > index) {
                return views.get(index);
            }
        }
        throw new NoSuchElementException("no view " + name + " on the screen");
    }

    private static boolean scrolls(View view) {
        // Walks up to the root; only vertical scrolling counts, so a horizontally paging parent
        // does not qualify.
        for (ViewParent parent = view.getParent(); parent instanceof View; parent = parent.getParent()) {
            if (((View) parent).canScrollVertically(1) || ((View) parent).canScrollVertically(-1)) {
                return true;
            }
        }
        return false;
    }

    /** The shown views that match; onScreen: only those not scrolled or paged out of the window. */
    private void collect(View view, Predicate<View> match, List<View> into, boolean onScreen) {
        // A view that is not VISIBLE prunes its whole subtree, and so does one with no visible
        // rectangle when onScreen is set. The walk is depth-first with parents before children,
        // which puts matches in layout order.
        if (view.getVisibility() != View.VISIBLE || onScreen && !view.getGlobalVisibleRect(new Rect())) {
            return;
        }
        if (match.test(view)) {
            into.add(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), match, into, onScreen);
            }
        }
    }

    /**
     * Taps the view as a finger does, at x within it (its middle when x is below 0): it is
     * scrolled into view, then a touch goes down and up through its window, so that its parents
     * (lists, pagers) see the touch too.
     */
    private void tap(View view, float x) {
        // The immediate request makes scrolling parents bring the view in at once; settling then
        // lays it out before its window position is read.
        view.requestRectangleOnScreen(new Rect(0, 0, view.getWidth(), view.getHeight()), true);
        Host.settle();
        int[] at = new int[2];
        view.getLocationInWindow(at);
        long now = SystemClock.uptimeMillis();
        boolean taken = true;
        for (int action : new int[]{MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP}) {
            // Both events share one timestamp. x is the middle, or the given offset clamped to
            // width - 1, and y is always the vertical middle.
            MotionEvent event = MotionEvent.obtain(now, now, action, at[0] + (x < 0 ? view.getWidth() / 2f : Math.min(x, view.getWidth() - 1)), at[1] + view.getHeight() / 2f, 0);
            // taken is true only when both the down and the up were handled.
            taken &= view.getRootView().dispatchTouchEvent(event);
            event.recycle();
        }
        if (!taken) {
            System.out.println("(nothing took the tap)");
        }
    }

    /** An id of the app, else of the framework (the buttons of an AlertDialog). */
    private int idOrZero(String name) {
        Resources resources = RuntimeEnvironment.getApplication().getResources();
        // Returns 0 when neither the app nor the framework has the name.
        int id = resources.getIdentifier(name, "id", RuntimeEnvironment.getApplication().getPackageName());
        return id != 0 ? id : resources.getIdentifier(name, "id", "android");
    }

    private int id(String name) {
        int id = idOrZero(name);
        if (id == 0) {
            throw new NoSuchElementException("no id " + name);
        }
        return id;
    }

    /**
     * Advances the clock, opening each started activity and dropping finished ones; true when a
     * screen was printed.
     */
    private boolean follow(long millis) throws Exception {
        // 1500 ms means 15 rounds. A round that opens or drops a screen settles and prints it, so
        // one call can print several screens.
        boolean printed = false;
        for (long done = 0; done < millis; done += 100) {
            Host.advance(100);
            boolean changed = false;
            Deque<ShadowActivity.IntentForResult> started = new ArrayDeque<>();
            ShadowActivity.IntentForResult next;
            // Drains only the top screen's started activities; pushing onto started reverses the
            // order in which they were drained.
            while (!stack.isEmpty() && (next = shadowOf(top()).getNextStartedActivityForResult()) != null) {
                started.push(next);
            }
            for (ShadowActivity.IntentForResult intent : started) {
                changed |= open(intent.intent, intent.requestCode);
            }
            // Finished screens are dropped after the new ones are opened, so a screen that starts
            // another and finishes in the same slice ends up under it and is removed.
            changed |= dropFinished();
            if (stack.isEmpty()) {
                System.out.println("\n=== the app has closed");
                // Returns true so that run does not try to print an empty stack.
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
        // Screens below the top that have finished are removed first and only destroyed, since
        // they are already stopped.
        boolean changed = false;
        for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext(); ) {
            ActivityController<? extends Activity> controller = it.next();
            if (controller != stack.peek() && controller.get().isFinishing()) {
                it.remove();
                controller.destroy();
                changed = true;
            }
        }
        // Each finished top is paused and popped. The screen below restarts, gets onActivityResult
        // before its resume (as Android orders them), and the finished one is stopped and
        // destroyed last.
        while (!stack.isEmpty() && top().isFinishing()) {
            ActivityController<? extends Activity> finished = stack.pop().pause();
            // A screen started without a request code has no entry, so nothing is delivered for
            // it.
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
     * Opens an activity of the app. An intent for another app (chosen in the system's chooser) is
     * only reported, with the app that takes it and its text; when it was started for a result
     * (the system's VPN consent), the user's OK is given back.
     */
    @SuppressWarnings("unchecked")
    private boolean open(Intent intent, int requestCode) throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // A chooser is unwrapped to the intent it carries, which is then resolved as if the user
        // had picked its target.
        if (Intent.ACTION_CHOOSER.equals(intent.getAction())) {
            intent = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        }
        // With no component and no action there is nothing to resolve, so the intent counts as
        // leaving the app.
        ResolveInfo info = intent.getComponent() == null && intent.getAction() == null ? null : app.getPackageManager().resolveActivity(intent, 0);
        String name = intent.getComponent() != null ? intent.getComponent().getClassName() : info == null ? null : info.activityInfo.name;
        // A screen of the app needs a class under com.free. and, when a component is named, the
        // app's own package; anything else is only reported.
        if (name == null || !name.startsWith("com.free.") || (intent.getComponent() != null && !app.getPackageName().equals(intent.getComponent().getPackageName()))) {
            System.out.println("\n(outside the app" + (info == null ? "" : ", to " + info.activityInfo.packageName) + ": " + intent
                    + (intent.hasExtra(Intent.EXTRA_TEXT) ? "\n text: " + intent.getStringExtra(Intent.EXTRA_TEXT) : "") + ")");
            // A request code of 0 or more means it was started for a result, so the top screen
            // receives RESULT_OK as if the user had agreed.
            if (!stack.isEmpty() && requestCode >= 0) {
                shadowOf(top()).receiveResult(intent, Activity.RESULT_OK, null);
            }
            // false: no screen changed, so follow does not print for this intent.
            return false;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(name);
        // The launch mode is read from the app's manifest entry for the class.
        int launchMode = app.getPackageManager().getActivityInfo(new ComponentName(app, name), 0).launchMode;
        ActivityController<? extends Activity> existing = null;
        // The stack iterates from the top down, so existing is the instance nearest the top.
        for (ActivityController<? extends Activity> controller : stack) {
            existing = existing == null && controller.get().getClass() == cls ? controller : existing;
        }
        // singleTask reuses any instance, and singleTop reuses one only when it is on top;
        // otherwise a new instance is built below.
        if (existing != null && (launchMode == ActivityInfo.LAUNCH_SINGLE_TASK || launchMode == ActivityInfo.LAUNCH_SINGLE_TOP && existing == stack.peek())) {
            // as its launch mode asks: the screens above it close and it gets the intent
            boolean resumed = existing == stack.peek();
            // Every screen above the reused one is finished and loses its request, and only the
            // one that was showing needs a stop before destroy. When the reused screen is itself
            // on top, it is just paused, gets the intent and resumes.
            ActivityController<? extends Activity> shown = stack.peek().pause();
            while (stack.peek() != existing) {
                ActivityController<? extends Activity> closing = stack.pop();
                closing.get().finish();
                requests.remove(closing.get());
                (closing == shown ? closing.stop() : closing).destroy();
            }
            existing.newIntent(intent);
            (resumed ? existing : existing.restart()).resume();
            return true;
        }
        if (!stack.isEmpty()) {
            // Android's order: the old top pauses, the new screen is created and resumed, and only
            // then is the old one stopped.
            stack.peek().pause();
        }
        ActivityController<? extends Activity> previous = stack.peek();
        stack.push(Robolectric.buildActivity(cls, intent).setup());
        if (requestCode >= 0) {
            // Recorded against the new screen so that dropFinished can hand its result to the
            // screen below.
            requests.put(top(), requestCode);
        }
        if (previous != null) {
            previous.stop();
        }
        return true;
    }

    private void print() throws Exception {
        Activity activity = top();
        // The heading is the class name followed by the intent's extras as key=value pairs.
        StringBuilder out = new StringBuilder("\n=== " + activity.getClass().getName());
        Bundle extras = activity.getIntent().getExtras();
        for (String key : extras == null ? Collections.<String>emptySet() : extras.keySet()) {
            out.append(' ').append(key).append('=').append(extras.get(key));
        }
        out.append('\n');
        Dialog dialog = dialog();
        View root = activity.getWindow().getDecorView();
        describe(root, out);
        if (dialog != null) {
            out.append("--- dialog ").append(dialog.getClass().getSimpleName()).append('\n');
            describe(dialog.getWindow().getDecorView(), out);
        }
        List<Toast> shown = shadowOf(RuntimeEnvironment.getApplication()).getShownToasts();
        // Only toasts shown since the last print are added; their text is read from the shadow's
        // "text" field.
        for (; toasts < shown.size(); toasts++) {
            out.append("--- toast: ").append((Object) ReflectionHelpers.getField(Shadow.extract(shown.get(toasts)), "text")).append('\n');
        }
        System.out.print(out);
        File dir = new File("target/screens");
        dir.mkdirs();
        // When a dialog is showing, the screenshot is of the dialog alone; a view of zero size
        // yields no screenshot.
        View content = dialog != null ? dialog.getWindow().getDecorView() : root;
        if (content.getWidth() > 0 && content.getHeight() > 0) {
            Bitmap bitmap = Bitmap.createBitmap(content.getWidth(), content.getHeight(), Bitmap.Config.ARGB_8888);
            content.draw(new Canvas(bitmap));
            // For example the third screenshot of MainActivity is saved as 03-MainActivity.png.
            File file = new File(dir, String.format("%02d-%s.png", ++shot, activity.getClass().getSimpleName()));
            try (FileOutputStream stream = new FileOutputStream(file)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
            }
            System.out.println("screenshot: " + file);
        }
    }

    private void describe(View root, StringBuilder out) {
        List<View> views = new ArrayList<>();
        // Only views visible on screen are listed, in layout order.
        collect(root, v -> true, views, true);
        for (View view : views) {
            // A positive id excludes views with no id. TextViews with text are printed quoted,
            // followed by their id when they are clickable, and other clickable views are printed
            // by id alone, which is the name steps use.
            String id = view.getId() > 0 ? name(view.getId()) : null;
            if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
                out.append("  \"").append(((TextView) view).getText()).append('"');
                out.append(id != null && view.isClickable() ? "  [" + id + "]" : "").append('\n');
            } else if (view.isClickable() && id != null) {
                out.append("  [").append(id).append("]\n");
            }
        }
    }

    private String name(int id) {
        try {
            // Ids without a resource entry make getResourceEntryName throw, so the method returns
            // null and describe prints no id for them.
            return RuntimeEnvironment.getApplication().getResources().getResourceEntryName(id);
        } catch (Exception e) {
            return null;
        }
    }
}
