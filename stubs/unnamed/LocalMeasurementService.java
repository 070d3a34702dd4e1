// Stand-in for the remote measurement (analytics) service that unnamed.RemoteService calls; the
// real one runs in another process and cannot be had here.
package unnamed;

import android.os.Bundle;
import android.os.DeadObjectException;
import android.os.RemoteException;

import java.util.HashMap;
import java.util.Map;

/**
 * Answers its app id and keeps conditional user properties by name. While disconnected every call
 * fails as a dead remote end does.
 */
public final class LocalMeasurementService implements MeasurementService {
    public final String appId;
    public final Map<String, Bundle> conditionalUserProperties = new HashMap<>();
    public boolean connected = true;

    public LocalMeasurementService(String appId) {
        this.appId = appId;
    }

    @Override
    public void getGmpAppId(AppIdCallback callback) throws RemoteException {
        checkConnected();
        callback.onResult(appId);
    }

    public void setConditionalUserProperty(String name, Bundle params) throws RemoteException {
        checkConnected();
        conditionalUserProperties.put(name, params);
    }

    @Override
    public void clearConditionalUserProperty(String name, String origin, Bundle params) throws RemoteException {
        checkConnected();
        conditionalUserProperties.remove(name);
    }

    private void checkConnected() throws RemoteException {
        if (!connected) {
            throw new DeadObjectException();
        }
    }
}
