/*
 * Turns the plugin XML into a ParseResult that holds a colour skin and one Card per data/card
 * element, using Android SAX element listeners. parse first registers listeners on the expected
 * paths, then streams the string through a namespace-aware SAX reader. Text listeners collect each
 * card's child values into a shared map. The card's end listener turns that map into a Card with
 * toCard and then empties it for the next card. Any parse failure is logged, and whatever was
 * collected up to that point is returned.
 */
package com.drasalix.LoyaltyCards.core;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.util.Log;

import com.drasalix.LoyaltyCards.model.Card;
import com.drasalix.LoyaltyCards.model.ColorSkin;

import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.xml.parsers.SAXParserFactory;

/**
 * Parses the plugin XML: data/config/colorskin and one data/card element per loyalty card.
 */
public class XmlParser {

    /**
     * Only these child tags of a card are collected, and any other tag is ignored. Each value is
     * trimmed and stored in the field map under its tag name.
     */
    private static final String[] CARD_FIELDS = {"campaign_id", "title", "description", "image",
            "start_date", "end_date", "total", "gifts", "stamp_logo", "gift_logo", "freebie_logo",
            "freebie_text", "qr_code"};
    private static final String DATE_FORMAT = "yyyy-MM-dd";

    private static final String TAG = XmlParser.class.getSimpleName();

    /**
     * @param xml plugin xml, may be null.
     * @return parsed data, never null.
     */
    public static ParseResult parse(String xml) {
        // The result is created before parsing starts, so a null or broken document still returns
        // a result with the default skin colours and no cards, or fewer cards.
        final ParseResult result = new ParseResult();
        // All card listeners share this map. It only ever holds the current card's values, because
        // the end listener clears it.
        final Map<String, String> fields = new HashMap<>();

        RootElement root = new RootElement("data");
        Element colorSkin = root.getChild("config").getChild("colorskin");
        colorSkin.getChild("color1").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                result.colorSkin.setColor1(text.trim());
            }
        });
        colorSkin.getChild("color3").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                result.colorSkin.setColor3(text.trim());
            }
        });
        colorSkin.getChild("isLight").setEndTextElementListener(new EndTextElementListener() {
            @Override
            public void end(String text) {
                result.colorSkin.setLight(text.trim());
            }
        });
        Element card = root.getChild("card");
        for (final String field : CARD_FIELDS) {
            card.getChild(field).setEndTextElementListener(new EndTextElementListener() {
                @Override
                public void end(String text) {
                    fields.put(field, text.trim());
                }
            });
        }
        card.setEndElementListener(new EndElementListener() {
            @Override
            public void end() {
                result.cards.add(toCard(fields));
                // Without this clear, a tag that is missing from one card would keep the value it
                // had in the previous card.
                fields.clear();
            }
        });

        // A null document skips parsing and returns the empty result.
        if (xml != null) {
            try {
                SAXParserFactory factory = SAXParserFactory.newInstance();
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

    private static Card toCard(Map<String, String> fields) {
        Card card = new Card();
        card.setCampaignId(fields.get("campaign_id"));
        card.setTitle(fields.get("title"));
        card.setDescription(fields.get("description"));
        card.setImage(fields.get("image"));
        card.setStartDate(date(fields.get("start_date")));
        card.setEndDate(date(fields.get("end_date")));
        // total is required, because Integer.parseInt throws on a missing value. gifts is optional
        // and defaults to 0.
        card.setTotalCount(Integer.parseInt(fields.get("total")));
        card.setGiftCount(fields.containsKey("gifts") ? Integer.parseInt(fields.get("gifts")) : 0);
        card.setStampLogo(fields.get("stamp_logo"));
        card.setGiftLogo(fields.get("gift_logo"));
        card.setFreebieLogo(fields.get("freebie_logo"));
        card.setFreebieText(fields.get("freebie_text"));
        // Only the exact text "1" turns on QR code stamping. Text such as "true" leaves it off.
        card.setQRCode("1".equals(fields.get("qr_code")));
        return card;
    }

    private static Date date(String text) {
        try {
            // The US locale makes the yyyy-MM-dd digits parse the same way on every device. A
            // malformed date is rethrown as an IllegalArgumentException that names both the
            // expected pattern and the text.
            return new SimpleDateFormat(DATE_FORMAT, Locale.US).parse(text);
        } catch (ParseException e) {
            throw new IllegalArgumentException("Card date not in " + DATE_FORMAT + ": " + text, e);
        }
    }

    /**
     * Both members are final and start out empty. The getters return the live objects that the
     * listeners fill during parsing.
     */
    public static class ParseResult {
        private final ColorSkin colorSkin = new ColorSkin();
        private final List<Card> cards = new ArrayList<>();

        public ColorSkin getColorSkin() {
            return colorSkin;
        }

        public List<Card> getCards() {
            return cards;
        }
    }
}
