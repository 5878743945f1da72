/*
 * An Android service that, on each bind, creates a new AccountAuthenticator for this context and
 * returns that authenticator's binder.
 */
package cat.bcn.bcnsostenible.connection.authenticator;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

import app.main.core.net.auth.AccountAuthenticator;

public class AuthenticatorService extends Service {

    @Override
    public IBinder onBind(Intent intent) {
        AccountAuthenticator authenticator = new AccountAuthenticator(this);
        return authenticator.getIBinder();
    }

}
