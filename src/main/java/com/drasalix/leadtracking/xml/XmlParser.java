/*
 * Parses a plugin XML string into a ParseResult holding a color skin, a Gson-decoded map, Google
 * sheet settings and about texts. parse first registers android.sax listeners on the element paths
 * it expects, then streams the string through a namespace-aware JDK SAX reader. Each listener
 * writes trimmed text into a builder or model object held as a final local, and the end of an
 * enclosing element commits that object to the ParseResult builder. Parse failures are logged
 * rather than thrown, so callers always get a result containing whatever was committed before the
 * failure.
 */
package com.drasalix.leadtracking.xml;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;
import android.util.Xml;

import com.google.gson.Gson;
import com.drasalix.leadtracking.model.ColorSkin;
import com.drasalix.leadtracking.model.Mapper;

import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/**
 * XmlParser class provides methods to parse plugin xml data  
 */
public class XmlParser {
    private static final String TAG = XmlParser.class.getSimpleName();
    
    private static final String ERROR_XML_PARSING = "Xml parsing error";

    /**
     * Element names; android.sax matches each one only at the nesting path it is registered on, so
     * a renamed or moved tag is ignored without any error.
     */
    private static final String XML_DATA = "data";
    private static final String XML_CONFIG = "config";
    private static final String XML_COLOR_SKIN = "colorskin";
    
    private static final String XML_COLOR_SKIN_COLOR_1 = "color1";
    private static final String XML_COLOR_SKIN_COLOR_2 = "color2";
    private static final String XML_COLOR_SKIN_COLOR_3 = "color3";
    private static final String XML_COLOR_SKIN_COLOR_4 = "color4";
    private static final String XML_COLOR_SKIN_COLOR_5 = "color5";
    
    private static final String XML_COLOR_SKIN_IS_LIGHT = "isLight";
    
    private static final String XML_MAP = "map";
    private static final String XML_GOOGLE = "google";
    
    private static final String XML_WORKSHEET_ID = "worksheet_id";
    private static final String XML_DOCUMENT_TOKEN = "document_token";
    private static final String XML_ACCESS_TOKEN = "access_token";
    private static final String XML_FIRST_ROW = "first_row";
    
    private static final String XML_ABOUT = "about";
    private static final String XML_ABOUT_LOGO = "logo";
    private static final String XML_ABOUT_TITLE = "title";
    private static final String XML_ABOUT_DESCRIPTION = "description";


