package unnamed;

import android.os.RemoteException;

public final class AppIdCallbackStub extends RemoteService.ServiceCall {
    public final AppIdCallback callback;

    public final RemoteService service;

    public AppIdCallbackStub(RemoteService service, AppIdCallback callback) {
        service.super(true);
        this.service = service;
        this.callback = callback;
    }

    @Override
    public final void execute() throws RemoteException {
        this.service.measurementService.getGmpAppId(this.callback);
    }

    @Override
    public final void onError() {
        this.callback.onResult(null);
    }
}
