package com.autonavi.services.account.api;

/**
 * The account bundle service.
 */
public interface IAccountService {

    /** Binds the stored login to the push service, so pushes reach this account. */
    void bindPushService();
}
