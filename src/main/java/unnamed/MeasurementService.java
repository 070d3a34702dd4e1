package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

/** The remote measurement service. */
public interface MeasurementService {
    /** Answers the app id through the callback. */
    void getGmpAppId(AppIdCallback callback) throws RemoteException;

    void clearConditionalUserProperty(String name, String origin, Bundle params) throws RemoteException;
}
