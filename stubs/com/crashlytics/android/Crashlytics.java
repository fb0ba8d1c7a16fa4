/*
 * Stand-in for Crashlytics (Fabric), a crash-reporting service: it keeps the exceptions it is
 * given and sends nothing.
 */
package com.crashlytics.android;

import com.crashlytics.android.core.CrashlyticsCore;

import java.util.ArrayList;
import java.util.List;

public class Crashlytics {
    public static final List<Throwable> loggedExceptions = new ArrayList<>();
    public final CrashlyticsCore core;

    public Crashlytics(CrashlyticsCore core) {
        this.core = core;
    }

    public static void logException(Throwable throwable) {
        // Recorded even if no Crashlytics was built; the library throws IllegalStateException when
        // it is not initialised.
        loggedExceptions.add(throwable);
    }

    public static class Builder {
        public CrashlyticsCore core;

        public Builder core(CrashlyticsCore core) {
            this.core = core;
            return this;
        }

        public Crashlytics build() {
            return new Crashlytics(core);
        }
    }
}
