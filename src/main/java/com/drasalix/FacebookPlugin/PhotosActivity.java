/*
 * Shows the page's uploaded photos and its albums in one GridView, switched by two tabs. Each Tab
 * holds its first-page Graph path, response type, column count, adapter and the pages loaded so
 * far. show swaps the grid's columns and adapter, and loads the first page on a tab's first visit.
 * Paging runs through Tab.load: scrolling to the last cell asks for the next page, and refresh
 * re-reads the first page and merges new items on top. Cells get bitmaps at the column width, and
 * tapping an upload opens PhotoViewActivity on all uploads loaded so far.
 */
package com.drasalix.FacebookPlugin;

import android.content.Intent;
import android.graphics.Bitmap;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.drasalix.FacebookPlugin.adapter.AdapterParent;
import com.drasalix.FacebookPlugin.adapter.OnBitmapPreparedListener;
import com.drasalix.FacebookPlugin.core.StaticData;
import com.drasalix.FacebookPlugin.core.Utils;
import com.drasalix.FacebookPlugin.model.photos.Album;
import com.drasalix.FacebookPlugin.model.photos.Albums;
import com.drasalix.FacebookPlugin.model.tabmanager.PhotoTabEventsListener;
import com.drasalix.FacebookPlugin.model.tabmanager.TabManager;
import com.drasalix.FacebookPlugin.model.uploads.DataCollection;
import com.drasalix.FacebookPlugin.model.uploads.DataContainer;
import com.drasalix.FacebookPlugin.model.uploads.Upload;
import com.drasalix.FacebookPlugin.model.uploads.Uploads;
import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * The page's photos in two tabs, uploads and albums. Each list is paged: the top bar's refresh
 * adds new items on top, scrolling to the end loads the next page.
 */
public class PhotosActivity extends AppBuilderModuleMainAppCompat {

    private static final String TAG = PhotosActivity.class.getSimpleName();
    /**
     * Items per Graph request, put into both tab paths as limit.
     */
    private static final int LIMIT = 24;

    private GridView grid;
    private Tab<Upload> uploads;
    private Tab<Album> albums;
    /**
     * The tab the grid shows now. Refresh, scrolling and taps all act on it.
     */
    private Tab<?> current;

    /**
     * One tab: where its first page is, its pages so far and how it shows them.
     */
    private class Tab<T> {
        /**
         * Graph path of the first page, with fields and limit. It is used again for each refresh.
         */
        final String path;
        final Class<? extends DataCollection<T>> type;
        final int columns;
        final AdapterParent adapter;
        /**
         * Null until the first page arrives. After that it holds the merged pages and the next
         * page's URL.
         */
        DataContainer<T> data;
        /**
         * True while a request runs. It is read and written only on the main thread here, and it
         * keeps repeated scroll callbacks from starting the same request twice.
         */
        boolean loading;

        Tab(String path, Class<? extends DataCollection<T>> type, int columns, AdapterParent adapter) {
            this.path = path;
            this.type = type;
            this.columns = columns;
            this.adapter = adapter;
        }

        List<T> list() {
            // An empty list before the first page, so the adapters report 0 items instead of
            // failing.
            return data == null ? new ArrayList<T>() : data.getList();
        }