    /**
     * Parses plugin xml string and makes ParseResult object.
     *
     * @param xml xml data
     * @return ParseResult
     */
    public static ParseResult parse(String xml) {
        // Both builders are captured by the anonymous listeners below, which is why they are
        // final; they collect state only within one call, so separate calls share nothing.
        final ParseResult.Builder parseResultBuilder = new ParseResult.Builder();
        // Collects color1 to color5 and isLight; the ColorSkin it builds reaches the result only
        // when isLight ends.
        final ColorSkin.Builder colorSkinBuilder = new ColorSkin.Builder();

        RootElement data = new RootElement(XML_DATA);

        // config's own text is never read; it only gives colorskin its path data/config/colorskin,
        // while map, google and about sit directly under data.
        Element config = data.getChild(XML_CONFIG);

        Element colorSkinElement = config.getChild(XML_COLOR_SKIN);
        Element mapElement = data.getChild(XML_MAP);
        Element googleElement = data.getChild(XML_GOOGLE);
        Element aboutElement = data.getChild(XML_ABOUT);

        // These models are filled field by field and handed to the result builder only when their
        // element closes; if google or about never appears, the result keeps null for it.
        final ParseResult.Google googleModel = new ParseResult.Google();
        final ParseResult.About aboutModel = new ParseResult.About();

        // Every listener trims the element body, so whitespace and newlines from pretty-printed
        // XML are dropped before the value is stored.
        colorSkinElement.getChild(XML_COLOR_SKIN_COLOR_1).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                colorSkinBuilder.setColor1(body.trim());
            }
        });
        colorSkinElement.getChild(XML_COLOR_SKIN_COLOR_2).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                colorSkinBuilder.setColor2(body.trim());
            }
        });
        colorSkinElement.getChild(XML_COLOR_SKIN_COLOR_3).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                colorSkinBuilder.setColor3(body.trim());
            }
        });
        colorSkinElement.getChild(XML_COLOR_SKIN_COLOR_4).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                colorSkinBuilder.setColor4(body.trim());
            }
        });
        colorSkinElement.getChild(XML_COLOR_SKIN_COLOR_5).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                colorSkinBuilder.setColor5(body.trim());
            }
        });
        
        // The ColorSkin is built here, at the end of isLight, so it includes only colors whose
        // elements end before isLight; a color that comes later is stored in the builder but never
        // built. Without an isLight element the result keeps the default skin from
        // ParseResult.Builder.
        colorSkinElement.getChild(XML_COLOR_SKIN_IS_LIGHT).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                colorSkinBuilder.setLight(body.trim());
                parseResultBuilder.setColorSkin(colorSkinBuilder.build());
            }
        });

        // The map body is JSON text that Gson decodes into a Mapper; malformed JSON throws from
        // inside the SAX callback, ends the whole parse and is logged below.
        mapElement.setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                parseResultBuilder.setJsonMap(new Gson().fromJson(body.trim(), Mapper.class));
            }
        });

        // access_token, document_token and worksheet_id match only as direct children of google;
        // their order does not matter, because nothing is committed until google closes.
        googleElement.getChild(XML_ACCESS_TOKEN).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                googleModel.setAccessToken(body.trim());
            }
        });

        googleElement.getChild(XML_DOCUMENT_TOKEN).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                googleModel.setDocumentToken(body.trim());
            }
        });

        googleElement.getChild(XML_WORKSHEET_ID).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                googleModel.setSheetId(body.trim());
            }
        });

        // Integer.valueOf throws NumberFormatException on non-numeric text: " 3 " trims to "3" and
        // gives 3, but "three" aborts the parse, and since google has not closed yet the result
        // gets no Google model.
        googleElement.getChild(XML_FIRST_ROW).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                googleModel.setFirstRow(Integer.valueOf(body.trim()));
            }
        });

        // Runs on the closing google tag, after all its children, so the fields already hold
        // whatever values were present.
        googleElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                parseResultBuilder.setGoogle(googleModel);
            }
        });

        aboutElement.getChild(XML_ABOUT_LOGO).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                aboutModel.setLogo(body.trim());
            }
        });

        aboutElement.getChild(XML_ABOUT_TITLE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                aboutModel.setTitle(body.trim());
            }
        });

        aboutElement.getChild(XML_ABOUT_DESCRIPTION).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String body) {
                aboutModel.setDescription(body.trim());
            }
        });

        aboutElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                parseResultBuilder.setAbout(aboutModel);
            }
        });

        // Any exception is logged and swallowed, including the NullPointerException that
        // StringReader throws when xml is null; the builder still returns the default color skin
        // plus any parts committed earlier.
        try {
            parse(xml, data.getContentHandler());
        } catch (Exception ex) {
            Log.e(TAG, ERROR_XML_PARSING, ex);
        }

        return parseResultBuilder.build();
    }

    /**
     * Feeds the xml to the handler with the JDK's SAX parser, namespace aware as android.sax
     * expects.
     */
    private static void parse(String xml, ContentHandler handler) throws Exception {
        SAXParserFactory factory = SAXParserFactory.newInstance();
        factory.setNamespaceAware(true);
        XMLReader reader = factory.newSAXParser().getXMLReader();
        reader.setContentHandler(handler);
        reader.parse(new InputSource(new StringReader(xml)));
    }
    
    /**
     * Result of parse: google, about and jsonMap are null when their elements were missing or
     * parsing stopped before them, while colorSkin falls back to the builder's default.
     */
    public static class ParseResult {
        private final Google google;
        private final ColorSkin colorSkin;
        private final Mapper jsonMap;
        private About about;

        private ParseResult(Builder builder) {
            colorSkin = builder.colorSkin;
            about = builder.getAbout();
            jsonMap = builder.getJsonMap();
            google = builder.getGoogle();
        }
        
        public About getAbout(){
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

        public static class Builder {
            private Google google;
            private ColorSkin colorSkin;
            private Mapper jsonMap;
            private About about;

            /**
             * Starts with a default-built ColorSkin, so getColorSkin is non-null even when the XML
             * has no colorskin section or no isLight element.
             */
            public Builder() {
                colorSkin = new ColorSkin.Builder().build();
            }

            public ParseResult build() {
                return new ParseResult(this);
            }

            public About getAbout(){
                return about;
            }
            
            public ColorSkin getColorSkin() {
                return colorSkin;
            }

            public Google getGoogle() {
                return google;
            }

            Mapper getJsonMap() {
                return jsonMap;
            }
            
            public Builder setAbout(About about){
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
        }
        
        /**
         * Texts of the about section, each trimmed; a field stays null when its child element is
         * absent.
         */
        public static class About {
            private String logo;
            private String title;
            private String description;
            
            public String getDescription() {
                return description;
            }

            public String getLogo() {
                return logo;
            }

            public String getTitle() {
                return title;
            }

            void setDescription(String description) {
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
         * Sheet settings from the google element; firstRow is a boxed Integer that stays null when
         * first_row is absent.
         */
        public static final class Google {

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

            void setDocumentToken(String documentToken) {
                this.documentToken = documentToken;
            }

            void setFirstRow(Integer firstRow) {
                this.firstRow = firstRow;
            }

            void setSheetId(String sheetId) {
                this.sheetId = sheetId;
            }
        }
    }
}
