/*
 * Reads the plugin XML with android.sax element listeners. parse builds listeners on paths under
 * <data>, each storing trimmed text into one ParseResult or its Google part, then runs a
 * namespace-aware SAX reader over the string. The map and types elements hold JSON that Gson
 * decodes. The colour skin and the Google section reach the result only when their elements close.
 * Any exception during parsing is logged and leaves the values stored before it; afterwards
 * typeMap is filled with an empty mapper when it is missing.
 */
package com.drasalix.quotecalculator.xml;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;

import com.drasalix.quotecalculator.gson.ItemTypeDeserializer;
import com.drasalix.quotecalculator.model.ColorSkin;
import com.drasalix.quotecalculator.model.items.ItemType;
import com.drasalix.quotecalculator.model.xml.ColumnMapper;
import com.drasalix.quotecalculator.model.xml.TypeMapper;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;
import java.util.HashMap;

import javax.xml.parsers.SAXParserFactory;

public class XmlParser {

    /**
     * Element names matched in the XML.
     */
    private static final String XML_DATA = "data";
    private static final String XML_CONFIG = "config";
    private static final String XML_COLOR_SKIN = "colorskin";
    private static final String XML_MAP = "map";
    private static final String XML_TYPES = "types";
    private static final String XML_EMAIL_TITLE = "email_title";
    private static final String XML_EMAIL_DESCRIPTION = "email_description";
    private static final String XML_GOOGLE = "google";
    private static final String XML_DOCUMENT_TOKEN = "document_token";
    private static final String XML_WORKSHEET_ID = "worksheet_id";
    private static final String XML_FIRST_ROW = "first_row";

    private static final String TAG = XmlParser.class.getSimpleName();

    /**
     * @param xml plugin xml, may be null.
     * @return parsed data, never null; google is null when the xml has no google section.
     */
    public static ParseResult parse(String xml) {
        final ParseResult result = new ParseResult();
        final ColorSkin.Builder colorSkinBuilder = new ColorSkin.Builder();
        final ParseResult.Google google = new ParseResult.Google();
        // ItemType values inside the types JSON are decoded by ItemTypeDeserializer.
        final Gson gson = new GsonBuilder().registerTypeAdapter(ItemType.class, new ItemTypeDeserializer()).create();

        RootElement root = new RootElement(XML_DATA);
        // Only color1 and color5 under data/config/colorskin are read; the other colours keep the
        // Builder's defaults.
        Element colorSkin = root.getChild(XML_CONFIG).getChild(XML_COLOR_SKIN);
        colorSkin.getChild("color1").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                // Text that is not a colour leaves the Builder's current value.
                colorSkinBuilder.setColor1(text.trim());
            }
        });
        colorSkin.getChild("color5").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                colorSkinBuilder.setColor5(text.trim());
            }
        });
        // Built when colorskin closes, after its children have set the colours.
        colorSkin.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                result.colorSkin = colorSkinBuilder.build();
            }
        });
        root.getChild(XML_MAP).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                // The map text is JSON that Gson turns into the title and value column letters.
                result.columnMap = gson.fromJson(text.trim(), ColumnMapper.class);
            }
        });
        root.getChild(XML_TYPES).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                // Listeners run inside reader.parse, so bad JSON here throws into the catch below
                // and stops the rest of the parsing.
                result.typeMap = gson.fromJson(text.trim(), TypeMapper.class);
            }
        });
        root.getChild(XML_EMAIL_TITLE).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                result.emailTitle = text.trim();
            }
        });
        root.getChild(XML_EMAIL_DESCRIPTION).setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                result.emailDescription = text.trim();
            }
        });
        Element googleElement = root.getChild(XML_GOOGLE);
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
                // Non-numeric text throws NumberFormatException, caught below, which ends parsing;
                // without this element firstRow stays 1.
                google.firstRow = Integer.valueOf(text.trim());
            }
        });
        googleElement.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                // Set only here, so an error inside the google section leaves the result's google
                // null.
                result.google = google;
            }
        });

        // With null XML nothing is parsed and the result keeps its defaults.
        if (xml != null) {
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // The android.sax elements match by namespace URI and local name, which the reader
                // reports only when namespace-aware.
                factory.setNamespaceAware(true);
                XMLReader reader = factory.newSAXParser().getXMLReader();
                reader.setContentHandler(root.getContentHandler());
                reader.parse(new InputSource(new StringReader(xml)));
            } catch (Exception e) {
                Log.e(TAG, "Xml parsing error", e);
            }
        }
        // Callers always get a typeMap with a non-null, possibly empty, mapper.
        if (result.typeMap == null || result.typeMap.getMapper() == null) {
            result.typeMap = new TypeMapper();
            result.typeMap.setMapper(new HashMap<Integer, ItemType>());
        }
        return result;
    }

    public static class ParseResult {
        /**
         * The default skin stays when the XML has no colorskin section.
         */
        private ColorSkin colorSkin = new ColorSkin.Builder().build();
        private Google google;
        private ColumnMapper columnMap;
        private TypeMapper typeMap;
        private String emailTitle;
        private String emailDescription;

        public ColorSkin getColorSkin() {
            return colorSkin;
        }

        public Google getGoogle() {
            return google;
        }

        public ColumnMapper getColumnMap() {
            return columnMap;
        }

        public TypeMapper getTypeMap() {
            return typeMap;
        }

        public String getEmailTitle() {
            return emailTitle;
        }

        public String getEmailDescription() {
            return emailDescription;
        }

        public static class Google {
            private String documentToken;
            private String sheetId;
            private int firstRow = 1;

            public String getDocumentToken() {
                return documentToken;
            }

            public String getSheetId() {
                return sheetId;
            }

            public int getFirstRow() {
                return firstRow;
            }
        }
    }
}
