/*
 * Turns the plugin's XML into a ParseResult using Android's SAX element tree. parse first
 * registers listeners on the elements it reads under the root "data", then runs one SAX pass that
 * fires them as elements close. Text listeners store trimmed values in a builder or holder. The
 * closing listeners for colorskin, google and about then publish those holders into the result, so
 * a missing section leaves its result field at its default. Any exception ends the pass; it is
 * logged, and whatever was published up to that point is returned.
 */
package com.drasalix.inventory.xml;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;

import com.drasalix.inventory.model.ColorSkin;
import com.drasalix.inventory.model.Mapper;
import com.google.gson.Gson;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

public class XmlParser {

    /**
     * Element names are matched exactly and case-sensitively against the XML.
     */
    private static final String XML_DATA = "data";
    private static final String XML_CONFIG = "config";
    private static final String XML_COLOR_SKIN = "colorskin";
    private static final String XML_SPLASH_SCREEN = "splashscreen";
    private static final String XML_MAP = "map";
    private static final String XML_GOOGLE = "google";
    private static final String XML_ACCESS_TOKEN = "access_token";
    private static final String XML_DOCUMENT_TOKEN = "document_token";
    private static final String XML_WORKSHEET_ID = "worksheet_id";
    private static final String XML_FIRST_ROW = "first_row";
    private static final String XML_ABOUT = "about";

    private static final String TAG = XmlParser.class.getSimpleName();

    /**
     * @param xml plugin xml.
     * @return parsed data, never null; google is null when the xml has no google section.
     */
    public static ParseResult parse(String xml) {
        // Created first so that the listeners, which capture it, can fill it during the pass.
        final ParseResult result = new ParseResult();
        // One builder per parse; colour texts that fail to parse keep the builder's defaults.
        final ColorSkin.Builder colorSkinBuilder = new ColorSkin.Builder();
        final ParseResult.Google google = new ParseResult.Google();
        final ParseResult.About about = new ParseResult.About();

        RootElement root = new RootElement(XML_DATA);
        // Only a colorskin nested at data/config/colorskin is read; the same name at any other
        // path is ignored.
        Element colorSkin = root.getChild(XML_CONFIG).getChild(XML_COLOR_SKIN);
        colorSkin.getChild("color1").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                // Trimming strips the whitespace and newlines around element text, which
                // parseColor would reject.
                colorSkinBuilder.setColor1(text.trim());
            }
        });
        colorSkin.getChild("color3").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                colorSkinBuilder.setColor3(text.trim());
            }
        });
        colorSkin.getChild("color5").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                colorSkinBuilder.setColor5(text.trim());
            }
        });
        colorSkin.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // Until colorskin closes, result keeps the default skin built in ParseResult.
                result.colorSkin = colorSkinBuilder.build();
            }
        });
        root.getChild(XML_SPLASH_SCREEN).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                // Stored as trimmed text without any check of its form.
                result.splashScreenUrl = text.trim();
            }
        });
        root.getChild(XML_MAP).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                // Malformed JSON throws out of this listener and stops the whole parse at the
                // catch below; later elements are not read.
                result.jsonMap = new Gson().fromJson(text.trim(), Mapper.class);
            }
        });
        // The google holder is filled field by field and published only when the section closes.
        Element googleElement = root.getChild(XML_GOOGLE);
        googleElement.getChild(XML_ACCESS_TOKEN).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                google.accessToken = text.trim();
            }
        });
        googleElement.getChild(XML_DOCUMENT_TOKEN).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                google.documentToken = text.trim();
            }
        });
        googleElement.getChild(XML_WORKSHEET_ID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                google.sheetId = text.trim();
            }
        });
        googleElement.getChild(XML_FIRST_ROW).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                // Non-numeric text throws NumberFormatException and ends the parse inside the
                // section, so google is never published.
                google.firstRow = Integer.valueOf(text.trim());
            }
        });
        googleElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // Until this fires, result.google stays null; an error inside the section
                // therefore leaves it null.
                result.google = google;
            }
        });
        // The about section follows the same pattern as google: it is filled field by field and
        // published when it closes.
        Element aboutElement = root.getChild(XML_ABOUT);
        aboutElement.getChild("logo").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                about.logo = text.trim();
            }
        });
        aboutElement.getChild("title").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                about.title = text.trim();
            }
        });
        aboutElement.getChild("description").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                about.description = text.trim();
            }
        });
        aboutElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                result.about = about;
            }
        });

        try {
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // android.sax matches elements by namespace and local name, which SAX reports only
            // with namespace processing on; without it, no listener would fire.
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            reader.setContentHandler(root.getContentHandler());
            reader.parse(new InputSource(new StringReader(xml)));
        } catch (Exception e) {
            // Errors are only logged, so a caller can tell a failed parse from a complete one only
            // by fields that are still null.
            Log.e(TAG, "Xml parsing error", e);
        }
        return result;
    }

    public static class ParseResult {
        /**
         * Starts from the builder defaults, so getColorSkin is non-null even when the XML has no
         * colorskin section.
         */
        private ColorSkin colorSkin = new ColorSkin.Builder().build();
        private String splashScreenUrl;
        /**
         * Null when the XML has no map element.
         */
        private Mapper jsonMap;
        private Google google;
        private About about;

        public ColorSkin getColorSkin() {
            return colorSkin;
        }

        public String getSplashScreenUrl() {
            return splashScreenUrl;
        }

        public Mapper getJsonMap() {
            return jsonMap;
        }

        public Google getGoogle() {
            return google;
        }

        public About getAbout() {
            return about;
        }

        /**
         * Connection settings from the google section; accessToken alone has a setter, so it can
         * be replaced after parsing.
         */
        public static class Google {
            private String accessToken;
            private String documentToken;
            private String sheetId;
            /**
             * Stays 1 when the XML has no first_row.
             */
            private Integer firstRow = 1;

            public String getAccessToken() {
                return accessToken;
            }

            public void setAccessToken(String accessToken) {
                this.accessToken = accessToken;
            }

            public String getDocumentToken() {
                return documentToken;
            }

            public String getSheetId() {
                return sheetId;
            }

            public Integer getFirstRow() {
                return firstRow;
            }
        }

        public static class About {
            private String logo;
            private String title;
            private String description;

            public String getLogo() {
                return logo;
            }

            public String getTitle() {
                return title;
            }

            public String getDescription() {
                return description;
            }
        }
    }
}
