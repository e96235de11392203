package in.nk.app.mcharge;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

/**
 * The service that the splash screen starts. It does no work of its own.
 */
public class Services_location extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