        /**
         * @param next the next page when true, else the first page again for new items
         */
        void load(final boolean next) {
            // Reads as loading || (next && ...). Nothing starts while a request runs. A next page
            // needs a loaded first page with a non-empty next URL, and an empty next URL marks the
            // last page.
            if (loading || next && (data == null || data.getNextUrl().isEmpty())) {
                return;
            }
            loading = true;
            // A refresh re-reads the first page rather than following the stored next URL.
            final String url = next ? data.getNextUrl() : path;
            new Thread(new Runnable() {
                @Override
                public void run() {
                    DataCollection<T> page = null;
                    try {
                        page = Utils.get(url, type);
                    } catch (Exception e) {
                        Log.e(TAG, "Photos not loaded", e);
                    }
                    final DataCollection<T> got = page;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Cleared on the main thread even after a failure, so the next scroll
                            // or refresh tries again.
                            loading = false;
                            if (got == null) {
                                Toast.makeText(PhotosActivity.this, R.string.facebook_plugin_load_error, Toast.LENGTH_LONG).show();
                            } else if (data == null) {
                                data = new DataContainer<T>(got);
                            } else if (next) {
                                data.addToEnd(got);
                            } else {
                                data.addNews(got);
                            }
                            adapter.notifyDataSetChanged();
                        }
                    });
                }
            }).start();
        }
    }

    @Override
    public void create() {
        setTopBarTitle(getString(R.string.facebook_plugin_photos));
        setContentView(R.layout.facebook_plugin_photos);
        String page = StaticData.getXmlParsedData().getPageId();
        // Uploads use 3 columns and albums 2. Both adapters read their own tab's list(), so they
        // stay empty until data arrives.
        uploads = new Tab<Upload>(page + "/photos?type=uploaded&fields=id,source&limit=" + LIMIT, Uploads.class, 3,
                new PhotosAdapter());
        albums = new Tab<Album>(page + "/albums?fields=id,name,count,picture&limit=" + LIMIT, Albums.class, 2,
                new AlbumsAdapter());

        TextView refresh = new TextView(this);
        refresh.setText(R.string.facebook_plugin_refresh);
        refresh.setTextColor(getResources().getColor(R.color.blue));
        refresh.setGravity(Gravity.CENTER);
        refresh.setPadding(24, 0, 24, 0);
        refresh.setLayoutParams(new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        setTopBarRightButton(refresh, getString(R.string.facebook_plugin_refresh), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Refresh acts only on the visible tab.
                current.load(false);
            }
        });

        grid = (GridView) findViewById(R.id.facebook_plugin_photos_grid);
        grid.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
                // Fires when the last cell is visible, e.g. first 12 + visible 12 >= total 24.
                // total > 0 keeps an empty grid from asking, and Tab.load ignores the many repeat
                // calls that come while loading.
                if (total > 0 && first + visible >= total) {
                    current.load(true);
                }
            }
        });
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Only uploads open the viewer; a tapped album does nothing. The grid position
                // indexes the same loaded list, so it serves as the viewer's start page.
                if (current == uploads) {
                    ArrayList<String> images = new ArrayList<String>();
                    for (Upload upload : uploads.list()) {
                        images.add(upload.getSource());
                    }
                    startActivity(new Intent(PhotosActivity.this, PhotoViewActivity.class)
                            .putExtra("images", images).putExtra("subposition", position));
                }
            }
        });

        TabManager tabs = new TabManager(this,
                (RelativeLayout) findViewById(R.id.facebook_plugin_photos_uploads),
                (TextView) findViewById(R.id.facebook_plugin_photos_uploads_text),
                (RelativeLayout) findViewById(R.id.facebook_plugin_photos_albums),
                (TextView) findViewById(R.id.facebook_plugin_photos_albums_text));
        tabs.setEventsListener(new PhotoTabEventsListener() {
            @Override
            public void onLeftTabSelected() {
                show(uploads);
            }

            @Override
            public void onRightTabSelected() {
                show(albums);
            }
        });
        show(uploads);
    }

    private void show(Tab<?> tab) {
        // The adapter is replaced only when the tab changes, so showing the same tab again keeps
        // its scroll place.
        if (current != tab) {
            current = tab;
            grid.setNumColumns(tab.columns);
            grid.setAdapter(tab.adapter);
        }
        // A tab whose first page never loaded, e.g. after a failure, tries again each time it is
        // shown.
        if (tab.data == null) {
            tab.load(false);
        }
    }

    /**
     * Shows the image at url in view, loaded at the grid cell's width.
     */
    private void image(AdapterParent adapter, final ImageView view, final String url) {
        // The URL tag records which image the view wants now. A recycled view that has since got a
        // new URL ignores the late bitmap of its old one.
        view.setTag(url);
        Bitmap bitmap = adapter.getBitmap(url);
        // A null from the cache clears the recycled view's old image until the new one arrives.
        view.setImageBitmap(bitmap);
        if (bitmap == null) {
            // Loaded at the column width, so a large photo is decoded smaller.
            adapter.getBitmap(url, new OnBitmapPreparedListener() {
                @Override
                public void onBitmapPrepared(Bitmap bitmap) {
                    if (url.equals(view.getTag())) {
                        view.setImageBitmap(bitmap);
                    }
                }
            }, grid.getColumnWidth());
        }
    }

    private class PhotosAdapter extends AdapterParent {

        PhotosAdapter() {
            super(PhotosActivity.this);
        }

        @Override
        public int getCount() {
            return uploads.list().size();
        }

        @Override
        public Upload getItem(int position) {
            return uploads.list().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.facebook_plugin_photos_item, parent, false);
            }
            // The cast requires the root of the photos item layout to be an ImageView.
            image(this, (ImageView) convertView, getItem(position).getSource());
            return convertView;
        }
    }

    private class AlbumsAdapter extends AdapterParent {

        AlbumsAdapter() {
            super(PhotosActivity.this);
        }

        @Override
        public int getCount() {
            return albums.list().size();
        }

        @Override
        public Album getItem(int position) {
            return albums.list().get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                convertView = getLayoutInflater().inflate(R.layout.facebook_plugin_album_item, parent, false);
            }
            // getQuantityString picks the plural form by the count and also formats the count into
            // the text.
            Album album = getItem(position);
            ((TextView) convertView.findViewById(R.id.facebook_plugin_album_name)).setText(album.getName());
            ((TextView) convertView.findViewById(R.id.facebook_plugin_album_count)).setText(getResources()
                    .getQuantityString(R.plurals.facebook_plugin_photos_count, album.getCount(), album.getCount()));
            // An album's cover comes from picture.data.url in the response.
            image(this, (ImageView) convertView.findViewById(R.id.facebook_plugin_album_cover),
                    album.getPicture().getData().getUrl());
            return convertView;
        }
    }
}
