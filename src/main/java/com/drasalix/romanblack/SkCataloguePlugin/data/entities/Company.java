/*
 * Describes a company as a catalogue entity with a per-language short name, description and logo
 * location, two addresses, contact strings, and lists of investor and team member ids. Each
 * per-language field uses the base entity's lookup: the no-argument getter prefers Russian, then
 * English, then any stored language, and the code-taking getter tries its own code first. The id
 * lists and addresses are handed out as the very objects the company holds, so callers can add to
 * them or fill them in directly.
 */
package com.drasalix.romanblack.SkCataloguePlugin.data.entities;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Set;

public class Company extends BaseEntity {

    private HashMap<String, String> shortName = new HashMap<String, String>();
    /**
     * Both addresses start as empty Address objects rather than null, so their getters can be used
     * at once without a null check; the setters may replace them, including with null.
     */
    private Address actualAddress = new Address();
    private Address legalAddress = new Address();
    private String webSite = "";
    private String eMail = "";
    private HashMap<String, String> description = new HashMap<String, String>();
    private HashMap<String, String> logoUrl = new HashMap<String, String>();
    private HashMap<String, String> logoResPath = new HashMap<String, String>();
    /**
     * The id lists keep insertion order and accept duplicates; nothing here checks that an id
     * refers to an existing entity.
     */
    private ArrayList<String> investorIds = new ArrayList<String>();
    private ArrayList<String> teamMembersIds = new ArrayList<String>();

    /**
     * As with the other add methods, a second call with the same code replaces the earlier text,
     * and any Throwable from the put is discarded.
     */
    public void addDescription(String isoCode, String description) {
        try {
            this.description.put(isoCode, description);
        } catch (Throwable e) {
        }

    }

    public void addInvestorId(String investorId) {
        investorIds.add(investorId);
    }

    public void addLogoResPath(String isoCode, String logoResPath) {
        try {
            this.logoResPath.put(isoCode, logoResPath);
        } catch (Throwable e) {
        }
    }

    public void addLogoUrl(String isoCode, String logoUrl) {
        try {
            this.logoUrl.put(isoCode, logoUrl);
        } catch (Throwable e) {
        }
    }

    public void addShortName(String isoCode, String shortName) {
        try {
            this.shortName.put(isoCode, shortName);
        } catch (Throwable e) {
        }
    }

    public void addTeamMemberId(String teamMemberId) {
        teamMembersIds.add(teamMemberId);
    }

    public Address getActualAddress() {
        return actualAddress;
    }

    public String getDescription() {
        String value = null;
        if (description.containsKey(LANG_RU)) {
            value = description.get(LANG_RU);
        } else {
            if (description.containsKey(LANG_EN)) {
                value = description.get(LANG_EN);
            } else if (!description.isEmpty()) {
                Set<String> keys = description.keySet();
                value = description.get(keys.toArray()[0]);
            }
        }

        return value;
    }

    public String getDescription(String isoCode) {
        return description.containsKey(isoCode) ? description.get(isoCode) : getDescription();
    }

    /**
     * Returns the field itself, so changes the caller makes show up in this company.
     */
    public ArrayList<String> getInvestorIds() {
        return investorIds;
    }

    public Address getLegalAddress() {
        return legalAddress;
    }

    public String getLogoResPath() {
        String value = null;
        if (logoResPath.containsKey(LANG_RU)) {
            value = logoResPath.get(LANG_RU);
        } else {
            if (logoResPath.containsKey(LANG_EN)) {
                value = logoResPath.get(LANG_EN);
            } else if (!logoResPath.isEmpty()) {
                Set<String> keys = logoResPath.keySet();
                value = logoResPath.get(keys.toArray()[0]);
            }
        }

        return value;
    }

    public String getLogoResPath(String isoCode) {
        return logoResPath.containsKey(isoCode) ? logoResPath.get(isoCode) : getLogoResPath();
    }

    /**
     * Unlike its sibling getters, this one starts from "" instead of null. A company with no logo
     * URLs therefore yields "" here and from getLogoUrl(code) for an unknown code, while
     * getLogoResPath yields null in the same case.
     */
    public String getLogoUrl() {
        String value = "";
        if (logoUrl.containsKey(LANG_RU)) {
            value = logoUrl.get(LANG_RU);
        } else {
            if (logoUrl.containsKey(LANG_EN)) {
                value = logoUrl.get(LANG_EN);
            } else if (!logoUrl.isEmpty()) {
                // Takes whichever key the HashMap yields first, which need not be the first
                // language added.
                Set<String> keys = logoUrl.keySet();
                value = logoUrl.get(keys.toArray()[0]);
            }
        }

        return value;
    }

    public String getLogoUrl(String isoCode) {
        return logoUrl.containsKey(isoCode) ? logoUrl.get(isoCode) : getLogoUrl();
    }

    public String getShortName() {
        String value = null;
        if (shortName.containsKey(LANG_RU)) {
            value = shortName.get(LANG_RU);
        } else {
            if (shortName.containsKey(LANG_EN)) {
                value = shortName.get(LANG_EN);
            } else if (!shortName.isEmpty()) {
                Set<String> keys = shortName.keySet();
                value = shortName.get(keys.toArray()[0]);
            }
        }
        return value;
    }

    public String getShortName(String isoCode) {
        return shortName.containsKey(isoCode) ? shortName.get(isoCode) : getShortName();
    }

    public ArrayList<String> getTeamMembersIds() {
        return teamMembersIds;
    }

    public String getWebSite() {
        return webSite;
    }

    public String geteMail() {
        return eMail;
    }

    public void setActualAddress(Address actualAddress) {
        this.actualAddress = actualAddress;
    }

    public void setLegalAddress(Address legalAddress) {
        this.legalAddress = legalAddress;
    }

    public void setWebSite(String webSite) {
        this.webSite = webSite;
    }

    public void seteMail(String eMail) {
        this.eMail = eMail;
    }

}
