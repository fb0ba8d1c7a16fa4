/*
 * Reads the server asset through CertInstaller.readAsset, decodes it with AppIntents.decode and
 * parses the JSON into an InitResponse; load then hands that response's lists straight to
 * ServerManager's setters.
 */
package support;

import com.alibaba.fastjson.JSON;
import com.free.allconnect.bean.InitResponse;
import com.free.allconnect.bean.ServerBean;

import java.util.List;

import app.cert.CertInstaller;
import app.core.codec.AppIntents;
import app.server.ServerManager;

/** The bundled server list, handed to ServerManager past the signature check. */
public final class Servers {
    private Servers() {
    }

    public static InitResponse bundled() {
        // Each call decodes and parses the asset again, so it returns fresh objects.
        return JSON.parseObject(AppIntents.decode(CertInstaller.readAsset("server")), InitResponse.class);
    }

    /** Loads the bundled servers and makes the first one (US East, 127.0.0.2) current. */
    public static List<ServerBean> load() {
        InitResponse response = bundled();
        ServerManager.getInstance().setServerList(response.getServers());
        ServerManager.getInstance().setVipServerList(response.getVipServerList());
        // Throws IndexOutOfBoundsException when the asset lists no servers.
        ServerManager.getInstance().setCurrentServer(response.getServers().get(0));
        return response.getServers();
    }
}
