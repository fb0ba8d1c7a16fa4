/*
 * Runs the app's services inside Robolectric tests. install creates each class in SERVICES through
 * its controller, keeps the controllers in an insertion-ordered map and registers each onBind
 * result so that bindService reaches it. runStartedServices drains the intents the app passed to
 * startService and hands each one that names a known class to onStartCommand. settle, advance and
 * await alternate that draining with the main looper, since a service may post looper work and a
 * looper task may start a service. All state is static, so reset has to run after each test and
 * before the next install.
 */
package support;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;

import com.free.ads.service.AdIntentService;
import com.free.allconnect.service.AllConnectService;
import com.free.allconnect.service.AllStateService;
import com.free.allconnect.service.LoadDataService;
import com.squareup.picasso.PicassoProvider;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

import de.blinkt.openvpn.core.OpenVPNService;
import org.strongswan.android.logic.CharonVpnService;
import org.strongswan.android.logic.VpnStateService;

/**
 * Plays the part of Android's service manager, which Robolectric leaves out: it creates the app's
 * services, hands their binders to bindService, delivers started intents to onStartCommand, and
 * clears the app's static singletons between tests.
 */
public final class Host {
    /**
     * install creates the services in this order, so a service that binds another while it is
     * being created must come after it; a class left out gets no binder, and its started intents
     * are dropped.
     */
    public static final Class<?>[] SERVICES = {VpnStateService.class, AllStateService.class, LoadDataService.class,
            AllConnectService.class, OpenVPNService.class, CharonVpnService.class, AdIntentService.class};
    private static final Map<Class<?>, ServiceController<? extends Service>> services = new LinkedHashMap<>();
    /** Every intent delivered to a service, in order. */
    public static final List<Intent> started = new ArrayList<>();
    /**
     * Incremented before each delivery, so the first id is 1; reset leaves it alone, so ids keep
     * rising from test to test.
     */
    private static int startId;
    /**
     * Each settle pass moves the looper clock on by this step, even when nothing is queued.
     */
    private static final Duration FRAME = Duration.ofMillis(17);

    private Host() {
    }

