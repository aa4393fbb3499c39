/*
 * Runs the catalogue screen. create reads the widget from the intent, calls loadContent to rebuild
 * or reuse the cached table, then builds the list, one filter list per filter submenu, and top-bar
 * buttons for the panel and the language. SqlAdapter's static fields carry the shared query state:
 * content holds the table's columns, cmd holds orFilter, and orderBy holds the current title
 * column. Filter clicks toggle an item's column/value pair in orFilter and requery; the language
 * button cycles through the title columns, saves the choice and requeries. loadContent must run
 * before the panel and list are built, since it sets filtres, designer, listContent and
 * SqlAdapter.content.
 */
package com.drasalix.romanblack.SkCataloguePlugin;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.drasalix.romanblack.SkCataloguePlugin.adapters.ContentAdapter;
import com.drasalix.romanblack.SkCataloguePlugin.adapters.SubFilterAdapter;
import com.drasalix.romanblack.SkCataloguePlugin.data.DAO.AdapterDAO;
import com.drasalix.romanblack.SkCataloguePlugin.data.DAO.DatabaseColumnsDAO;
import com.drasalix.romanblack.SkCataloguePlugin.data.DAO.DesignerDAO;
import com.drasalix.romanblack.SkCataloguePlugin.data.DAO.FiltresDAO;
import com.drasalix.romanblack.SkCataloguePlugin.data.DAO.LastUpdateDAO;
import com.drasalix.romanblack.SkCataloguePlugin.data.DAO.UserSettingsDAO;
import com.drasalix.romanblack.SkCataloguePlugin.data.Statics;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.BaseEntity;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.Company;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.Contact;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.DatabaseCmdClass;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.DublicatedKeysHashMap;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.UserSettings;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.content.ContentClass;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterDesigner;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterMenu;
import com.drasalix.romanblack.SkCataloguePlugin.data.entities.filter.FilterSubMenuContent;
import com.drasalix.romanblack.SkCataloguePlugin.database.SqlAdapter;
import com.drasalix.romanblack.SkCataloguePlugin.utils.CommonAnimator;
import com.drasalix.romanblack.SkCataloguePlugin.utils.DataParser;
import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;
import com.peldelin.sdk.android.Widget;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;

/**
 * Main Activity of the catalogue plugin: the companies, contacts and projects of the widget's
 * catalogue XML, listed by name in the chosen language, with a filter side panel.
 */
public class CataloguePlugin extends AppBuilderModuleMainAppCompat {

    /**
     * Language code read from user settings; the list's title column is ContentAdapter.TITLE plus
     * this code.
     */
    private String lang;
    private ContentClass listContent;
    private FilterMenu filtres;
    private FilterDesigner designer;
    /**
     * Column/value pairs of the selected filter items; handed to SqlAdapter.cmd in create and
     * changed by the filter lists.
     */
    private final DublicatedKeysHashMap orFilter = new DublicatedKeysHashMap();
    private ContentAdapter adapter;
    private View filterView;
    private View gridView;
    private TextView langButton;
    private boolean filterShown = false;

