/*
 * Callback for the phone and email actions tapped in a details view.
 */
package com.drasalix.leadtracking.fragments;

public interface ItemStateListener {
    public void callPhone(String phone);
    public void email(String email);
}
