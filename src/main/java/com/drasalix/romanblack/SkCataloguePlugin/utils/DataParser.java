/*
 * Reads the catalogue XML from a stream in a single SAX pass and builds Contact, Project and
 * Company entities from it. The constructor only stores the stream and creates empty result lists.
 * parse() first registers android.sax listeners for each expected element path under Config/items
 * and then runs the reader, so call it before reading any getter. Start listeners create the
 * current entity or address and copy the lang attribute into a shared field. Text-end listeners
 * copy trimmed bodies into the current object, and each entity's end listener appends it to the
 * combined list and to its typed list if it reports valid.
 */
package com.drasalix.romanblack.SkCataloguePlugin.utils;

import android.sax.Element;
import android.sax.EndElementListener;
import android.sax.EndTextElementListener;
import android.sax.RootElement;
import android.sax.StartElementListener;
import android.util.Log;

import com.drasalix.romanblack.SkCataloguePlugin.data.entities.Address;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.BaseEntity;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.Company;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.Contact;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.Project;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.Date;

import javax.xml.parsers.SAXParserFactory;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;

/**
 * Parses catalogue data XML.
 */
public class DataParser {

    /**
     * RootElement matches this by local name with an empty namespace URI, so only a document root
     * named Config outside any namespace gets the listeners registered in parse().
     */
    private String rootElementName = "Config";
    private InputStream source;
    /**
     * Shared by every localized element. Each one's start listener overwrites it from the lang
     * attribute just before its text listener reads it. A missing attribute therefore gives null
     * rather than the English value set in the constructor.
     */
    private String currentLangAttr;
    /**
     * Set only by the start listener of the items element. It stays null if that element or its
     * lastUpdate attribute is absent or cannot be parsed.
     */
    private Date lastUpdate;
    /**
     * These three hold the entity being built. Each is created by its element's start listener,
     * filled by child listeners and set back to null by the end listener, so it is non-null only
     * between the opening and closing tag of that element directly under items.
     */
    private Contact currentContact;
    private Project currentProject;
    private Company currentCompany;
    /**
     * The address being filled for the current company. A new one is made at each ActualAddress or
     * LegalAddress start. It is never cleared afterwards, so it keeps pointing at the last address
     * read.
     */
    private Address currentAddress;
    /**
     * Holds every accepted entity of any kind, in the order their closing tags were read. Each one
     * is also added to exactly one of the three typed lists below.
     */
    private ArrayList<BaseEntity> items;
    private ArrayList<Contact> contacts;
    private ArrayList<Project> projects;
    private ArrayList<Company> companies;

    /**
     * Constructor.
     *
     * @param source XML source.
     */
    public DataParser(InputStream source){
        this.currentLangAttr = BaseEntity.LANG_EN;
        this.lastUpdate = null;
        this.currentContact = null;
        this.currentProject = null;
        this.currentCompany = null;
        this.currentAddress = null;
        // The lists are created only here and parse() never clears them, so a second parse() call
        // appends to the same lists.
        this.items = new ArrayList<BaseEntity>();
        this.contacts = new ArrayList<Contact>();
        this.projects = new ArrayList<Project>();
        this.companies = new ArrayList<Company>();

        // The stream is read only when parse() runs, not during construction.
        this.source = source;
    }

    /**
     * Get companies from parse result.
     *
     * @return List of companies.
     */
    public ArrayList<Company> getCompanies(){
        // The getters return the lists themselves, so a caller's changes show up in later calls
        // and in getItems().
        return companies;
    }

    /**
     * Get contacts from parse result.
     *
     * @return List of contacts.
     */
    public ArrayList<Contact> getContacts(){
        return contacts;
    }

    /**
     * Get all entities from parse result.
     *
     * @return List of entities.
     */
    public ArrayList<BaseEntity> getItems(){
        // Contacts, projects and companies are mixed here. For example, a Contact followed by a
        // Company in the document gives [contact, company], while getContacts() holds only the
        // first.
        return items;
    }

    /**
     * Get last update date.
     *
     * @return last update date object.
     */
    public Date getLastUpdate(){
        // Null until parse() has read a numeric lastUpdate attribute on the items element.
        return lastUpdate;
    }

    /**
     * Get projects from parse result.
     *
     * @return List of projects.
     */
    public ArrayList<Project> getProjects(){
        return projects;
    }

