/*
 * Asynchronous reply: onSuccess receives the result of type S, onError the error of type E.
 */
package com.mobile.auth.gatewayauth.manager;

public interface RequestCallback<S, E> {

    void onSuccess(S result);

    void onError(E error);
}
