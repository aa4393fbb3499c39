/*
 * Maps each string key to a list of distinct string values, so one key can carry several values;
 * put skips a value already present under its key, and remove drops a key once its list is empty.
 */
package com.drasalix.romanblack.SkCataloguePlugin.data.entities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DublicatedKeysHashMap {
    private  Map<String, List<String>> container = new HashMap<>();
    
    public DublicatedKeysHashMap() {
        
    }
    
    /**
     * Returns the live map, not a copy.
     */
    public Map<String, List<String>> getKeyValPairs() {
        return container;
    }
    
    /**
     * Values are compared with compareTo, so equal strings count as duplicates: calling
     * put("a","x") twice leaves ["x"] under "a".
     */
    public void put(String key, String val) {
        List<String> tmpList = container.get(key);
        if(tmpList != null) {
          boolean isFound = false;
          for(String tmpStr : tmpList) {
              if(tmpStr.compareTo(val) == 0) {
                  isFound = true;
                  break;
              }
          }
          if(isFound == false) {
              tmpList.add(val);
          }  
        } else {
            tmpList = new ArrayList<String>();
            tmpList.add(val);
            container.put(key, tmpList);
        }
    }

    /**
     * Removes only the first matching value; removing the last value deletes the key, so remove
     * never leaves an empty list behind.
     */
    public void remove(String key, String val) {
        List<String> tmpList = container.get(key);
        if(tmpList != null) {
          for(int i = 0; i < tmpList.size(); ++i) {
              if(tmpList.get(i).compareTo(val) == 0) {
                  tmpList.remove(i);
                  break;
              }
          }
          if(tmpList.size() == 0) {
              container.remove(key);
          } 
        }
    }
}
