package com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The filter side panel's menu: one sub-menu of values per filtered column.
 */
public class FilterMenu implements Serializable {

    public ArrayList<FilterSubMenuContent> subMenus = new ArrayList<FilterSubMenuContent>();
}
