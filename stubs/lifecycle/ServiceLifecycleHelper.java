// Stand-in for the screen-sharing SDK's service lifecycle helper: it only keeps the service it is given.
package lifecycle;

import android.app.Service;

public class ServiceLifecycleHelper {

    private final Service service;

    public ServiceLifecycleHelper(Service service) {
        this.service = service;
    }
}
