/*
 * Stand-in for Crashlytics' core settings (see com.crashlytics.android.Crashlytics).
 */
package com.crashlytics.android.core;

public class CrashlyticsCore {
    /**
     * Only stored; it turns nothing off here.
     */
    public final boolean disabled;

    public CrashlyticsCore(boolean disabled) {
        this.disabled = disabled;
    }

    public static class Builder {
        public boolean disabled;

        public Builder disabled(boolean disabled) {
            this.disabled = disabled;
            return this;
        }

        public CrashlyticsCore build() {
            return new CrashlyticsCore(disabled);
        }
    }
}
