package com.drasalix.delivery.utils;

import com.drasalix.delivery.xml.XmlParser;

/**
 * Holds the widget id and the parsed plugin XML of the running plugin.
 */
public class StaticData {

    private static int widgetId;
    private static XmlParser.ParseResult xmlParsedData;

    public static int getWidgetId() {
        return widgetId;
    }

    public static void setWidgetId(int widgetId) {
        StaticData.widgetId = widgetId;
    }

    public static XmlParser.ParseResult getXmlParsedData() {
        return xmlParsedData;
    }

    public static void setXmlParsedData(XmlParser.ParseResult xmlParsedData) {
        StaticData.xmlParsedData = xmlParsedData;
    }
}
