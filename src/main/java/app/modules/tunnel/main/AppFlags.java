/*
 * Holds a process-wide ad switch that is on until config is applied.
 */
package app.modules.tunnel.main;

public class AppFlags {
    /**
     * The server config's ad switch (config.ad_enable), read by AppInitializer.
     */
    public static boolean adsEnabled = true;
}