    /**
     * Installs the manifest's content provider (Picasso's), creates every service in dependency
     * order and registers its binder for bindService.
     */
    public static void install() {
        Application app = RuntimeEnvironment.getApplication();
        // Frames follow the looper clock, so an endless animation (a spinner) cannot keep idle() busy.
        ShadowChoreographer.setPaused(true);
        Robolectric.setupContentProvider(PicassoProvider.class, app.getPackageName() + ".com.squareup.picasso");
        services.clear();
        for (Class<?> cls : SERVICES) {
            @SuppressWarnings("unchecked")
            ServiceController<? extends Service> controller = Robolectric.buildService((Class<? extends Service>) cls).create();
            services.put(cls, controller);
            Intent intent = new Intent(app, cls);
            // onBind is called only once, here; later bindService calls whose intent matches this
            // component-only intent get this same binder.
            shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, cls), controller.get().onBind(intent));
        }
    }

    @SuppressWarnings("unchecked")
    public static <T extends Service> T service(Class<T> cls) {
        return (T) services.get(cls).get();
    }

    /** Delivers every intent started so far to its service; returns how many. */
    public static int runStartedServices() {
        Application app = RuntimeEnvironment.getApplication();
        int count = 0;
        Intent intent;
        // getNextStartedService removes what it returns, so the loop ends once the queue is empty;
        // services started from onStartCommand join the queue and are delivered in the same call.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            for (Map.Entry<Class<?>, ServiceController<? extends Service>> entry : services.entrySet()) {
                // Intents with no component, or naming a class not in services, are taken off the
                // queue but are neither recorded nor counted.
                if (intent.getComponent() != null && entry.getKey().getName().equals(intent.getComponent().getClassName())) {
                    started.add(intent);
                    // withIntent sets the intent the service sees, then onStartCommand runs with
                    // flags 0 and the next id.
                    entry.getValue().withIntent(intent).startCommand(0, ++startId);
                    count++;
                }
            }
        }
        return count;
    }

    /** The actions of the intents delivered to this service class. */
    public static List<String> startedActions(Class<?> cls) {
        List<String> actions = new ArrayList<>();
        for (Intent intent : started) {
            // Only matched intents are recorded, so getComponent is never null here; an intent
            // without an action adds null to the list.
            if (intent.getComponent().getClassName().equals(cls.getName())) {
                actions.add(intent.getAction());
            }
        }
        return actions;
    }

    /**
     * Runs the main looper and the started services until both are quiet, and lets one frame
     * pass so that views are laid out.
     */
    public static void settle() {
        // There is always at least one 17 ms pass, and another follows each round that delivered
        // an intent; tasks due later than a pass's 17 ms stay queued.
        do {
            shadowOf(Looper.getMainLooper()).idleFor(FRAME);
        } while (runStartedServices() > 0);
    }

    /** Advances the main looper's clock by exactly millis, running services as they are started. */
    public static void advance(long millis) {
        // end is fixed first so that the clock moves exactly millis in all; steps are at most 100
        // ms, e.g. 250 runs as 100, 100, 50, and millis of 0 or less does nothing.
        long end = SystemClock.uptimeMillis() + millis;
        while (SystemClock.uptimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(100, end - SystemClock.uptimeMillis())));
            while (runStartedServices() > 0) {
                // idle runs only tasks that are already due and does not move the clock, so work
                // the services trigger runs at the same instant.
                shadowOf(Looper.getMainLooper()).idle();
            }
        }
    }

    /** Settles until the condition holds, letting background work (network, ping) finish. */
    public static void await(BooleanSupplier condition, long timeoutMillis) {
        // The timeout is wall-clock time; the looper clock still moves at least 17 ms per round.
        long end = System.nanoTime() + timeoutMillis * 1_000_000;
        while (true) {
            settle();
            if (condition.getAsBoolean()) {
                return;
            }
            // The condition is checked first, so it can still pass on the last round, and even a
            // timeout of 0 gets one settle.
            if (System.nanoTime() > end) {
                throw new AssertionError("condition not met within " + timeoutMillis + " ms");
            }
            try {
                // A real sleep, because threads off the looper are not driven by idleFor.
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** Clears the app's static singletons, so the next test's App starts from nothing. */
    public static void reset() {
        services.clear();
        started.clear();
        // Each class keeps its singleton in a static field named instance; a missing class or
        // field fails teardown with IllegalStateException.
        for (String name : new String[]{"app.server.ServerManager", "app.ads.cache.AdCacheManager", "app.core.helper.util.PrefsHelper",
                "traffic.monitor.TrafficMonitor", "app.core.AppConfig", "app.core.vpn.VpnProfileFactory", "com.lzy.okgo.OkGo",
                "com.google.firebase.analytics.FirebaseAnalytics"}) {
            setStatic(name, "instance", null);
        }
        setStatic("org.greenrobot.eventbus.EventBus", "defaultInstance", null);
        setStatic("com.squareup.picasso.Picasso", "singleton", null);
        setStatic("app.core.BaseApp", "activeCount", 0);
        setStatic("app.modules.tunnel.main.AppFlags", "adsEnabled", true);
        app.log.FragmentCache.fragments.clear();
        de.blinkt.openvpn.core.VpnStatus.stateListeners.clear();
        de.blinkt.openvpn.core.VpnStatus.logListeners.clear();
        de.blinkt.openvpn.core.VpnStatus.clearLog();
    }

    private static void setStatic(String className, String field, Object value) {
        try {
            // Class.forName also runs the class's static initialiser if it has not run yet, before
            // the field is overwritten.
            Field f = Class.forName(className).getDeclaredField(field);
            f.setAccessible(true);
            f.set(null, value);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
