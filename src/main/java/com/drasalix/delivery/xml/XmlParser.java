/*
 * Turns an XML configuration string into a ParseResult using android.sax callbacks. parse
 * registers one listener per expected element path under the data root, and each listener writes
 * trimmed text into builders or model objects that all the listeners share. parseXml then streams
 * the string through a SAX reader that fires those listeners, and the builder becomes the returned
 * ParseResult. The Google and About models reach the result only when their parent element closes,
 * and the color skin only when isLight closes. A parsing error is logged, and whatever was
 * collected before it is still returned.
 */
package com.drasalix.delivery.xml;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.google.gson.Gson;
import com.drasalix.delivery.model.ColorSkin;
import com.drasalix.delivery.model.Mapper;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

public class XmlParser {

    /**
     * Element names matched while parsing; colorskin sits under config, and the google and about
     * names each have their own child names below.
     */
    private static final String XML_CONFIG = "config";

    private static final String XML_COLOR_SKIN = "colorskin";
    private static final String XML_COLOR_SKIN_COLOR_1 = "color1";
    private static final String XML_COLOR_SKIN_COLOR_2 = "color2";
    private static final String XML_COLOR_SKIN_COLOR_3 = "color3";
    private static final String XML_COLOR_SKIN_COLOR_4 = "color4";
    private static final String XML_COLOR_SKIN_COLOR_5 = "color5";
    private static final String XML_COLOR_SKIN_IS_LIGHT = "isLight";

    private static final String XML_SPLASH_SCREEN = "splashscreen";

    private static final String XML_DATA = "data";

    private static final String XML_MAP = "map";

    private static final String XML_GOOGLE = "google";
    private static final String XML_ACCESS_TOKEN = "access_token";
    private static final String XML_DOCUMENT_TOKEN = "document_token";
    private static final String XML_WORKSHEET_ID = "worksheet_id";
    private static final String XML_FIRST_ROW = "first_row";

    private static final String XML_ABOUT = "about";
    private static final String XML_ABOUT_LOGO = "logo";
    private static final String XML_ABOUT_TITLE = "title";
    private static final String XML_ABOUT_DESCRIPTION = "description";

    private static final String TAG = XmlParser.class.getSimpleName();

    private static final String ERROR_XML_PARSING = "Xml parsing error";