    @Override
    public void create() {
        // The widget comes as the serializable intent extra "Widget".
        Widget widget = (Widget) getIntent().getSerializableExtra("Widget");
        setContentView(R.layout.catalogue_main);
        // An empty widget title falls back to the catalogue_title string.
        setTopBarTitle(TextUtils.isEmpty(widget.getTitle()) ? getString(R.string.catalogue_title) : widget.getTitle());
        lang = new UserSettingsDAO(this).getSettings().lang;
        // Sets filtres, designer, listContent and SqlAdapter.content, which everything below
        // reads.
        loadContent(widget);

        gridView = findViewById(R.id.catalogue_list);
        filterView = findViewById(R.id.catalogue_filter);
        adapter = new ContentAdapter(this);
        ((ListView) gridView).setAdapter(adapter);
        // One bold title and one list per filter submenu; after a rebuild that is just the type
        // filter.
        for (FilterSubMenuContent subMenu : filtres.subMenus) {
            addFilter((LinearLayout) filterView, subMenu);
        }
        setTopBarLeftButtonTextAndColor(getString(R.string.catalogue_filter), Color.BLACK, true, new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                slideFilter();
            }
        });
        langButton = new TextView(this);
        langButton.setTextColor(Color.BLACK);
        langButton.setGravity(Gravity.CENTER_VERTICAL);
        langButton.setPadding(24, 0, 24, 0);
        langButton.setText(lang.toUpperCase());
        setTopBarRightButton(langButton, getString(R.string.catalogue_language), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                nextLanguage();
            }
        });
        // The command starts with an empty map, the shared orFilter and two nulls.
        SqlAdapter.cmd = new DatabaseCmdClass(new HashMap<String, String>(), orFilter, null, null);
        showList();
    }

    /**
     * Parses the catalogue. When its last-update date is the cached one, the cached content,
     * filters and design and the database table stay; otherwise they are made anew. A catalogue
     * that fails to parse is never taken for the cached one.
     */
    private void loadContent(Widget widget) {
        // One cache directory per widget id, so widgets keep separate caches.
        Statics.cachePath = getCacheDir().getAbsolutePath() + File.separator + "catalogue_" + widget.getWidgetId();
        DataParser parser = new DataParser(new ByteArrayInputStream(widget.getPluginXmlData().getBytes(StandardCharsets.UTF_8)));
        // A failed parse leaves lastUpdate null, which forces a rebuild below.
        boolean parsed = parser.parse();
        LastUpdateDAO lastUpdateDAO = new LastUpdateDAO(Statics.cachePath);
        AdapterDAO adapterDAO = new AdapterDAO(Statics.cachePath);
        DatabaseColumnsDAO columnsDAO = new DatabaseColumnsDAO(Statics.cachePath);
        DesignerDAO designerDAO = new DesignerDAO(Statics.cachePath);
        FiltresDAO filtresDAO = new FiltresDAO(Statics.cachePath);
        ContentClass columns = columnsDAO.getColumns();
        listContent = adapterDAO.getAdapter();
        designer = designerDAO.getDesigner();
        filtres = filtresDAO.getFiltres();
        Date lastUpdate = parsed ? parser.getLastUpdate() : null;
        // A rebuild happens when the parse failed, the date differs from the cached one, or any
        // cached piece is missing: same date but no cached filters still rebuilds everything.
        if (lastUpdate == null || !lastUpdate.equals(lastUpdateDAO.getLastUpdate())
                || columns == null || listContent == null || designer == null || filtres == null) {
            // the old caches are cleared; the DAOs below write them anew
            for (File file : new File(Statics.cachePath).listFiles()) {
                file.delete();
            }
            // The table is named by a fixed prefix plus the widget id.
            columns = new ContentClass(Statics.TABLENAME_START_NAME + widget.getWidgetId());
            listContent = new ContentClass(columns.tableName);
            // Titles are stored for English and Russian, each in its own TITLE + code column.
            String[] langs = {BaseEntity.LANG_EN, BaseEntity.LANG_RU};
            columns.columns.add(Statics.DATABESE_ID);
            columns.columns.add(ContentAdapter.TYPE);
            for (String lang : langs) {
                listContent.columns.add(ContentAdapter.TITLE + lang);
            }
            // Column order: id, type, the title columns, then image path, local path and URL;
            // listContent keeps only the title columns, which nextLanguage cycles through.
            columns.columns.addAll(listContent.columns);
            columns.columns.add(ContentAdapter.IMAGE_PATH);
            columns.columns.add(ContentAdapter.IMAGE_LOCAL_PATH);
            columns.columns.add(ContentAdapter.IMAGE_URL);
            // The type filter works on the TYPE column.
            FilterSubMenuContent types = new FilterSubMenuContent(getString(R.string.catalogue_filter_type), ContentAdapter.TYPE);
            ArrayList<String> typeNames = new ArrayList<String>();
            ArrayList<HashMap<String, String>> rows = new ArrayList<HashMap<String, String>>();
            for (BaseEntity item : parser.getItems()) {
                HashMap<String, String> row = new HashMap<String, String>();
                // The type is the entity's simple class name, such as Contact or Company.
                String type = item.getClass().getSimpleName();
                row.put(Statics.DATABESE_ID, item.getId());
                row.put(ContentAdapter.TYPE, type);
                for (String lang : langs) {
                    row.put(ContentAdapter.TITLE + lang, item.getName(lang));
                }
                // Contacts give their avatar, companies their logo; other entities get no image
                // values.
                if (item instanceof Contact) {
                    row.put(ContentAdapter.IMAGE_PATH, ((Contact) item).getAvatarResPath());
                    row.put(ContentAdapter.IMAGE_URL, ((Contact) item).getAvatarUrl());
                } else if (item instanceof Company) {
                    // a company without a logo gets no path or URL, so its row keeps the placeholder
                    row.put(ContentAdapter.IMAGE_PATH, ((Company) item).getLogoResPath());
                    row.put(ContentAdapter.IMAGE_URL, ((Company) item).getLogoUrl());
                }
                rows.add(row);
                // Each type enters the filter once, in order of first appearance.
                if (!typeNames.contains(type)) {
                    typeNames.add(type);
                    types.content.add(new FilterSubMenuContent.Item(type));
                }
            }
            // A fresh filter menu holds only the type submenu, with a default designer.
            filtres = new FilterMenu();
            filtres.subMenus.add(types);
            designer = new FilterDesigner();
            // Content is set before fill so the rows go into the new table and columns.
            SqlAdapter.content = columns;
            SqlAdapter.fill(this, rows);

            columnsDAO.setColumns(columns);
            adapterDAO.setAdapter(listContent);
            filtresDAO.setFiltres(filtres);
            designerDAO.setDesigner(designer);
            // The date is saved along with the other caches, so the next start with the same
            // catalogue can reuse them.
            lastUpdateDAO.setLastUpdate(lastUpdate);
        }
        // Set on both paths so later selects use this table's columns.
        SqlAdapter.content = columns;
    }

    /**
     * Adds a submenu's bold title and a list of its values to the panel; tapping a value toggles
     * it and requeries.
     */
    private void addFilter(LinearLayout panel, final FilterSubMenuContent subMenu) {
        TextView title = new TextView(this);
        title.setText(subMenu.title);
        title.setTypeface(null, Typeface.BOLD);
        title.setPadding(24, 24, 24, 12);
        panel.addView(title);
        ListView values = new ListView(this);
        // The adapter gets the current language, the designer's submenu settings and the tablet
        // flag.
        values.setAdapter(new SubFilterAdapter(this, subMenu, lang, designer.subMenu, Statics.tabletMode));
        values.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The position indexes subMenu.content, the list the adapter was built from.
                FilterSubMenuContent.Item item = subMenu.content.get(position);
                item.selected = !item.selected;
                if (item.selected) {
                    // Selecting adds the item's column/value pair to orFilter; deselecting removes
                    // that pair.
                    orFilter.put(subMenu.column, item.name);
                } else {
                    orFilter.remove(subMenu.column, item.name);
                }
                ((BaseAdapter) parent.getAdapter()).notifyDataSetChanged();
                showList();
            }
        });
        // Height 0 with weight 1 makes the value lists share the panel's remaining height equally.
        panel.addView(values, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
    }

    /**
     * Slides the filter panel in from the left, pushing the list aside, or back out.
     */
    private void slideFilter() {
        float density = getResources().getDisplayMetrics().density;
        // The layout width in pixels is turned into dp: 600 px at density 2 gives 300.
        int width = Math.round(filterView.getLayoutParams().width / density);
        // When closing, the panel's offsets run 0 to -width and the list's width to 0; opening
        // swaps each pair.
        CommonAnimator animator = filterShown
                ? new CommonAnimator(filterView, gridView, density, 0, -width, width, 0)
                : new CommonAnimator(filterView, gridView, density, -width, 0, 0, width);
        animator.setDuration(300);
        // The flag flips when the animation starts, so a second tap during the 300 ms slides back.
        filterShown = !filterShown;
        gridView.startAnimation(animator);
    }

    private void nextLanguage() {
        // Moves to the next title column and wraps: with EN then RU, en goes to ru and ru back to
        // en; an unknown code gives index -1 and so the first column.
        int next = (listContent.columns.indexOf(ContentAdapter.TITLE + lang) + 1) % listContent.columns.size();
        UserSettings settings = new UserSettings();
        // Stripping the TITLE prefix leaves the language code.
        settings.lang = listContent.columns.get(next).substring(ContentAdapter.TITLE.length());
        // Saved so the next create starts in this language.
        new UserSettingsDAO(this).setSettings(settings);
        lang = settings.lang;
        langButton.setText(lang.toUpperCase());
        showList();
    }

    private void showList() {
        // orderBy is set before select, so rows come sorted by the title column the adapter then
        // shows.
        SqlAdapter.orderBy = ContentAdapter.TITLE + lang;
        adapter.setRows(SqlAdapter.select(this), ContentAdapter.TITLE + lang);
    }
}
