/*
 * Tests the catalogue plugin under Robolectric, launching it from the example catalogue widget or
 * from a copy whose XML text widget(pairs) has edited. The tests then read names from the list,
 * pixel colours from thumbnails and filter rows, and rows back from SqlAdapter. A second launch in
 * the same test finds what the first one saved: the chosen language, the cache files under
 * Statics.cachePath and downloaded thumbnails, which is how the persistence tests work. The cache
 * DAOs and the entity getters are also called directly, without the UI.
 */
package com.drasalix.romanblack.SkCataloguePlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalix.romanblack.SkCataloguePlugin.data.DAO.AdapterDAO;
import com.drasalix.romanblack.SkCataloguePlugin.data.DAO.DatabaseColumnsDAO;
import com.drasalix.romanblack.SkCataloguePlugin.data.DAO.DesignerDAO;
import com.drasalix.romanblack.SkCataloguePlugin.data.DAO.FiltresDAO;
import com.drasalix.romanblack.SkCataloguePlugin.data.DAO.LastUpdateDAO;
import com.drasalix.romanblack.SkCataloguePlugin.data.Statics;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.Address;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.Company;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.Contact;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.Project;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.content.ContentClass;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterDesigner;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterMenu;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterSubMenuContent;
import com.drasalix.romanblack.SkCataloguePlugin.database.SqlAdapter;
import com.peldelin.sdk.android.Widget;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;

import stubs.Host;

