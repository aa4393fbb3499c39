/*
 * Package-private callback a tab wrapper calls right after becoming selected.
 */
package com.drasalix.FacebookPlugin.model.tabmanager;

interface OnTabClickListener {

    public void onClick();
}
