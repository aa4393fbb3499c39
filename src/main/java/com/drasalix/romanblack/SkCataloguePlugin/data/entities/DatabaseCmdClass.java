package com.drasalix.romanblack.SkCataloguePlugin.data.entities;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class DatabaseCmdClass {
    public Map<String, String> andFilter;//param1=cond1 AND param2=cond2 AND ... param=cond 
    public DublicatedKeysHashMap orFilter;//(param1=cond1 OR param2=cond2 OR param1=cond2 ... param=cond) 
    public String searchString;//(param1 LIKE searchString OR param2 LIKE searchString OR ...) 
    public List<String> likeColumns;
    
    public DatabaseCmdClass(HashMap<String, String> andFilter,
                            DublicatedKeysHashMap orFilter,
                            String searchString,
                            List<String> likeColumns) {
        this.andFilter = andFilter;
        this.orFilter = orFilter;
        this.searchString = searchString;
        this.likeColumns = likeColumns;
    }
}
