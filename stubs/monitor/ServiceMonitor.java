// Stand-in for the screen-sharing SDK's service monitor: it only keeps the service it is given.
package monitor;

import android.app.Service;

public class ServiceMonitor {

    private final Service service;

    public ServiceMonitor(Service service) {
        this.service = service;
    }
}
