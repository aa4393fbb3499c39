/*
 * Groups five public string-to-string maps for one bar entry, read and written directly because
 * the class has no methods; implementing Serializable lets instances pass through Java
 * serialization.
 */
package com.drasalix.romanblack.SkCataloguePlugin.data.entities;

import java.io.Serializable;
import java.util.HashMap;

public class BarItem implements Serializable {

    public HashMap<String, String> itemTitle = new HashMap<String, String>();
    public HashMap<String, String> itemContent = new HashMap<String, String>();
    public HashMap<String, String> itemContentRes = new HashMap<String, String>();
    public HashMap<String, String> itemContentUrl = new HashMap<String, String>();
    public HashMap<String, String> itemContentHTML = new HashMap<String, String>();   
    
}
