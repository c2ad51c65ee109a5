/*
 * Callbacks for WebService replies: the body with its action, or error text.
 */
package com.lanbemex.dev.service;

public interface WebServiceResponse {
    void onSuccess(String response, String action);

    void onFailure(String errorMsg);
}
