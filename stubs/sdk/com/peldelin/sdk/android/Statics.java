package com.peldelin.sdk.android;

/**
 * Stand-in for the host SDK's Statics: the application id and the relay server's address. The
 * start and the tests point BASE_DOMEN at the stand-in servers on this machine.
 */
public class Statics {

    public static String appId = "app";

    public static String BASE_DOMEN = "http://127.0.0.1:8080";
}
