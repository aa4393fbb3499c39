package com.drasalix.LoyaltyCards.core;

/**
 * Holds the parsed plugin XML of the running plugin: its colour skin and its cards, whose
 * stamps are kept on these Card objects while the plugin runs.
 */
public class StaticData {

    private static XmlParser.ParseResult xmlParsedData;

    public static XmlParser.ParseResult getXmlParsedData() {
        return xmlParsedData;
    }

    public static void setXmlParsedData(XmlParser.ParseResult xmlParsedData) {
        StaticData.xmlParsedData = xmlParsedData;
    }
}
