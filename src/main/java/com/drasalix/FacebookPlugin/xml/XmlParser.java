/*
 * Parses the plugin XML with Android's SAX element listeners into a ParseResult holding the colour
 * skin and the page id. The listeners are attached to their element paths before parsing, and each
 * one fills the result when its element's text ends. A null XML leaves a white skin and a null
 * page id; after a parse error, which is logged, the result keeps whatever was filled before the
 * error.
 */
package com.drasalix.FacebookPlugin.xml;

import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;

import com.drasalix.FacebookPlugin.model.ColorSkin;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;

import javax.xml.parsers.SAXParserFactory;

/**
 * Reads the plugin XML: &lt;data&gt;&lt;config&gt;&lt;colorskin&gt;&lt;color1&gt; and the
 * page whose feed is shown, &lt;data&gt;&lt;page_id&gt;.
 */
public class XmlParser {

    private static final String TAG = XmlParser.class.getSimpleName();

    /**
     * @param xml plugin xml, may be null.
     * @return parsed data, never null
     */
    public static ParseResult parse(String xml) {
        final ParseResult result = new ParseResult();
        RootElement root = new RootElement("data");
        root.getChild("config").getChild("colorskin").getChild("color1").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                // setColor1 ignores text that Color.parseColor rejects, so a bad colour leaves the
                // current one in place.
                result.colorSkin.setColor1(text.trim());
            }
        });
        root.getChild("page_id").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                result.pageId = text.trim();
            }
        });
        if (xml != null) {
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
                // The RootElement handler matches elements by namespace and local name, which it
                // gets from a namespace-aware parser.
                factory.setNamespaceAware(true);
                XMLReader reader = factory.newSAXParser().getXMLReader();
                reader.setContentHandler(root.getContentHandler());
                reader.parse(new InputSource(new StringReader(xml)));
            } catch (Exception e) {
                Log.e(TAG, "Xml parsing error", e);
            }
        }
        return result;
    }

    public static class ParseResult {
        private final ColorSkin colorSkin = new ColorSkin();
        private String pageId;

        public ColorSkin getColorSkin() {
            return colorSkin;
        }

        public String getPageId() {
            return pageId;
        }
    }
}