/**
 * Native graphics mode makes Robolectric draw real pixels, which thumbnail needs to read a
 * bitmap's colour.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class CataloguePluginTest {

    /**
     * The six names in the order the list shows them in English, which here is alphabetical.
     */
    private static final List<String> ENGLISH = Arrays.asList("Acme Robotics", "Ivan Petrov", "Jane Smith",
            "Nordic Labs", "Solar Roof", "Water Filter");
    private final Host host = new Host();
    private CataloguePlugin plugin;

    @Before
    public void start() throws Exception {
        host.startServers("catalogue");
    }

    @After
    public void stop() {
        host.stopServers();
    }

    private CataloguePlugin open(Widget widget) {
        plugin = host.launch(CataloguePlugin.class, widget);
        return plugin;
    }

    /** @return the example widget with each text of the pairs replaced by the one after it */
    private Widget widget(String... pairs) throws Exception {
        // Each pair is applied in turn with String.replace, so every occurrence changes and a
        // later pair sees the earlier result; an empty replacement deletes the text, and an odd
        // count of arguments throws.
        String xml = Host.widget("catalogue", null).getPluginXmlData();
        for (int i = 0; i < pairs.length; i += 2) {
            xml = xml.replace(pairs[i], pairs[i + 1]);
        }
        return new Widget(1, 1, null, xml);
    }

    private ListView list() {
        return (ListView) plugin.findViewById(R.id.catalogue_list);
    }

    /** @return the names the list shows, once it has been laid out */
    private List<String> names() {
        // Running the main looper for 100 ms lets the ListView lay out its rows before their text
        // is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        return Host.visibleText(list());
    }

    private View barButton(String text) {
        ArrayList<View> views = new ArrayList<View>();
        // Matches a button by its text or its content description; the first match is taken and
        // none throws.
        plugin.getTopBar().findViewsWithText(views, text, View.FIND_VIEWS_WITH_TEXT | View.FIND_VIEWS_WITH_CONTENT_DESCRIPTION);
        return views.get(0);
    }

    /** @return the colour at the middle of the thumbnail of the row with that name */
    private int thumbnail(String name) {
        // Only rows the ListView has laid out are searched; a name not on screen ends in an
        // AssertionError carrying that name.
        for (int i = 0; i < list().getChildCount(); i++) {
            View row = list().getChildAt(i);
            if (((TextView) row.findViewById(R.id.catalogue_item_name)).getText().toString().equals(name)) {
                android.graphics.Bitmap bitmap = ((BitmapDrawable) ((ImageView) row.findViewById(R.id.catalogue_item_image)).getDrawable()).getBitmap();
                // The centre pixel is enough to tell a downloaded image from the placeholder by
                // colour.
                return bitmap.getPixel(bitmap.getWidth() / 2, bitmap.getHeight() / 2);
            }
        }
        throw new AssertionError(name);
    }

    private HashMap<String, String> row(String id) {
        SqlAdapter.cmd = null;
        // Reads every row of the plugin's table and returns the one whose id column equals id, or
        // fails with that id.
        for (HashMap<String, String> row : SqlAdapter.select(plugin)) {
            if (row.get(Statics.DATABESE_ID).equals(id)) {
                return row;
            }
        }
        throw new AssertionError(id);
    }

    @Test
    public void parsesTheCatalogueAndListsItByName() throws Exception {
        open(Host.widget("catalogue", "Startups"));
        assertTrue(Host.visibleText(plugin.getTopBar()).contains("Startups"));
        assertEquals(ENGLISH, names());
    }

    @Test
    public void chosenLanguageRenamesTheListAndIsKeptAcrossStarts() throws Exception {
        open(Host.widget("catalogue", null));
        // One tap switches to Russian; the list re-sorts by the Russian names, and the choice
        // survives a new launch with RU shown in the bar until a second tap switches back.
        barButton("Language").performClick();
        List<String> russian = Arrays.asList("Акме Роботикс", "Водяной фильтр", "Джейн Смит", "Иван Петров",
                "Нордик Лабс", "Солнечная крыша");
        assertEquals(russian, names());
        open(Host.widget("catalogue", null));
        assertEquals(russian, names());
        assertTrue(Host.visibleText(plugin.getTopBar()).contains("RU"));
        barButton("Language").performClick();
        assertEquals(ENGLISH, names());
    }

    @Test
    public void aNameMissingInTheChosenLanguageFallsBackToEnglish() throws Exception {
        // Deleting one item's Russian name makes that item show its English name while Russian is
        // chosen.
        open(widget("<Name lang=\"ru\">Иван Петров</Name>", ""));
        barButton("Language").performClick();
        assertTrue(names().toString(), names().contains("Ivan Petrov"));
    }

    @Test
    public void filterPanelSlidesAndSelectedValuesNarrowTheList() throws Exception {
        open(Host.widget("catalogue", null));
        // Margins are in pixels, so the 200 dp panel width is scaled by density and compared
        // within 1 pixel.
        float density = plugin.getResources().getDisplayMetrics().density;
        ViewGroup filter = (ViewGroup) plugin.findViewById(R.id.catalogue_filter);
        // Closed, the filter panel sits 200 dp off the left edge; Filter slides it to 0 and pushes
        // the list 200 dp right, and a second tap reverses both.
        assertEquals(-200 * density, ((FrameLayout.LayoutParams) filter.getLayoutParams()).leftMargin, 1);
        barButton("Filter").performClick();
        host.settle();
        assertEquals(0, ((FrameLayout.LayoutParams) filter.getLayoutParams()).leftMargin);
        assertEquals(200 * density, ((FrameLayout.LayoutParams) list().getLayoutParams()).leftMargin, 1);

        // The second child of the panel is the ListView of filter values; its positions 1 and 2
        // are Contact and Company, under the Type heading.
        ListView values = (ListView) filter.getChildAt(1);
        assertEquals(Arrays.asList("Type", "Contact", "Project", "Company"), Host.visibleText(filter));
        // Selecting Company keeps only the companies; the selected row turns blue and bold while
        // unselected rows stay white.
        values.performItemClick(null, 2, 0);
        assertEquals(Arrays.asList("Acme Robotics", "Nordic Labs"), names());
        View company = values.getChildAt(2);
        assertEquals(0xFF1E88E5, ((ColorDrawable) company.findViewById(R.id.submenu_item_background).getBackground()).getColor());
        assertEquals(Typeface.BOLD, ((TextView) company.findViewById(R.id.submenu_item_text)).getTypeface().getStyle());
        assertEquals(0xFFFFFFFF, ((ColorDrawable) values.getChildAt(0).findViewById(R.id.submenu_item_background).getBackground()).getColor());

        // Selected values add up: Contact plus Company shows four items, and deselecting both
        // shows every item again.
        values.performItemClick(null, 1, 0);
        assertEquals(Arrays.asList("Acme Robotics", "Nordic Labs", "Solar Roof", "Water Filter"), names());
        values.performItemClick(null, 2, 0);
        values.performItemClick(null, 1, 0);
        assertEquals(ENGLISH, names());

        barButton("Filter").performClick();
        host.settle();
        assertEquals(-200 * density, ((FrameLayout.LayoutParams) filter.getLayoutParams()).leftMargin, 1);
        assertEquals(0, ((FrameLayout.LayoutParams) list().getLayoutParams()).leftMargin);
    }

    @Test
    public void thumbnailsAreDownloadedOnceAndTheirLocalPathWrittenBack() throws Exception {
        open(Host.widget("catalogue", null));
        host.settle();
        // Each downloaded image gives its own centre colour; two items share 0xFFB0BEC5, the same
        // colour the next test expects when an image cannot be fetched.
        assertEquals(0xFFFB8C00, thumbnail("Jane Smith"));
        assertEquals(0xFF43A047, thumbnail("Acme Robotics"));
        assertEquals(0xFFB0BEC5, thumbnail("Solar Roof"));
        assertEquals(0xFFB0BEC5, thumbnail("Nordic Labs"));
        // The image is fetched once, saved to a local file, and that local path replaces the
        // item's ImagePath in the database.
        assertEquals(1, host.files.requests.stream().filter("/jane.png"::equals).count());
        String local = row("c1").get("ImageLocalPath");
        assertTrue(local, new File(local).isFile());
        assertEquals(local, row("c1").get("ImagePath"));

        open(Host.widget("catalogue", null));
        host.settle();
        assertEquals(0xFFFB8C00, thumbnail("Jane Smith"));
        // After the second launch the file server has still seen only 3 requests, so the saved
        // files are reused rather than downloaded again.
        assertEquals(3, host.files.requests.size());
    }

    @Test
    public void anAssetThumbnailNeedsNoDownloadAndAFailedOneKeepsThePlaceholder() throws Exception {
        // One avatar path becomes a bundled asset name and one URL is pointed at a file the server
        // lacks.
        open(widget("<AvatarResPath>jane.png", "<AvatarResPath>grid_placeholder.png", "/ivan.png", "/missing.png"));
        host.settle();
        // The asset is never requested; the missing file is requested, keeps the placeholder
        // colour, and its ImagePath is written back as an empty string.
        assertFalse(host.files.requests.contains("/jane.png"));
        assertTrue(host.files.requests.contains("/missing.png"));
        assertEquals(0xFFB0BEC5, thumbnail("Jane Smith"));
        assertEquals(0xFFB0BEC5, thumbnail("Ivan Petrov"));
        assertEquals("", row("c2").get("ImagePath"));
    }

    @Test
    public void anUnchangedLastUpdateReusesTheCachesAndANewOneRebuildsThem() throws Exception {
        open(Host.widget("catalogue", null));
        // The first launch leaves five files in the cache directory.
        assertEquals(5, new File(Statics.cachePath).list().length);

        // Renaming an item while keeping the same lastUpdate still shows the old name, because the
        // caches are reused.
        open(widget("Jane Smith", "Jane Doe"));
        assertTrue(names().contains("Jane Smith"));

        // A new lastUpdate rebuilds the caches, so the new name appears; the stored time is the
        // attribute in seconds times 1000, 1700000600 becoming 1700000600000 ms.
        open(widget("Jane Smith", "Jane Doe", "1700000000", "1700000600"));
        assertTrue(names().contains("Jane Doe"));
        assertFalse(names().contains("Jane Smith"));
        assertEquals(1700000600000L, new LastUpdateDAO(Statics.cachePath).getLastUpdate().getTime());
    }

    @Test
    public void aCatalogueWithoutALastUpdateIsStillListed() throws Exception {
        // With the lastUpdate attribute removed, the catalogue is still parsed and listed in full.
        open(widget(" lastUpdate=\"1700000000\"", ""));
        assertEquals(ENGLISH, names());
    }

    @Test
    public void anItemWithoutANameIsStillListed() throws Exception {
        // With both of its names removed, the item still takes a row, so the list keeps all 6.
        open(widget("<Name lang=\"en\">Ivan Petrov</Name>", "", "<Name lang=\"ru\">Иван Петров</Name>", ""));
        assertEquals(6, list().getCount());
    }

    @Test
    public void aCatalogueThatFailsToParseIsNotCachedUnderItsLastUpdate() throws Exception {
        // A broken closing tag makes parsing fail and drops that item; reopening the intact
        // catalogue with the same lastUpdate lists everything, so the failed parse left nothing
        // cached under that lastUpdate.
        open(widget("Nordic Labs</Name>", "Nordic Labs</Nam>"));
        assertFalse(names().contains("Nordic Labs"));
        open(Host.widget("catalogue", null));
        assertEquals(ENGLISH, names());
    }

    @Test
    public void eachCacheKeepsWhatWasSavedInItLast() throws Exception {
        // Each DAO writes into a fresh temp directory, and a second save must replace the first,
        // not add to it.
        String dir = Files.createTempDirectory("catalogue").toString();
        AdapterDAO adapter = new AdapterDAO(dir);
        adapter.setAdapter(new ContentClass("a"));
        adapter.setAdapter(new ContentClass("b"));
        assertEquals("b", adapter.getAdapter().tableName);
        DatabaseColumnsDAO columns = new DatabaseColumnsDAO(dir);
        columns.setColumns(new ContentClass("a"));
        columns.setColumns(new ContentClass("b"));
        assertEquals("b", columns.getColumns().tableName);
        FiltresDAO filtres = new FiltresDAO(dir);
        filtres.setFiltres(new FilterMenu());
        FilterMenu menu = new FilterMenu();
        menu.subMenus.add(new FilterSubMenuContent("Type", "Type"));
        filtres.setFiltres(menu);
        assertEquals(1, filtres.getFiltres().subMenus.size());
        DesignerDAO designers = new DesignerDAO(dir);
        designers.setDesigner(new FilterDesigner());
        FilterDesigner designer = new FilterDesigner();
        designer.subMenu.cellNormal.color = 0xFF000000;
        designers.setDesigner(designer);
        assertEquals(0xFF000000, designers.getDesigner().subMenu.cellNormal.color);
        LastUpdateDAO lastUpdate = new LastUpdateDAO(dir);
        lastUpdate.setLastUpdate(new Date(1000));
        lastUpdate.setLastUpdate(new Date(2000));
        assertEquals(2000, lastUpdate.getLastUpdate().getTime());
    }

    @Test
    public void aTextGivenInNoLanguageIsNone() {
        // Entities built without any language data return null from their text getters; only the
        // logo URL comes back as an empty string.
        Company company = new Company();
        Contact contact = new Contact();
        Project project = new Project();
        Address address = company.getActualAddress();
        assertNull(company.getDescription());
        assertNull(company.getShortName());
        assertNull(company.getLogoResPath());
        assertEquals("", company.getLogoUrl());
        assertNull(address.getCity());
        assertNull(address.getCountry());
        assertNull(address.getAddressLine());
        assertNull(contact.getBiography());
        assertNull(contact.getJobPosition());
        assertNull(project.getAnnotation());
        assertNull(project.getInvestmentOpportunities());
        assertNull(project.getMarketDescription());
        assertNull(project.getSlidesharePresentationResPath());
        assertNull(project.getSlidesharePresentationUrl());
    }
}
