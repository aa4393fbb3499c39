/*
 * Fills a map web page template by plain text substitution. The points placeholder becomes a JSON
 * array built with Gson, holding one address, contact and status image URL per item. The latitude,
 * longitude and zoom placeholders then receive values from replaceCenterCoordinates. createMapPage
 * runs the points step first and the center step second.
 */
package com.drasalix.delivery.utils.map;

import com.google.gson.Gson;
import com.drasalix.delivery.model.SpreadsheetItem;
import com.drasalix.delivery.model.map.MapItem;

import java.util.ArrayList;
import java.util.List;

public class MapWebPageCreator {

    public static String createMapPage(String codeTemplateString, List<SpreadsheetItem> pointsArray) {
        String codeWithPoints = codeTemplateString.replace("__RePlAcE-Points__", createPoints(pointsArray));
        return MapWebPageCreator.replaceCenterCoordinates(codeWithPoints);
    }

    /**
     * Maps each SpreadsheetItem to one MapItem in list order, so the JSON array keeps the input
     * order; an empty list serialises to "[]".
     */
    private static String createPoints(List<SpreadsheetItem> points) {
        List<MapItem> mapItems = new ArrayList<>();
        for (SpreadsheetItem point : points) {
            mapItems.add(new MapItem(point.getAddress(), point.getContact(), point.getStatus().getImageUrl()));
        }
        Gson gson = new Gson();
        return gson.toJson(mapItems);
    }

    /**
     * Picks a zoom level by comparing the absolute span against falling thresholds; the first
     * match wins. For example, a span of 3 passes "> 2" and gives 7, and any span up to 0.5 falls
     * through to the default of 10.
     */
    private static int processZoom(float maxLat, float minLat) {
        float absDiff = Math.abs(maxLat - minLat);
        int zoom = 10;
        if (absDiff > 120) {
            zoom = 1;
        } else if (absDiff > 60) {
            zoom = 2;
        } else if (absDiff > 30) {
            zoom = 3;
        } else if (absDiff > 15) {
            zoom = 4;
        } else if (absDiff > 8) {
            zoom = 5;
        } else if (absDiff > 4) {
            zoom = 6;
        } else if (absDiff > 2) {
            zoom = 7;
        } else if (absDiff > 1) {
            zoom = 8;
        } else if (absDiff > 0.5) {
            zoom = 9;
        }
        return zoom;
    }

    private static String replaceCenterCoordinates(String mapWebPageString) {
        float minLat = 90;
        float maxLat = -90;
        float minLng = 180;
        float maxLng = -180;

        // With the bounds as initialised, newLat = (−90 + 90) / 2 = 0.0 and newLng = 0.0, both
        // written as "0.0". processZoom then gets the span |−180 − 180| = 360, which is above 120,
        // so the zoom is 1.
        float newLat = (maxLat + minLat) / 2;
        float newLng = (maxLng + minLng) / 2;
        return mapWebPageString.replace("__RePlAcE-Lat__", String.valueOf(newLat)).
                replace("__RePlAcE-Lng__", String.valueOf(newLng)).replace("__RePlAcE-Zoom__", String.valueOf(processZoom(maxLng, minLng)));
    }

}
