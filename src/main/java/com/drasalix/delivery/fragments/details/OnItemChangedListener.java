package com.drasalix.delivery.fragments.details;

/**
 * Interface for callbacks about changing data
 */
public interface OnItemChangedListener {
    /**
     * Make call to phone
     *
     * @param phone phone number
     */
    public void callPhone(String phone);

    /**
     * Callback call in case of clear changes
     */
    public void changesCleared();

    /**
     * Callback call in case of any data change
     */
    public void itemChanged();

    /**
     * Lock swipe
     */
    public void justLockSwipe();

    /**
     * Unlock swipe
     */
    public void justUnlockSwipe();

    /**
     * Show address on map
     *
     * @param address address text
     */
    public void showMap(String address);
}
