package com.peldelin.sdk.android;

import java.io.Serializable;

/**
 * Stand-in for the host SDK's Widget: the Serializable "Widget" extra that the host hands to a
 * plugin's entry Activity, carrying the plugin's XML configuration.
 */
public class Widget implements Serializable {

    private final int widgetId;
    private final int order;
    private final String title;
    private final String pluginXmlData;

    public Widget(int widgetId, int order, String title, String pluginXmlData) {
        this.widgetId = widgetId;
        this.order = order;
        this.title = title;
        this.pluginXmlData = pluginXmlData;
    }

    public int getWidgetId() {
        return widgetId;
    }

    public int getOrder() {
        return order;
    }

    public String getTitle() {
        return title;
    }

    public String getPluginXmlData() {
        return pluginXmlData;
    }
}
