/*
 * Wraps Host for JUnit: before starts the optional IP server and then installs Host, and after
 * stops the server if it is still running and then resets Host.
 */
package support;

import org.junit.rules.ExternalResource;

import java.io.IOException;
import java.nio.file.Paths;

import ipgeo.IpGeoServer;

/**
 * Installs the service host before a test and clears the app's singletons after it; with
 * withIpServer() the IP geolocation stand-in runs on 127.0.0.1:80 meanwhile.
 */
public class HostRule extends ExternalResource {
    private boolean ipServer;
    public IpGeoServer server;

    public HostRule withIpServer() {
        ipServer = true;
        return this;
    }

    @Override
    protected void before() throws IOException {
        if (ipServer) {
            server = new IpGeoServer(Paths.get("stubs/ipgeo.tsv"));
            // If start throws, JUnit does not call after, so for that test Host is neither
            // installed nor reset.
            server.start(80);
        }
        Host.install();
    }

    public void stopIpServer() {
        if (server != null) {
            server.stop();
            // Set to null so that the later call from after does nothing.
            server = null;
        }
    }

    @Override
    protected void after() {
        stopIpServer();
        Host.reset();
    }
}
