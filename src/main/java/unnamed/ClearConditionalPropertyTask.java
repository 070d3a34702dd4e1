/*
 * Packages a request to clear a conditional user property as a deferred service call. When run,
 * execute forwards the stored name, origin and params to the owner's measurement service.
 */
package unnamed;

import android.os.Bundle;
import android.os.RemoteException;

public final class ClearConditionalPropertyTask extends RemoteService.ServiceCall
{
    public final String name;
    public final String origin;
    public final Bundle params;
    public final RemoteService owner;
    
    public ClearConditionalPropertyTask(final RemoteService owner, final String name, final String origin, final Bundle params) {
        // ServiceCall is an inner class, so this qualified super call binds it to owner.
        owner.super(true);
        this.owner = owner;
        this.name = name;
        this.origin = origin;
        this.params = params;
    }
    
    @Override
    public final void execute() throws RemoteException {
        this.owner.measurementService.clearConditionalUserProperty(this.name, this.origin, this.params);
    }
}
