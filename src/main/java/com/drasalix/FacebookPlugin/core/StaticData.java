package com.drasalix.FacebookPlugin.core;

import com.drasalix.FacebookPlugin.model_.JsonFeed;
import com.drasalix.FacebookPlugin.xml.XmlParser;

/**
 * Holds the parsed plugin XML, the Graph API address and the feed on show, which the screens
 * that are handed only a post's position read.
 */
public class StaticData {

    private static XmlParser.ParseResult xmlParsedData;
    private static String graphUrl = "https://graph.facebook.com/v2.8";
    private static JsonFeed feed;

    public static XmlParser.ParseResult getXmlParsedData() {
        return xmlParsedData;
    }

    public static void setXmlParsedData(XmlParser.ParseResult xmlParsedData) {
        StaticData.xmlParsedData = xmlParsedData;
    }

    public static String getGraphUrl() {
        return graphUrl;
    }

    /**
     * @param graphUrl the Graph API address; the start and the tests point it at the stand-in
     */
    public static void setGraphUrl(String graphUrl) {
        StaticData.graphUrl = graphUrl;
    }

    public static JsonFeed getFeed() {
        return feed;
    }

    public static void setFeed(JsonFeed feed) {
        StaticData.feed = feed;
    }
}
