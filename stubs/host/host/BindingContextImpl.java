/*
 * Stand-in for the activity manager's binding rule, which Robolectric leaves out: Robolectric
 * records every bindService as a started service. Android creates a service for a binding only
 * with BIND_AUTO_CREATE; without it, a binding to a service that is not running starts nothing
 * and waits. Registered for every run in src/test/resources/robolectric.properties.
 */
package host;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowContextImpl;

@Implements(className = ShadowContextImpl.CLASS_NAME)
public class BindingContextImpl extends ShadowContextImpl {

    @Implementation
    @Override
    protected boolean bindService(Intent intent, ServiceConnection connection, int flags) {
        return (flags & Context.BIND_AUTO_CREATE) == 0 || super.bindService(intent, connection, flags);
    }
}
