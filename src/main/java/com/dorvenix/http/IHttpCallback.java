package com.dorvenix.http;

import org.json.JSONException;

/** Gets a server reply body; HttpApi calls it on OkHttp's thread. */
public interface IHttpCallback {
    void httpCallback(String data) throws JSONException;
}
