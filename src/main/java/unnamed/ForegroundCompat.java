package unnamed;

import android.app.Notification;
import android.app.Service;
import android.content.pm.ServiceInfo;

/**
 * startForeground with a service type, which API 34+ requires (the manifest declares dataSync).
 */
public final class ForegroundCompat {
    public static void startForeground(Service service, Notification notification) {
        service.startForeground(4826, notification, ServiceInfo.FOREGROUND_SERVICE_TYPE_DATA_SYNC);
    }
}
