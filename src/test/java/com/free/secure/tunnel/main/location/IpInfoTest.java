/*
 * Tests the two IP information screens against the geolocation server that HostRule starts:
 * NewIpInfoActivity for the device's own address, and IpInfoActivity for a server address passed
 * in the intent. Answers come from the server's table, which the tests rewrite between refreshes
 * to prove that the screens reload. Other tests replace the server so that the first lookup source
 * answers without coordinates, or stop it altogether. Every lookup is asynchronous, so each check
 * first waits with Host.await on loadSuccess, on view text or on progress visibility.
 */
package com.free.secure.tunnel.main.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.free.allconnect.location.IpInfoActivity;
import com.free.secure.tunnel.R;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import com.sun.net.httpserver.HttpExchange;
import ipgeo.IpGeoServer;

import support.Host;
import support.HostRule;

@RunWith(RobolectricTestRunner.class)
public class IpInfoTest {
    @Rule
    public final HostRule host = new HostRule().withIpServer();

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void theStandInsAnswerIsShownWithFlagPlaceAndMap() {
        NewIpInfoActivity info = Robolectric.buildActivity(NewIpInfoActivity.class).setup().get();
        Host.await(() -> info.loadSuccess, 10000);
        assertEquals("127.0.0.1", text(info, R.id.tv_ip));
        assertEquals("United States", text(info, R.id.tv_country));
        assertEquals("Ashburn", text(info, R.id.tv_city));
        assertEquals("Virginia", text(info, R.id.tv_region));
        assertEquals("39.0438", text(info, R.id.tv_lat));
        assertEquals("-77.4874", text(info, R.id.tv_lng));
        // A drawable on the flag view shows that the country code was mapped to an image.
        assertTrue(((ImageView) info.findViewById(R.id.iv_country_flag)).getDrawable() != null);
        // The map view loads a URL built from the same latitude and longitude, at zoom 12.
        assertEquals("https://www.google.com/maps/@?api=1&map_action=map&center=39.0438,-77.4874&zoom=12",
                shadowOf(info.webView).getLastLoadedUrl());
        // Copying another entry's row onto the device address means a refresh can only pass if it
        // really fetches again.
        host.server.table.put("127.0.0.1", host.server.table.get("127.0.0.5"));
        info.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        Host.await(() -> text(info, R.id.tv_city).equals("Tokyo"), 10000);

        // KEY_SERVER_IP selects the address to look up, instead of the device's own.
        Intent byIp = new Intent(RuntimeEnvironment.getApplication(), IpInfoActivity.class).putExtra(IpInfoActivity.KEY_SERVER_IP, "127.0.0.4");
        IpInfoActivity server = Robolectric.buildActivity(IpInfoActivity.class, byIp).setup().get();
        Host.await(() -> server.loadSuccess, 10000);
        assertEquals("Frankfurt am Main", server.tvCity.getText().toString());
        assertEquals("Germany", server.tvCountry.getText().toString());
        host.server.table.put("127.0.0.4", host.server.table.get("127.0.0.5"));
        // The second refresh arrives while the first is still loading. The progress dialog must be
        // showing, and the pair must still settle on the new city.
        server.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        server.onOptionsItemSelected(new RoboMenuItem(R.id.refresh));
        assertTrue(server.isProgressDialogShowing());
        Host.await(() -> server.tvCity.getText().toString().equals("Tokyo"), 10000);
        // Waits until no dialog that was shown is still showing, so the progress dialog is
        // dismissed after the overlapping refreshes.
        Host.await(() -> ShadowDialog.getShownDialogs().stream().noneMatch(Dialog::isShowing), 10000);
    }

    @Test
    public void anIpinfoAnswerWithoutCoordinatesGivesWayToIpApi() throws IOException {
        // The default server is stopped first so the replacement can bind port 80.
        host.stopIpServer();
        Semaphore ipApiTurns = new Semaphore(0);
        host.server = new IpGeoServer(Paths.get("stubs/ipgeo.tsv")) {
            @Override
            public void handle(HttpExchange exchange) throws IOException {
                // Any request whose Host header is not the ip-api one gets a fixed answer with
                // address, city and country but no coordinates, so the screens must fall back to
                // ip-api for latitude and longitude.
                if (!exchange.getRequestHeaders().getFirst("Host").startsWith("ip-api.com")) {
                    byte[] body = "{\"ip\":\"127.0.0.1\",\"city\":\"Ashburn\",\"country\":\"US\"}".getBytes(StandardCharsets.UTF_8);
                    exchange.sendResponseHeaders(200, body.length);
                    exchange.getResponseBody().write(body);
                    exchange.close();
                    return;
                }
                try {
                    // Each ip-api request waits for a permit that the test releases once per
                    // screen, which lets the test act after the first answer but before the
                    // fallback replies. After 20 seconds the request proceeds without one.
                    ipApiTurns.tryAcquire(20, TimeUnit.SECONDS);
                } catch (InterruptedException e) {
                    throw new IOException(e);
                }
                super.handle(exchange);
            }
        };
        host.server.start(80);

        NewIpInfoActivity info = Robolectric.buildActivity(NewIpInfoActivity.class).setup().get();
        // Progress is hidden once the first answer arrives, even though the fallback request is
        // still held.
        Host.await(() -> info.progressBar.getVisibility() == View.GONE, 10000);
        ipApiTurns.release();
        Host.await(() -> info.loadSuccess, 10000);
        assertEquals("39.0438", text(info, R.id.tv_lat));

        // Built without an address extra, this screen looks up the device's own address through
        // the same two sources.
        IpInfoActivity server = Robolectric.buildActivity(IpInfoActivity.class).setup().get();
        Host.await(() -> !server.isProgressDialogShowing(), 10000);
        ipApiTurns.release();
        Host.await(() -> server.loadSuccess, 10000);
        assertEquals("39.0438", server.tvLat.getText().toString());
    }

    @Test
    public void aFailedLookupHidesTheProgressAndFillsNothing() {
        // With no server running, the lookup fails. The progress must still hide, loadSuccess
        // stays false and the address field stays empty.
        host.stopIpServer();
        NewIpInfoActivity info = Robolectric.buildActivity(NewIpInfoActivity.class).setup().get();
        Host.await(() -> info.progressBar.getVisibility() == View.GONE, 10000);
        assertFalse(info.loadSuccess);
        assertEquals("", text(info, R.id.tv_ip));
    }
}
