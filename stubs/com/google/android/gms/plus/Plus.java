/*
 * Stand-in for Google Play services Plus (com.google.android.gms.plus.Plus, the old Plus sign-in API):
 * the API and scope a client is built with, the signed-in person and the account calls, answered from
 * the client's connected device account.
 */
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
    public static final Api API = new Api("Plus.API");
    public static final Scope SCOPE_PLUS_LOGIN = new Scope("https://www.googleapis.com/auth/plus.login");

    public static final class PeopleApi {
        /** The connected account's person, or null when no account is signed in. */
        public static Person getCurrentPerson(GoogleApiClient client) {
            String account = client.getAccountName();
            return account == null ? null : new Person();
        }
    }

    public static final class AccountApi {
        public static String getAccountName(GoogleApiClient client) {
            return client.getAccountName();
        }

        public static void clearDefaultAccount(GoogleApiClient client) {
            client.clearDefaultAccount();
        }

        /**
         * Revokes nothing on a server and returns nothing, while the Play services call revokes
         * the app's access and returns a PendingResult.
         */
        public static void revokeAccessAndDisconnect(GoogleApiClient client) {
            client.clearDefaultAccount();
            client.disconnect();
        }
    }
}
