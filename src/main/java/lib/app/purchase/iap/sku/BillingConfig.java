/*
 * Static holder for the licence key; it stays null until code assigns it.
 */
package lib.app.purchase.iap.sku;

public class BillingConfig {
    /**
     * The Play licence key (base64 RSA public key) that purchases are verified with. The sources
     * give none, so none is set here.
     */
    public static String LICENSE_KEY;
}
