/*
 * Holds the web API's base address and the key value that page requests send as api_key.
 */
package com.app.app14f269771c01.adapter;

public class Constants {

    // The web API; on this machine the stand-in in stubs/server answers on loopback.
    public static final String BASE_URL = "http://127.0.0.1:8089/api";

    public static final String API_KAY = "app14f269771c01";
}
