/*
 * Answers the account manager's requests for this account type. Adding an account and confirming
 * credentials return a null bundle. The other five requests throw UnsupportedOperationException,
 * so no token, label or feature answer is ever produced.
 */
package app.main.core.net.auth;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.content.Context;
import android.os.Bundle;

/**
 * The system account authenticator bound by AuthenticatorService. The app logs in through its own
 * profile screen and keeps no system accounts, so every request is answered with nothing.
 */
public class AccountAuthenticator extends AbstractAccountAuthenticator {

    /**
     * The context goes only to the framework base class; this class keeps no field of its own.
     */
    public AccountAuthenticator(Context context) {
        super(context);
    }

    @Override
    public Bundle editProperties(AccountAuthenticatorResponse response, String accountType) {
        throw new UnsupportedOperationException();
    }

    /**
     * This returns null instead of throwing, as confirmCredentials also does, so these two
     * requests end without an exception here.
     */
    @Override
    public Bundle addAccount(AccountAuthenticatorResponse response, String accountType, String authTokenType,
                             String[] requiredFeatures, Bundle options) {
        return null;
    }

    @Override
    public Bundle confirmCredentials(AccountAuthenticatorResponse response, Account account, Bundle options) {
        return null;
    }

    /**
     * Token, label, credential-update and feature requests all throw, since there is no stored
     * account to answer from.
     */
    @Override
    public Bundle getAuthToken(AccountAuthenticatorResponse response, Account account, String authTokenType,
                               Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getAuthTokenLabel(String authTokenType) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle updateCredentials(AccountAuthenticatorResponse response, Account account, String authTokenType,
                                    Bundle options) {
        throw new UnsupportedOperationException();
    }

    @Override
    public Bundle hasFeatures(AccountAuthenticatorResponse response, Account account, String[] features) {
        throw new UnsupportedOperationException();
    }
}
