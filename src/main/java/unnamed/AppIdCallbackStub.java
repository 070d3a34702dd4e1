/*
 * Queued remote call that asks the owner's measurement service for the GMP app ID and hands the
 * result to the callback. If the call fails, the same callback receives null instead.
 */
package unnamed;

import android.os.RemoteException;

public final class AppIdCallbackStub extends RemoteService.ServiceCall {
    public final AppIdCallback callback;

    public final RemoteService owner;

    public AppIdCallbackStub(RemoteService owner, AppIdCallback callback) {
        owner.super(true);
        this.owner = owner;
        this.callback = callback;
    }

    @Override
    public final void execute() throws RemoteException {
        this.owner.measurementService.getGmpAppId(this.callback);
    }

    @Override
    public final void onError() {
        this.callback.onResult(null);
    }
}
