/*
 * Runnable that shuts down both tunnels of an AllConnectService: the static stopCharonFor runs
 * first, then the instance's stopOpenVpnService.
 */
package app.connect2;

import com.free.allconnect.service.AllConnectService;

public class ServiceStartTask implements Runnable {
    public final AllConnectService service;

    public ServiceStartTask(AllConnectService allConnectService) {
        service = allConnectService;
    }

    @Override
    public void run() {
        AllConnectService.stopCharonFor(service);
        service.stopOpenVpnService();
    }
}
