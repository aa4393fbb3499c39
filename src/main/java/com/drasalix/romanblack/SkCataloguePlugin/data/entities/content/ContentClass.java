package com.drasalix.romanblack.SkCataloguePlugin.data.entities.content;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * Describes catalogue content: the table that holds it and its columns. The table's description
 * is cached by DatabaseColumnsDAO, the list's (the title column of each language) by AdapterDAO.
 */
public class ContentClass implements Serializable {

    public String tableName;
    public ArrayList<String> columns = new ArrayList<String>();

    public ContentClass(String tableName) {
        this.tableName = tableName;
    }
}
