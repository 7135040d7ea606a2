/* Stand-in for the cloud push service (a server that can't be had here): it keeps the account this
   device's pushes are bound to. */
package com.cloudpush;

public class CloudPushService {

    private static String sAccount;

    public static synchronized void bindAccount(String account) {
        sAccount = account;
    }

    /** The bound account, or null before any bind. */
    public static synchronized String getAccount() {
        return sAccount;
    }
}
