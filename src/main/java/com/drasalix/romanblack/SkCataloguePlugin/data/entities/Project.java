/*
 * Describes a project as a catalogue entity linked by id to a company and a manager contact. It
 * also holds cluster codes, per-language texts and presentation locations, money amounts kept as
 * strings, and a grant flag. Each per-language field has an add method that stores text under a
 * language code, plus two getters. The no-argument getter prefers Russian, then English, then any
 * stored language, and returns null when nothing is stored; the code-taking getter tries its own
 * code first and otherwise falls back the same way.
 */
package com.drasalix.romanblack.SkCataloguePlugin.data.entities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class Project extends BaseEntity {

    /**
     * The id links start as "" rather than null, and nothing here ties them to a real Company or
     * Contact.
     */
    private String companyId = "";
    /**
     * Cluster codes keep insertion order and may repeat, because addClusterCode appends without
     * checking.
     */
    private ArrayList<String> clusterCodes = new ArrayList<String>();
    private String managerContactId = "";
    private HashMap<String, String> annotation = new HashMap<String, String>();
    private HashMap<String, String> investmentOpportunities = new HashMap<String, String>();
    private HashMap<String, String> marketDescription = new HashMap<String, String>();
    /**
     * URL and resource path are separate per-language maps, so a project may have one, both or
     * neither for a given language.
     */
    private HashMap<String, String> slidesharePresentationUrl = new HashMap<String, String>();
    private HashMap<String, String> slidesharePresentationResPath = new HashMap<String, String>();
    /**
     * The sums are held as strings exactly as set, with "" as the default; no parsing or
     * arithmetic is done on them here.
     */
    private String grantSum = "";
    private String investmentsSum = "";
    private String financingNeedsSum = "";
    /**
     * A new project reports no grant received until setGrantReceived(true) is called.
     */
    private boolean grantReceived = false;

    /**
     * Storing under a code that is already present replaces the earlier text; any Throwable from
     * the put is discarded, so callers see no error.
     */
    public void addAnnotation(String isoCode, String annotation) {
        try {
            this.annotation.put(isoCode, annotation);
        } catch (Throwable e) {
        }
    }

    public void addClusterCode(String clasterCode) {
        clusterCodes.add(clasterCode);
    }

    public void addInvestmentOpportunities(String isoCode, String investmentOpportunities) {
        try {
            this.investmentOpportunities.put(isoCode, investmentOpportunities);
        } catch (Throwable e) {
        }
    }

    public void addMarketDescription(String isoCode, String marketDescription) {
        try {
            this.marketDescription.put(isoCode, marketDescription);
        } catch (Throwable e) {
        }
    }

    public void addSlidesharePresentationResPath(String isoCode, String slidesharePresentationResPath) {
        try {
            this.slidesharePresentationResPath.put(isoCode, slidesharePresentationResPath);
        } catch (Throwable e) {
        }
    }

    public void addSlidesharePresentationUrl(String isoCode, String slidesharePresentationUrl) {
        try {
            this.slidesharePresentationUrl.put(isoCode, slidesharePresentationUrl);
        } catch (Throwable e) {
        }
    }

    /**
     * With {"ru"→"A", "en"→"B"} the result is "A"; with {"en"→"B", "kk"→"C"} it is "B"; with only
     * {"kk"→"C"} it is "C".
     */
    public String getAnnotation() {
        String value = null;
        if (annotation.containsKey(LANG_RU)) {
            value = annotation.get(LANG_RU);
        } else {
            if (annotation.containsKey(LANG_EN)) {
                value = annotation.get(LANG_EN);
            } else if (!annotation.isEmpty()) {
                Set<String> keys = annotation.keySet();
                // When two or more non-default languages are stored, the result depends on HashMap
                // key order, not on the order of the add calls.
                value = annotation.get(keys.toArray()[0]);
            }
        }

        return value;
    }

    public String getAnnotation(String isoCode) {
        return annotation.containsKey(isoCode) ? annotation.get(isoCode) : getAnnotation();
    }

    /**
     * Returns the project's own list, so adding to it changes the project.
     */
    public ArrayList<String> getClusterCodes() {
        return clusterCodes;
    }

    public String getCompanyId() {
        return companyId;
    }

    public String getFinancingNeedsSum() {
        return financingNeedsSum;
    }

    public String getGrantSum() {
        return grantSum;
    }

    public String getInvestmentOpportunities() {
        String value = null;
        if (investmentOpportunities.containsKey(LANG_RU)) {
            value = investmentOpportunities.get(LANG_RU);
        } else {
            if (investmentOpportunities.containsKey(LANG_EN)) {
                value = investmentOpportunities.get(LANG_EN);
            } else if (!investmentOpportunities.isEmpty()) {
                Set<String> keys = investmentOpportunities.keySet();
                value = investmentOpportunities.get(keys.toArray()[0]);
            }
        }

        return value;
    }

    /**
     * Called as getInvestmentOpportunities("fr") with only "en" stored, this returns the English
     * text instead of null.
     */
    public String getInvestmentOpportunities(String isoCode) {
        return investmentOpportunities.containsKey(isoCode) ? investmentOpportunities.get(isoCode) : getInvestmentOpportunities();
    }

    public String getInvestmentsSum() {
        return investmentsSum;
    }

    public String getManagerContactId() {
        return managerContactId;
    }

    public String getMarketDescription() {
        String value = null;
        if (marketDescription.containsKey(LANG_RU)) {
            value = marketDescription.get(LANG_RU);
        } else {
            if (marketDescription.containsKey(LANG_EN)) {
                value = marketDescription.get(LANG_EN);
            } else if (!marketDescription.isEmpty()) {
                Set<String> keys = marketDescription.keySet();
                value = marketDescription.get(keys.toArray()[0]);
            }
        }

        return value;
    }

    public String getMarketDescription(String isoCode) {
        return marketDescription.containsKey(isoCode) ? marketDescription.get(isoCode) : getMarketDescription();
    }

    public String getSlidesharePresentationResPath() {
        String value = null;
        if (slidesharePresentationResPath.containsKey(LANG_RU)) {
            value = slidesharePresentationResPath.get(LANG_RU);
        } else {
            if (slidesharePresentationResPath.containsKey(LANG_EN)) {
                value = slidesharePresentationResPath.get(LANG_EN);
            } else if (!slidesharePresentationResPath.isEmpty()) {
                Set<String> keys = slidesharePresentationResPath.keySet();
                value = slidesharePresentationResPath.get(keys.toArray()[0]);
            }
        }

        return value;
    }

    public String getSlidesharePresentationResPath(String isoCode) {
        return slidesharePresentationResPath.containsKey(isoCode) ? slidesharePresentationResPath.get(isoCode) : getSlidesharePresentationResPath();
    }

    /**
     * Returns null rather than "" when no URL is stored, unlike Company.getLogoUrl.
     */
    public String getSlidesharePresentationUrl() {
        String value = null;
        if (slidesharePresentationUrl.containsKey(LANG_RU)) {
            value = slidesharePresentationUrl.get(LANG_RU);
        } else {
            if (slidesharePresentationUrl.containsKey(LANG_EN)) {
                value = slidesharePresentationUrl.get(LANG_EN);
            } else if (!slidesharePresentationUrl.isEmpty()) {
                Set<String> keys = slidesharePresentationUrl.keySet();
                value = slidesharePresentationUrl.get(keys.toArray()[0]);
            }
        }

        return value;
    }

    public String getSlidesharePresentationUrl(String isoCode) {
        return slidesharePresentationUrl.containsKey(isoCode) ? slidesharePresentationUrl.get(isoCode) : getSlidesharePresentationUrl();
    }

    public boolean isGrantReceived() {
        return grantReceived;
    }

    public void setCompanyId(String companyId) {
        this.companyId = companyId;
    }

    public void setFinancingNeedsSum(String financingNeedsSum) {
        this.financingNeedsSum = financingNeedsSum;
    }

    public void setGrantReceived(boolean grantReceived) {
        this.grantReceived = grantReceived;
    }

    public void setGrantSum(String grantSum) {
        this.grantSum = grantSum;
    }

    public void setInvestmentsSum(String investmentsSum) {
        this.investmentsSum = investmentsSum;
    }

    public void setManagerContactId(String managerContactId) {
        this.managerContactId = managerContactId;
    }

}