    /**
     * @param xml xml document.
     * @return parsed data.
     */
    public static ParseResult parse(String xml) {
        // Declared final so the anonymous listeners can capture them; they fill up while the
        // reader runs, which is after all the registrations below.
        final ParseResult.Builder parseResultBuilder = new ParseResult.Builder();
        final ColorSkin.Builder colorSkinBuilder = new ColorSkin.Builder();

        // Listeners fire only for paths under a root element named data, so a document with a
        // different root fills none of the fields.
        RootElement root = new RootElement(XML_DATA);
        // The skin colors are read from data/config/colorskin, one level deeper than the other
        // sections.
        Element colorSkinElement = root.getChild(XML_CONFIG).getChild(XML_COLOR_SKIN);
        Element splashScreenElement = root.getChild(XML_SPLASH_SCREEN);
        Element mapElement = root.getChild(XML_MAP);
        Element googleElement = root.getChild(XML_GOOGLE);
        Element aboutElement = root.getChild(XML_ABOUT);

        // Created before parsing and filled field by field by the child listeners; each one is
        // attached to the result only by its parent's end listener.
        final ParseResult.Google googleModel = new ParseResult.Google();
        final ParseResult.About aboutModel = new ParseResult.About();

        // End-text listeners get the element's full text body once the element closes; trimming
        // removes surrounding whitespace and line breaks, for example "\n  #FFF \n" becomes
        // "#FFF".
        colorSkinElement.getChild(XML_COLOR_SKIN_COLOR_1).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                colorSkinBuilder.setColor1(text.trim());
            }
        });
        colorSkinElement.getChild(XML_COLOR_SKIN_COLOR_2).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                colorSkinBuilder.setColor2(text.trim());
            }
        });
        colorSkinElement.getChild(XML_COLOR_SKIN_COLOR_3).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                colorSkinBuilder.setColor3(text.trim());
            }
        });
        colorSkinElement.getChild(XML_COLOR_SKIN_COLOR_4).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                colorSkinBuilder.setColor4(text.trim());
            }
        });
        colorSkinElement.getChild(XML_COLOR_SKIN_COLOR_5).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                colorSkinBuilder.setColor5(text.trim());
            }
        });

        // The skin is built and handed to the result only here, so the builder's state at the
        // moment isLight closes is what the result gets; without an isLight element the result
        // keeps the default skin made by ParseResult.Builder's constructor.
        colorSkinElement.getChild(XML_COLOR_SKIN_IS_LIGHT).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                colorSkinBuilder.setLight(text.trim());
                parseResultBuilder.setColorSkin(colorSkinBuilder.build());
            }
        });

        splashScreenElement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                parseResultBuilder.setSplashScreenUrl(text.trim());
            }
        });

        mapElement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                // The map body is read as JSON into a Mapper with a fresh Gson; malformed JSON
                // throws, which ends parsing and is caught in the try below.
                Mapper mapper = new Gson().fromJson(text.trim(), Mapper.class);
                parseResultBuilder.setJsonMap(mapper);
            }
        });

        googleElement.getChild(XML_ACCESS_TOKEN).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                googleModel.setAccessToken(text.trim());
            }
        });

        googleElement.getChild(XML_DOCUMENT_TOKEN).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                googleModel.setDocumentToken(text.trim());
            }
        });

        googleElement.getChild(XML_WORKSHEET_ID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                googleModel.setSheetId(text.trim());
            }
        });

        googleElement.getChild(XML_FIRST_ROW).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                // Integer.valueOf throws NumberFormatException for non-numeric text such as "abc",
                // ending the parse at that point; "12" becomes 12.
                googleModel.setFirstRow(Integer.valueOf(text.trim()));
            }
        });

        // Attaching the model when google closes means every child listener has already run; if
        // the document has no google element, the result's google stays null.
        googleElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                parseResultBuilder.setGoogle(googleModel);
            }
        });

        aboutElement.getChild(XML_ABOUT_LOGO).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                aboutModel.setLogo(text.trim());
            }
        });

        aboutElement.getChild(XML_ABOUT_TITLE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                aboutModel.setTitle(text.trim());
            }
        });

        aboutElement.getChild(XML_ABOUT_DESCRIPTION).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                aboutModel.setDescription(text.trim());
            }
        });

        // Same rule as google: without an about element, getAbout on the result returns null.
        aboutElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                parseResultBuilder.setAbout(aboutModel);
            }
        });

        // Any exception from the reader or from a listener stops parsing at that point; fields set
        // before it keep their values.
        try {
            parseXml(xml, root.getContentHandler());
        } catch (Exception e) {
            Log.e(TAG, ERROR_XML_PARSING, e);
        }

        // Built whether or not parsing succeeded, so callers always get a ParseResult, though some
        // of its parts may be null or defaults.
        return parseResultBuilder.build();
    }

    /**
     * Namespace-aware SAX parsing into the android.sax handler.
     */
    private static void parseXml(String xml, ContentHandler handler) throws Exception {
        // A new factory and parser are made on each call, so no parser state carries over between
        // calls.
        SAXParserFactory factory = SAXParserFactory.newInstance();
        // Namespace awareness makes the reader report local names, which is what the android.sax
        // elements registered above are matched on.
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(xml)));
    }

    public static class ParseResult {
        private final ColorSkin colorSkin;
        private final String splashScreenUrl;
        private final Mapper jsonMap;
        private final Google google;
        private About about;

        /**
         * Custom constructor.
         *
         * @param builder builder.
         */
        private ParseResult(Builder builder) {
            // Takes the builder's references as they are when build runs; later builder changes do
            // not reach this object.
            this.colorSkin = builder.colorSkin;
            this.splashScreenUrl = builder.getSplashScreenUrl();
            this.about = builder.getAbout();
            this.jsonMap = builder.getJsonMap();
            this.google = builder.getGoogle();
        }

        /**
         * @return about model.
         */
        public About getAbout() {
            return about;
        }

        /**
         * @return color skin model.
         */
        public ColorSkin getColorSkin() {
            return colorSkin;
        }

        /**
         * @return google data.
         */
        public Google getGoogle() {
            return google;
        }

        /**
         * @return map data.
         */
        public Mapper getJsonMap() {
            return jsonMap;
        }

        /**
         * @return splash screen url.
         */
        public String getSplashScreenUrl() {
            return splashScreenUrl;
        }

        /**
         * Mutable collector that the parse listeners write into; build can be called at any time
         * and takes whatever fields are set then.
         */
        public static class Builder {
            private ColorSkin colorSkin;
            private String splashScreenUrl;
            private Mapper jsonMap;
            private Google google;
            private About about;

            /**
             * Custom constructor.
             */
            public Builder() {
                // Starts with a default-built skin so colorSkin is not null even when the document
                // never completes one.
                this.colorSkin = new ColorSkin.Builder().build();
            }

            /**
             * @return result.
             */
            public ParseResult build() {
                return new ParseResult(this);
            }

            public About getAbout() {
                return about;
            }

            public ColorSkin getColorSkin() {
                return colorSkin;
            }

            public Google getGoogle() {
                return google;
            }

            public Mapper getJsonMap() {
                return jsonMap;
            }

            public String getSplashScreenUrl() {
                return splashScreenUrl;
            }

            public Builder setAbout(About about) {
                this.about = about;

                return this;
            }

            public Builder setColorSkin(ColorSkin colorSkin) {
                this.colorSkin = colorSkin;

                return this;
            }

            public Builder setGoogle(Google google) {
                this.google = google;

                return this;
            }

            public Builder setJsonMap(Mapper jsonMap) {
                this.jsonMap = jsonMap;

                return this;
            }

            public Builder setSplashScreenUrl(String splashScreenUrl) {
                this.splashScreenUrl = splashScreenUrl;

                return this;
            }
        }

        /**
         * Mutable holder filled by the about child listeners; each field stays null if its element
         * is absent.
         */
        public static class About {
            private String description;
            private String logo;
            private String title;

            public String getDescription() {
                return description;
            }

            public String getLogo() {
                return logo;
            }

            public String getTitle() {
                return title;
            }

            public void setDescription(String description) {
                this.description = description;
            }

            public void setLogo(String logo) {
                this.logo = logo;
            }

            public void setTitle(String title) {
                this.title = title;
            }
        }

        /**
         * firstRow is a boxed Integer, so it stays null when first_row is missing rather than
         * defaulting to 0.
         */
        public final static class Google {
            private String accessToken;
            private String documentToken;
            private String sheetId;
            private Integer firstRow;

            public String getAccessToken() {
                return accessToken;
            }

            public String getDocumentToken() {
                return documentToken;
            }

            public Integer getFirstRow() {
                return firstRow;
            }

            public String getSheetId() {
                return sheetId;
            }

            public void setAccessToken(String accessToken) {
                this.accessToken = accessToken;
            }

            public void setDocumentToken(String documentToken) {
                this.documentToken = documentToken;
            }

            public void setFirstRow(Integer firstRow) {
                this.firstRow = firstRow;
            }

            public void setSheetId(String sheetId) {
                this.sheetId = sheetId;
            }
        }
    }
}
