package com.mi.milink.sdk.account;

import android.text.TextUtils;

import java.util.UUID;

/** Stands in for the MiLink SDK's anonymous account: it makes its own service token and security. */
public class AnonymousAccount extends IAccount {
    @Override
    public void generateServiceTokenAndSSecurity() {
        if (TextUtils.isEmpty(getServiceToken()) || TextUtils.isEmpty(getSSecurity())) {
            setServiceToken(UUID.randomUUID().toString());
            setSSecurity(UUID.randomUUID().toString());
            dataChange();
        }
    }
}
