package com.peldelin.u1835438p2213847.xmlconfiguration;

import java.io.Serializable;

/**
 * The login form's part of the app's XML configuration: the sign-in server's endpoint.
 */
public class LoginForm implements Serializable {

    private final String endpoint;

    public LoginForm(String endpoint) {
        this.endpoint = endpoint;
    }

    public String getEndpoint() {
        return endpoint;
    }
}
