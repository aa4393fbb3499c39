package com.drasalix.romanblack.SkCataloguePlugin.data;

/**
 * This class is a dictionary for keys.
 */
public class Statics {

    /**
     * the relative path to the cached folder
     */
    public static String cachePath = "";
    /**
     * the url of last widget update
     */
    public static String updateUrl = "";
    /**
     * the prefix of the background parameter for JSON array
     */
    public static String BACKGROUND_COLOR = "background";
    /**
     * the prefix of the data parameter for JSON array
     */
    public static String DETAILS_ROW_STRING = "data";
    /**
     * the prefix of the designer parameter for JSON array
     */
    public static String DETAILS_DESIGNER = "designer";
    /**
     * the prefix of the template parameter for JSON array
     */
    public static String DETAILS_TEMPLATE_STRING = "template";
    /**
     * the prefix of the table name column
     */
    public static final String TABLENAME_START_NAME = "catalogue_table_";
    /**
     * the name of the id column
     */
    public static final String DATABESE_ID = "Id";
    /**
     * the flag, shows the mode of the plugin (true -> tabletMode)
     */
    public static boolean tabletMode = false;

    /**
     * menuItemsStates represents the different logical states of the menu
     * items.
     */
    public static enum menuItemsStates {

        ITEM_NORMAL, ITEM_SELECTED, ITEM_CHECKED
    };

    public static class twoLinksHolder {
        public Object dbthread;
        public Object gridThread;
        
        public twoLinksHolder(Object dbthread, Object gridThread) {
            this.dbthread = dbthread;
            this.gridThread = gridThread;
        }
    }
}