    /**
     * Parse XML.
     *
     * @return false if the document could not be read to its end.
     */
    public boolean parse(){
        // Root of a tree of element paths. Each getChild below adds one path segment, and a
        // listener fires only for elements at exactly that path. For example, a Contact inside
        // Company/TeamMembers never triggers the items/Contact listeners.
        RootElement root = new RootElement(rootElementName);
        // The items start listener reads only its lastUpdate attribute; the entities inside it are
        // handled by the child paths registered below.
        Element itemsChild = root.getChild("items");
        itemsChild.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                String lastUpdateStr = attributes.getValue("lastUpdate");
                // The attribute holds seconds, and multiplying by a long gives milliseconds
                // without int overflow: "1400000000" becomes 1400000000000 ms. A missing or
                // non-numeric value, or one above Integer.MAX_VALUE, leaves lastUpdate null.
                try{
                    lastUpdate = new Date(Integer.parseInt(lastUpdateStr)*1000L);
                } catch(NumberFormatException ex){
                }
            }
        });

        // Contact directly under items. Its start listener makes a new entity, so no field from
        // the previous contact carries over.
        Element contact = itemsChild.getChild("Contact");
        contact.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentContact = new Contact();
            }
        });
        contact.setEndElementListener(new EndElementListener() {

            @Override
            public void end() {
                // The start listener of the same element always runs first, so currentContact is
                // non-null here. Only contacts that report valid are kept; an invalid one is
                // dropped together with any fields already set on it.
                if (currentContact.isValid()) {
                    getItems().add(currentContact);
                    getContacts().add(currentContact);
                }

                // Reset to null so that child listeners do nothing if they fire outside a Contact
                // element, since each one checks for null.
                currentContact = null;
            }
        });
        contact.getChild("Id").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                // Fields are applied only while the current contact reports valid. If isValid()
                // becomes false partway through, the remaining child elements of that contact are
                // ignored.
                if (currentContact != null && currentContact.isValid()) {
                    currentContact.setId(body.trim());
                }
            }
        });
        contact.getChild("ChangeDate").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentContact != null && currentContact.isValid()) {
                    try{
                        // Date(String) parses the text with the legacy Date.parse rules and throws
                        // IllegalArgumentException on text it cannot parse. The catch swallows
                        // that, leaving the change date unset.
                        currentContact.setLastChangeDate(new Date(body.trim()));
                    } catch(Exception ex){
                    }
                }
            }
        });

        Element contactName = contact.getChild("Name");
        contactName.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                // Name, JobPosition and Biography each set the shared language just before their
                // text arrives. A contact with several Name elements therefore adds each text
                // under its own lang value.
                currentLangAttr = attributes.getValue("lang");
            }
        });
        contactName.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentContact != null && currentContact.isValid()) {
                    currentContact.addName(currentLangAttr, body.trim());
                }
            }
        });

        Element contactJobPosition = contact.getChild("JobPosition");
        contactJobPosition.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentLangAttr = attributes.getValue("lang");
            }
        });
        contactJobPosition.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentContact != null && currentContact.isValid()) {
                    currentContact.addJobPosition(currentLangAttr, body.trim());
                }
            }
        });

        Element contactBiography = contact.getChild("Biography");
        contactBiography.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentLangAttr = attributes.getValue("lang");
            }
        });
        contactBiography.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentContact != null && currentContact.isValid()) {
                    currentContact.addBiography(currentLangAttr, body.trim());
                }
            }
        });

        // AvatarUrl and AvatarResPath are read with no lang attribute, so they use plain setters
        // rather than per-language add calls.
        contact.getChild("AvatarUrl").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentContact != null && currentContact.isValid()) {
                    currentContact.setAvatarUrl(body.trim());
                }
            }
        });

        contact.getChild("AvatarResPath").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentContact != null && currentContact.isValid()) {
                    currentContact.setAvatarResPath(body.trim());
                }
            }
        });

        // Project directly under items follows the same create, fill, validate and clear pattern
        // as Contact; its end listener adds the project to items and to projects.
        Element project = itemsChild.getChild("Project");
        project.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentProject = new Project();
            }
        });

        project.setEndElementListener(new EndElementListener() {

            @Override
            public void end() {
                // currentProject was created by the start listener of this same element. If it
                // reports invalid, it is discarded without being added to any list.
                if (currentProject.isValid()) {
                    getItems().add(currentProject);
                    getProjects().add(currentProject);
                }
                
                currentProject = null;
            }
        });

        project.getChild("Id").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentProject != null && currentProject.isValid()) {
                    currentProject.setId(body.trim());
                }
            }
        });
        project.getChild("ChangeDate").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentProject != null && currentProject.isValid()) {
                    try{
                        // Uses the same parsing rule as the contact change date: unparsable text
                        // is swallowed and the date stays unset.
                        currentProject.setLastChangeDate(new Date(body.trim()));
                    } catch(Exception ex){
                    }
                }
            }
        });

        // Project names are stored per language, using the lang value captured by this element's
        // start listener.
        Element projectName = project.getChild("Name");
        projectName.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentLangAttr = attributes.getValue("lang");
            }
        });
        projectName.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentProject != null && currentProject.isValid()) {
                    currentProject.addName(currentLangAttr, body.trim());
                }
            }
        });

        project.getChild("CompanyId").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentProject != null && currentProject.isValid()) {
                    currentProject.setCompanyId(body.trim());
                }
            }
        });

        // Reads only ClusterCode elements inside a ClusterCodes wrapper. Each one adds a code, so
        // three ClusterCode elements give three calls in document order.
        project.getChild("ClusterCodes").getChild("ClusterCode").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentProject != null && currentProject.isValid()) {
                    currentProject.addClusterCode(body.trim());
                }
            }
        });

        // Stores the manager's contact id as plain text; it is not looked up among the parsed
        // contacts here.
        project.getChild("ManagerContactId").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentProject != null && currentProject.isValid()) {
                    currentProject.setManagerContactId(body.trim());
                }
            }
        });

        // Annotation, InvestmentOpportunities and MarketDescription are each stored per language
        // through their add methods, keyed by the lang attribute of the same element.
        Element projectAnnotation = project.getChild("Annotation");
        projectAnnotation.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentLangAttr = attributes.getValue("lang");
            }
        });
        projectAnnotation.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentProject != null && currentProject.isValid()) {
                    currentProject.addAnnotation(currentLangAttr, body.trim());
                }
            }
        });

        Element projectInvestmentOpportunities = project.getChild("InvestmentOpportunities");
        projectInvestmentOpportunities.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentLangAttr = attributes.getValue("lang");
            }
        });
        projectInvestmentOpportunities.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentProject != null && currentProject.isValid()) {
                    currentProject.addInvestmentOpportunities(currentLangAttr, body.trim());
                }
            }
        });

        Element projectMarketDescription = project.getChild("MarketDescription");
        projectMarketDescription.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentLangAttr = attributes.getValue("lang");
            }
        });
        projectMarketDescription.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentProject != null && currentProject.isValid()) {
                    currentProject.addMarketDescription(currentLangAttr, body.trim());
                }
            }
        });

        Element projectSlidesharePresentationUrl = project.getChild("SlidesharePresentationUrl");
        projectSlidesharePresentationUrl.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentLangAttr = attributes.getValue("lang");
            }
        });
        projectSlidesharePresentationUrl.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentProject != null && currentProject.isValid()) {
                    currentProject.addSlidesharePresentationUrl(currentLangAttr, body.trim());
                }
            }
        });

        // This element name ends in _res and is stored as a per-language resource path, separately
        // from the SlidesharePresentationUrl element above.
        Element projectSlidesharePresentationResPath = project.getChild("SlidesharePresentationUrl_res");
        projectSlidesharePresentationResPath.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentLangAttr = attributes.getValue("lang");
            }
        });
        projectSlidesharePresentationResPath.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentProject != null && currentProject.isValid()) {
                    currentProject.addSlidesharePresentationResPath(currentLangAttr, body.trim());
                }
            }
        });

        // GrantSum, InvestmentsSum and FinancingNeedsSum are passed on as trimmed text, with no
        // numeric conversion in this class.
        Element projectGrantSum = project.getChild("GrantSum");
        projectGrantSum.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentLangAttr = attributes.getValue("lang");
            }
        });
        projectGrantSum.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentProject != null && currentProject.isValid()) {
                    currentProject.setGrantSum(body.trim());
                }
            }
        });

        Element projectInvestmentsSum = project.getChild("InvestmentsSum");
        projectInvestmentsSum.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentLangAttr = attributes.getValue("lang");
            }
        });
        projectInvestmentsSum.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentProject != null && currentProject.isValid()) {
                    currentProject.setInvestmentsSum(body.trim());
                }
            }
        });

        Element projectFinancingNeedsSum = project.getChild("FinancingNeedsSum");
        projectFinancingNeedsSum.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentLangAttr = attributes.getValue("lang");
            }
        });
        projectFinancingNeedsSum.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentProject != null && currentProject.isValid()) {
                    currentProject.setFinancingNeedsSum(body.trim());
                }
            }
        });

        Element projectGrantReceived = project.getChild("GrantReceived");
        projectGrantReceived.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentLangAttr = attributes.getValue("lang");
            }
        });
        projectGrantReceived.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentProject != null && currentProject.isValid()) {
                    // Boolean.parseBoolean returns true only for "true" in any letter case.
                    // Anything else, including "yes", "1" or an empty body, gives false.
                    currentProject.setGrantReceived(Boolean.parseBoolean(body.trim()));
                }
            }
        });

        // Company directly under items follows the same pattern as Contact and Project, and also
        // owns the two nested address elements below.
        Element company = itemsChild.getChild("Company");
        company.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentCompany = new Company();
            }
        });

        company.setEndElementListener(new EndElementListener() {

            @Override
            public void end() {
                // currentCompany was created by this element's start listener. A company that
                // reports invalid is discarded here, even if its addresses were built.
                if (currentCompany.isValid()) {
                    getItems().add(currentCompany);
                    getCompanies().add(currentCompany);
                }

                currentCompany = null;
            }
        });

        company.getChild("Id").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentCompany != null && currentCompany.isValid()) {
                    currentCompany.setId(body.trim());
                }
            }
        });
        company.getChild("ChangeDate").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentCompany != null && currentCompany.isValid()) {
                    try{
                        currentCompany.setLastChangeDate(new Date(body.trim()));
                    } catch(Exception ex){
                    }
                }
            }
        });

        Element companyName = company.getChild("Name");
        companyName.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentLangAttr = attributes.getValue("lang");
            }
        });
        companyName.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentCompany != null && currentCompany.isValid()) {
                    currentCompany.addName(currentLangAttr, body.trim());
                }
            }
        });

        // ShortName is stored per language, like Name, using the lang value captured by its own
        // start listener.
        Element companyShortName = company.getChild("ShortName");
        companyShortName.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentLangAttr = attributes.getValue("lang");
            }
        });
        companyShortName.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentCompany != null && currentCompany.isValid()) {
                    currentCompany.addShortName(currentLangAttr, body.trim());
                }
            }
        });

        // Each ActualAddress start replaces currentAddress with a new Address, which its
        // PostalCode, Country, City and AddressLine children then fill. The end listener attaches
        // it only if the company still reports valid.
        Element actualAddress = company.getChild("ActualAddress");
        actualAddress.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentAddress = new Address();
            }
        });

        actualAddress.setEndElementListener(new EndElementListener() {

            @Override
            public void end() {
                if (currentCompany != null && currentCompany.isValid()) {
                    currentCompany.setActualAddress(currentAddress);
                }
            }
        });

        actualAddress.getChild("PostalCode").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                // No null check is needed because this path exists only inside ActualAddress,
                // whose start listener has already created currentAddress.
                currentAddress.setPostalCode(body.trim());
            }
        });

        Element actualAddressCountry = actualAddress.getChild("Country");
        actualAddressCountry.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentLangAttr = attributes.getValue("lang");
            }
        });
        actualAddressCountry.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                // Country, City and AddressLine are per-language; each one's start listener sets
                // the language that this add call uses.
                currentAddress.addCountry(currentLangAttr, body.trim());
            }
        });

        Element actualAddressCity = actualAddress.getChild("City");
        actualAddressCity.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentLangAttr = attributes.getValue("lang");
            }
        });
        actualAddressCity.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                currentAddress.addCity(currentLangAttr, body.trim());
            }
        });

        Element actualAddressLine = actualAddress.getChild("AddressLine");
        actualAddressLine.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentLangAttr = attributes.getValue("lang");
            }
        });
        actualAddressLine.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                currentAddress.addAddressLine(currentLangAttr, body.trim());
            }
        });

        // Mirrors ActualAddress but sets the legal address. Because it creates its own Address at
        // start, the two addresses never share an object.
        Element legalAddress = company.getChild("LegalAddress");
        legalAddress.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentAddress = new Address();
            }
        });

        legalAddress.setEndElementListener(new EndElementListener() {

            @Override
            public void end() {
                if (currentCompany != null && currentCompany.isValid()) {
                    currentCompany.setLegalAddress(currentAddress);
                }
            }
        });

        legalAddress.getChild("PostalCode").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                // currentAddress is non-null here because the LegalAddress start listener has just
                // created it.
                currentAddress.setPostalCode(body.trim());
            }
        });

        Element legalAddressCountry = legalAddress.getChild("Country");
        legalAddressCountry.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentLangAttr = attributes.getValue("lang");
            }
        });
        legalAddressCountry.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                currentAddress.addCountry(currentLangAttr, body.trim());
            }
        });

        Element legalAddressCity = legalAddress.getChild("City");
        legalAddressCity.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentLangAttr = attributes.getValue("lang");
            }
        });
        legalAddressCity.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                currentAddress.addCity(currentLangAttr, body.trim());
            }
        });

        Element legalAddressLine = legalAddress.getChild("AddressLine");
        legalAddressLine.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentLangAttr = attributes.getValue("lang");
            }
        });
        legalAddressLine.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                currentAddress.addAddressLine(currentLangAttr, body.trim());
            }
        });

        // Website and Email are applied without the isValid check used for most company fields, so
        // they are set even on a company that is later dropped. currentCompany is non-null here
        // because the Company start listener has run.
        company.getChild("Website").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                currentCompany.setWebSite(body.trim());
            }
        });

        company.getChild("Email").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                currentCompany.seteMail(body.trim());
            }
        });
        
        Element companyDescription = company.getChild("Description");
        companyDescription.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentLangAttr = attributes.getValue("lang");
            }
        });
        companyDescription.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentCompany != null && currentCompany.isValid()) {
                    currentCompany.addDescription(currentLangAttr, body.trim());
                }
            }
        });

        // The element names Logo_url and LogoUrl_res differ in form and must match the XML
        // exactly. Each stores its text per language.
        Element companyLogoUrl = company.getChild("Logo_url");
        companyLogoUrl.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentLangAttr = attributes.getValue("lang");
            }
        });
        companyLogoUrl.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentCompany != null && currentCompany.isValid()) {
                    currentCompany.addLogoUrl(currentLangAttr, body.trim());
                }
            }
        });

        Element companyLogoRes = company.getChild("LogoUrl_res");
        companyLogoRes.setStartElementListener(new StartElementListener() {

            @Override
            public void start(Attributes attributes) {
                currentLangAttr = attributes.getValue("lang");
            }
        });
        companyLogoRes.setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                if (currentCompany != null && currentCompany.isValid()) {
                    currentCompany.addLogoResPath(currentLangAttr, body.trim());
                }
            }
        });

        // Each Investors/Investor/InvestorId text adds one investor id. The wrapper elements
        // themselves have no listeners.
        Element companyInvestors = company.getChild("Investors");
        Element companyInvestorIds = companyInvestors.getChild("Investor");
        companyInvestorIds.getChild("InvestorId").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                currentCompany.addInvestorId(body.trim());
            }
        });

        // Team member ids are read from InvestorId elements inside TeamMembers/Contact. This
        // Contact path is separate from items/Contact, so it never creates a Contact entity.
        Element companyTeamMembers = company.getChild("TeamMembers");
        Element companyTeamMembersContact = companyTeamMembers.getChild("Contact");
        companyTeamMembersContact.getChild("InvestorId").setEndTextElementListener(new EndTextElementListener() {

            @Override
            public void end(String body) {
                currentCompany.addTeamMemberId(body.trim());
            }
        });

        try{
            // Any exception from the stream, a malformed document or a listener ends the parse
            // here. Entities finished before that point stay in the lists, and parse returns
            // false.
            SAXParserFactory factory = SAXParserFactory.newInstance();
            // android.sax matches elements by namespace URI and local name, which the SAX reader
            // reports when namespace awareness is turned on.
            factory.setNamespaceAware(true);
            XMLReader reader = factory.newSAXParser().getXMLReader();
            // The content handler built from root sends SAX events to the listeners registered
            // above.
            reader.setContentHandler(root.getContentHandler());
            // Runs synchronously: every listener has fired by the time it returns, so the getters
            // are ready afterwards.
            reader.parse(new InputSource(source));
        } catch(Exception ex){
            // The caller sees only the false result; the exception itself is logged under the
            // DataParser tag.
            Log.e("DataParser", "parse failed", ex);
            return false;
        }
        // True means the reader reached the end of the document. Entities that reported invalid
        // are still absent from the lists.
        return true;
    }
}
