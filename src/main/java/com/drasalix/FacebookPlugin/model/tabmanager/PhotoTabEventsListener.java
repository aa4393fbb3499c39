/*
 * Told which of the two tabs, left or right, became selected.
 */
package com.drasalix.FacebookPlugin.model.tabmanager;

public interface PhotoTabEventsListener {

    public void onLeftTabSelected();

    public void onRightTabSelected();
}
