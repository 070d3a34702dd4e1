package unnamed;

import android.os.RemoteException;

/**
 * Client of the remote measurement service: runs calls on it, and a call whose remote end fails is
 * told so through onError.
 */
public class RemoteService {
    public final MeasurementService measurementService;

    public RemoteService(MeasurementService service) {
        this.measurementService = service;
    }

    public void run(ServiceCall call) {
        try {
            call.execute();
        } catch (RemoteException e) {
            call.onError();
        }
    }

    /** One call on the service. */
    public abstract class ServiceCall {
        /** flag: what its caller passes (every caller passes true); nothing reads it. */
        public ServiceCall(boolean flag) {
        }

        public abstract void execute() throws RemoteException;

        /** Called when execute failed on the remote end. */
        public void onError() {
        }
    }
}
