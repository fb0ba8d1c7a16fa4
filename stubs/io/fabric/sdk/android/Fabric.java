/*
 * Stand-in for Fabric, the crash-reporting SDK host: it keeps the kits it is started with.
 */
package io.fabric.sdk.android;

import android.content.Context;

import java.util.Arrays;
import java.util.List;

public class Fabric {
    public static Fabric instance;
    public final Context context;
    public final List<Object> kits;

    public Fabric(Context context, List<Object> kits) {
        this.context = context;
        this.kits = kits;
    }

    public static Fabric with(Context context, Object... kits) {
        // Each call replaces instance; Fabric keeps its first one.
        instance = new Fabric(context, Arrays.asList(kits));
        return instance;
    }
}
