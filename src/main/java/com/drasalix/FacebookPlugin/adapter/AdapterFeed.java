/*
 * Binds a page feed to a list, one row per post, and loads the page's profile picture and cover
 * into a separate header view when the adapter is built. For each row, getView fills the author,
 * date and message, then lays out the post's attached images in one of four layouts chosen by
 * their count. Images come from the parent's synchronous bitmap lookup when it returns one;
 * otherwise a transparent placeholder is set and an asynchronous load is started. Like, share and
 * comment taps either act at once or first store the target on the FacebookPlugin host activity
 * and start authorization. CommentsListener records the tapped row in currentPosition, which the
 * host can read back through getCurrentPosition.
 */
package com.drasalix.FacebookPlugin.adapter;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelin.sdk.android.authorization.Authorization;
import com.drasalix.FacebookPlugin.ActivitySharing;
import com.drasalix.FacebookPlugin.ActivityVideoPlayer;
import com.drasalix.FacebookPlugin.CommentsViewActivity;
import com.drasalix.FacebookPlugin.FacebookPlugin;
import com.drasalix.FacebookPlugin.PhotoViewActivity;
import com.drasalix.FacebookPlugin.R;
import com.drasalix.FacebookPlugin.SendMessageActivity;
import com.drasalix.FacebookPlugin.WebViewActivity;
import com.drasalix.FacebookPlugin.core.StaticData;
import com.drasalix.FacebookPlugin.core.Utils;
import com.drasalix.FacebookPlugin.model_.JsonFeed;
import com.drasalix.FacebookPlugin.view.ExpandableTextView;

import java.util.ArrayList;

/**
 * Adapter over the posts of one JsonFeed, which is passed in by the constructor and is never
 * replaced afterwards.
 */
public class AdapterFeed extends AdapterParent {

    private static final String SHARING_URL_BASE = "https://facebook.com/{user-id}/posts/";
    private static final String SHARING_URL_BASE_REPLACEMENT = "{user-id}";
    /**
     * Target pixel widths passed to asynchronous image loads, all derived from the screen width in
     * the constructor. Each grid slot uses the width that matches its share of the row.
     */
    private final int GRID_WIDTH_NO_GREED;
    private final int GRID_WIDTH_TWO;
    private final int GRID_WIDTH_THREE_TOP;
    private final int GRID_WIDTH_THREE_BOTTOM;
    private final int GRID_WIDTH_FOUR_TOP;
    private final int GRID_WIDTH_FOUR_BOTTOM;
    /**
     * Display resources, density and inflater are cached here once so that getView does not look
     * them up again for each row.
     */
    private Resources resources;
    private float density;
    /**
     * Index of the last row whose comments button was tapped; CommentsListener writes it and
     * getCurrentPosition reads it.
     */
    private int currentPosition = 0;
    private LayoutInflater layoutInflater;
    /**
     * Additional UI padding for items of the list
     */
    private static final int PADDING = 10;
    /**
     * Converted to pixels value of additional UI padding @see {#PADDING}
     */
    private int padding;
    /**
     * Feed data
     */
    private JsonFeed jsonFeed;

    /**
     * The header must already contain views with the ids icon and cover, because the load
     * callbacks look them up by id when each bitmap arrives.
     */
    public AdapterFeed(final Activity context, JsonFeed feed, final View header) {
        super(context);
        this.jsonFeed = feed;

        resources = getContext().getResources();
        density = resources.getDisplayMetrics().density;
        // Converts the padding from density-independent units to pixels and truncates the result,
        // so a density of 2.0 gives 20 px and a density of 1.5 gives 15 px.
        padding = Float.valueOf(PADDING * density).intValue();
        layoutInflater = LayoutInflater.from(getContext());
        // Worked example for a 1080 px wide screen: NO_GREED is 1030, TWO is 686 (1030 / 1.5),
        // THREE_BOTTOM is 412 (1030 / 2.5) and FOUR_BOTTOM is 343 (1030 / 3). The top slots of the
        // three- and four-image grids get the full 1030.
        GRID_WIDTH_NO_GREED = resources.getDisplayMetrics().widthPixels - 50;
        GRID_WIDTH_TWO = Float.valueOf(GRID_WIDTH_NO_GREED / 1.5f).intValue();
        GRID_WIDTH_THREE_TOP = GRID_WIDTH_NO_GREED;
        GRID_WIDTH_THREE_BOTTOM = Float.valueOf(GRID_WIDTH_NO_GREED / 2.5f).intValue();
        GRID_WIDTH_FOUR_TOP = GRID_WIDTH_NO_GREED;
        GRID_WIDTH_FOUR_BOTTOM = Float.valueOf(GRID_WIDTH_NO_GREED / 3f).intValue();

        // A silhouette is a placeholder avatar, so the picture is only fetched when the page has a
        // real one, and the header icon is otherwise left as the layout defines it.
        if (!feed.getPicture().getData().getIsSilhouette()) {
            // add task of loading and displaying new bitmap image
            getBitmap(feed.getPicture().getData().getUrl(),
                    new OnBitmapPreparedListener() {

                        @Override
                        public void onBitmapPrepared(Bitmap bitmap) {
                            ((ImageView) header.findViewById(R.id.icon)).setImageBitmap(bitmap);
                        }
                    });
        }
        // The cover is optional: nothing is loaded when the cover object is missing or its source
        // is empty.
        if (feed.getCover() != null && !TextUtils.isEmpty(feed.getCover().getSource())) {
            // add task of loading and displaying new image
            getBitmap(feed.getCover().getSource(),
                    new OnBitmapPreparedListener() {

                        // The cover is stacked under a semi-transparent black layer so that header
                        // content drawn over it stays readable.
                        @Override
                        public void onBitmapPrepared(Bitmap bitmap) {
                            ((ImageView) header.findViewById(R.id.cover))
                                    .setImageDrawable(new LayerDrawable(new Drawable[]{
                                            new BitmapDrawable(bitmap),
                                            new ColorDrawable(Color.parseColor("#80000000")),}));
                        }
                    });

        }
    }

    /**
     * Starts an asynchronous load of url scaled for width and stores the task that getBitmap
     * returns in the view's TAG_TASK tag, so later code can reach it through the view.
     */
    private void addTaskToImageView(final ImageView imageView, String url, int width) {
        // save task in tag of view to have possibility of cancel it
        imageView.setTag(R.id.TAG_TASK, getBitmap(url,
                new OnBitmapPreparedListener() {

                    @Override
                    public void onBitmapPrepared(Bitmap bitmap) {
                        // The bitmap goes straight to the view captured when the task was started,
                        // even if the list has since recycled that view for another row.
                        imageView.setImageBitmap(bitmap);
                        // Asks the list to rebind its rows; on the next bind the synchronous
                        // getBitmap lookup is tried first, before any new load is started.
                        notifyDataSetChanged();
                    }
                }, width));
    }

    /**
     * The row count is the size of the posts list, so an empty feed yields an empty list.
     */
    @Override
    public int getCount() {
        return jsonFeed.getPosts().getData().size();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    /**
     * Returns data that adapter uses to fill out a {@link android.widget.ListView}.
     *
     * @return feed data
     */
    public JsonFeed getData() {
        return jsonFeed;
    }

    /**
     * Returns the post at the given index with no bounds check; an index out of range fails with
     * the list's exception.
     */
    @Override
    public JsonFeed.Posts.Post getItem(int position) {
        return jsonFeed.getPosts().getData().get(position);
    }

    /**
     * Ids are derived from the Post object's hashCode rather than its index, so they depend on how
     * Post defines hashCode.
     */
    @Override
    public long getItemId(int position) {
        return getItem(position).hashCode();
    }

    /**
     * The list recycles row views, so every branch below sets visibility, listeners and images for
     * its views in both outcomes. Skipping a reset would let a recycled row show content from the
     * post it displayed before.
     */
    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // pick current post data item and the view item that should be filled
        final JsonFeed.Posts.Post post = getItem(position);
        // ViewHolder.get is used for every lookup below, so a freshly inflated row and a recycled
        // one are filled the same way.
        if (convertView == null) {
            convertView = layoutInflater.inflate(R.layout.facebook_plugin_feed_item, parent, false);
        }

        // reset behavior of view item
        convertView.setEnabled(false);
        // Clears any row-level click handler a recycled view may still carry from an earlier post.
        convertView.setOnClickListener(null);

        // Only the last row gets bottom padding; with 20 px padding, every row has 20 px on the
        // left, top and right, and only the final row adds 20 px below.
        if (position == getCount() - 1) {
            // last items should has extra margin at the bottom
            convertView.setPadding(padding, padding, padding, padding);
        } else {
            // non-last items have no extra margin at the bottom
            convertView.setPadding(padding, padding, padding, 0);
        }

        // process basic elements of list item
        final View layout = ViewHolder.get(convertView, R.id.layout);

        // The image layouts below are mutually exclusive: exactly one of them is shown for one,
        // two, three, or four or more images, and none is shown when there are no images.
        final ImageView icon = (ImageView) ViewHolder.get(convertView, R.id.icon);
        final TextView name = (TextView) ViewHolder.get(convertView, R.id.name);
        final TextView date = (TextView) ViewHolder.get(convertView, R.id.date);
        final ExpandableTextView text = (ExpandableTextView) ViewHolder.get(convertView, R.id.text);
        final View pictureHolder = ViewHolder.get(convertView, R.id.picture_holder);
        final ImageView picture = (ImageView) ViewHolder.get(convertView, R.id.picture);
        final ImageView playVideo = (ImageView) ViewHolder.get(convertView, R.id.play_video);
        final View greyOverlay = ViewHolder.get(convertView, R.id.grey_overlay);

        // The spannable message keeps its styled spans, and the link movement method makes the
        // links in it respond to taps; empty or null messages hide the text view entirely.
        if (!TextUtils.isEmpty(post.getMessage())) {
            text.setVisibility(View.VISIBLE);
            text.setMovementMethod(EnchancedlinkMovementMethod.getInstance());
            text.setText(post.getSpannableMessage(), TextView.BufferType.SPANNABLE);
        } else {
            text.setVisibility(View.GONE);
        }

        // The single-image layout is also used for video posts, whose one attached image serves as
        // the preview.
        if (post.getAttachedImages().size() == 1) {
            pictureHolder.setVisibility(View.VISIBLE);
            picture.setVisibility(View.VISIBLE);

            // A post counts as playable only when its type is exactly "video" and it has a
            // non-empty source; other posts open the photo viewer instead.
            if ("video".equals(post.getType()) && !TextUtils.isEmpty(post.getSource())) {
                picture.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        String url = post.getSource();
                        Intent videoIntent = null;
                        // YouTube links go to an external viewer on versions before Honeycomb and
                        // to the in-app WebViewActivity on later versions. Every other video URL
                        // is handed to ActivityVideoPlayer under the EXTRA_VIDEO_URL key.
                        if (Utils.detectYoutube(url)) {
                            // Youtube links open in a browser or in a WebView
                            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
                                videoIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
                            } else {
                                videoIntent = new Intent(getContext(), WebViewActivity.class).putExtra("url", url);
                            }
                        } else {
                            videoIntent = new Intent(getContext(), ActivityVideoPlayer.class).putExtra("EXTRA_VIDEO_URL", post.getSource());
                        }

                        getContext().startActivity(videoIntent);
                    }
                });

                // The play icon and grey overlay mark the preview as a video and are hidden again
                // in the non-video branch, so a recycled row does not keep them.
                playVideo.setVisibility(View.VISIBLE);
                greyOverlay.setVisibility(View.VISIBLE);
            } else {
                // The listener gets its own copy of the image list, with index 0 as the image that
                // was tapped.
                picture.setOnClickListener(new ImageClickListener(position, 0, new ArrayList<String>(post.getAttachedImages())));
                playVideo.setVisibility(View.GONE);
                greyOverlay.setVisibility(View.GONE);
            }

            // An empty URL gets a transparent image and no load. When the synchronous lookup
            // returns null, a transparent placeholder is set first so a recycled row does not show
            // its old bitmap until the load finishes.
            if (TextUtils.isEmpty(post.getAttachedImages().get(0))) {
                picture.setImageResource(android.R.color.transparent);
            } else {
                Bitmap bitmap = getBitmap(post.getAttachedImages().get(0));
                if (null == bitmap) {
                    picture.setImageResource(android.R.color.transparent);
                    addTaskToImageView(picture, post.getAttachedImages().get(0), GRID_WIDTH_NO_GREED);
                } else {
                    picture.setImageBitmap(bitmap);
                }
            }
        } else {
            pictureHolder.setVisibility(View.GONE);
            picture.setVisibility(View.GONE);
            playVideo.setVisibility(View.GONE);
            greyOverlay.setVisibility(View.GONE);
        }

        // grid of 2 images
        final LinearLayout pictures2 = (LinearLayout) ViewHolder.get(convertView, R.id.pictures2);
        final ImageView picture21 = (ImageView) ViewHolder.get(convertView, R.id.picture21);
        final ImageView picture22 = (ImageView) ViewHolder.get(convertView, R.id.picture22);

        // Two images are shown side by side, each loaded at GRID_WIDTH_TWO. Each slot's listener
        // passes its own index, 0 or 1, as the sub-position.
        if (post.getAttachedImages().size() == 2) {
            pictures2.setVisibility(View.VISIBLE);
            picture21.setVisibility(View.VISIBLE);
            picture21.setOnClickListener(new ImageClickListener(position, 0, new ArrayList<String>(post.getAttachedImages())));
            picture22.setVisibility(View.VISIBLE);
            picture22.setOnClickListener(new ImageClickListener(position, 1, new ArrayList<String>(post.getAttachedImages())));

            // Same empty-URL, lookup-then-load sequence as for the single image, repeated for each
            // slot with that slot's index into the image list.
            if (TextUtils.isEmpty(post.getAttachedImages().get(0))) {
                picture21.setImageResource(android.R.color.transparent);
            } else {
                Bitmap bitmap = getBitmap(post.getAttachedImages().get(0));
                if (null == bitmap) {
                    picture21.setImageResource(android.R.color.transparent);
                    addTaskToImageView(picture21, post.getAttachedImages().get(0), GRID_WIDTH_TWO);
                } else {
                    picture21.setImageBitmap(bitmap);
                }
            }

            if (TextUtils.isEmpty(post.getAttachedImages().get(1))) {
                picture22.setImageResource(android.R.color.transparent);
            } else {
                Bitmap bitmap = getBitmap(post.getAttachedImages().get(1));
                if (null == bitmap) {
                    picture22.setImageResource(android.R.color.transparent);
                    addTaskToImageView(picture22, post.getAttachedImages().get(1), GRID_WIDTH_TWO);
                } else {
                    picture22.setImageBitmap(bitmap);
                }
            }
        } else {
            pictures2.setVisibility(View.GONE);
            picture21.setVisibility(View.GONE);
            picture22.setVisibility(View.GONE);
        }

        // grid of 3 images
        final FrameLayout pictures3 = (FrameLayout) ViewHolder.get(convertView, R.id.pictures3);
        final ImageView picture3 = (ImageView) ViewHolder.get(convertView, R.id.picture3);
        final ImageView picture31 = (ImageView) ViewHolder.get(convertView, R.id.picture31);
        final ImageView picture32 = (ImageView) ViewHolder.get(convertView, R.id.picture32);

        // Three images use one large top slot at full width and two bottom slots at
        // GRID_WIDTH_THREE_BOTTOM; the slots map to image indexes 0, 1 and 2 in order.
        if (post.getAttachedImages().size() == 3) {
            pictures3.setVisibility(View.VISIBLE);
            picture3.setVisibility(View.VISIBLE);
            picture3.setOnClickListener(new ImageClickListener(position, 0, new ArrayList<String>(post.getAttachedImages())));
            picture31.setVisibility(View.VISIBLE);
            picture31.setOnClickListener(new ImageClickListener(position, 1, new ArrayList<String>(post.getAttachedImages())));
            picture32.setVisibility(View.VISIBLE);
            picture32.setOnClickListener(new ImageClickListener(position, 2, new ArrayList<String>(post.getAttachedImages())));

            if (TextUtils.isEmpty(post.getAttachedImages().get(0))) {
                picture3.setImageResource(android.R.color.transparent);
            } else {
                Bitmap bitmap = getBitmap(post.getAttachedImages().get(0));
                if (null == bitmap) {
                    picture3.setImageResource(android.R.color.transparent);
                    addTaskToImageView(picture3, post.getAttachedImages().get(0), GRID_WIDTH_THREE_TOP);
                } else {
                    picture3.setImageBitmap(bitmap);
                }
            }
            if (TextUtils.isEmpty(post.getAttachedImages().get(1))) {
                picture31.setImageResource(android.R.color.transparent);
            } else {
                Bitmap bitmap = getBitmap(post.getAttachedImages().get(1));
                if (null == bitmap) {
                    picture31.setImageResource(android.R.color.transparent);
                    addTaskToImageView(picture31, post.getAttachedImages().get(1), GRID_WIDTH_THREE_BOTTOM);
                } else {
                    picture31.setImageBitmap(bitmap);
                }
            }
            if (TextUtils.isEmpty(post.getAttachedImages().get(2))) {
                picture32.setImageResource(android.R.color.transparent);
            } else {
                Bitmap bitmap = getBitmap(post.getAttachedImages().get(2));
                if (null == bitmap) {
                    picture32.setImageResource(android.R.color.transparent);
                    addTaskToImageView(picture32, post.getAttachedImages().get(2), GRID_WIDTH_THREE_BOTTOM);
                } else {
                    picture32.setImageBitmap(bitmap);
                }
            }
        } else {
            pictures3.setVisibility(View.GONE);
            picture3.setVisibility(View.GONE);
            picture31.setVisibility(View.GONE);
            picture32.setVisibility(View.GONE);
        }

        // grid of 4 and more images
        final FrameLayout pictures4 = (FrameLayout) ViewHolder.get(convertView, R.id.pictures4);
        final ImageView picture4 = (ImageView) ViewHolder.get(convertView, R.id.picture4);
        final ImageView picture41 = (ImageView) ViewHolder.get(convertView, R.id.picture41);
        final ImageView picture42 = (ImageView) ViewHolder.get(convertView, R.id.picture42);
        final ImageView picture43 = (ImageView) ViewHolder.get(convertView, R.id.picture43);
        final TextView imgCount = (TextView) ViewHolder.get(convertView, R.id.imgCount);

        // Four or more images fill four slots with indexes 0 to 3; images beyond the fourth get no
        // slot but still reach the photo viewer through the copied list.
        if (post.getAttachedImages().size() > 3) {
            pictures4.setVisibility(View.VISIBLE);
            picture4.setVisibility(View.VISIBLE);
            picture4.setOnClickListener(new ImageClickListener(position, 0, new ArrayList<String>(post.getAttachedImages())));
            picture41.setVisibility(View.VISIBLE);
            picture41.setOnClickListener(new ImageClickListener(position, 1, new ArrayList<String>(post.getAttachedImages())));
            picture42.setVisibility(View.VISIBLE);
            picture42.setOnClickListener(new ImageClickListener(position, 2, new ArrayList<String>(post.getAttachedImages())));
            picture43.setVisibility(View.VISIBLE);
            picture43.setOnClickListener(new ImageClickListener(position, 3, new ArrayList<String>(post.getAttachedImages())));
            imgCount.setVisibility(View.VISIBLE);

            // The count shows how many images are hidden: six attached images display "+2", while
            // exactly four display an empty string.
            if (post.getAttachedImages().size() > 4) {
                imgCount.setText("+" + (post.getAttachedImages().size() - 4));
                // The darkened background is only set on the path with more than four images and
                // is not cleared in the other branches.
                picture43.setBackgroundColor(Color.parseColor("#66000000"));
            } else {
                imgCount.setText("");
            }

            if (TextUtils.isEmpty(post.getAttachedImages().get(0))) {
                picture4.setImageResource(android.R.color.transparent);
            } else {
                Bitmap bitmap = getBitmap(post.getAttachedImages().get(0));
                if (null == bitmap) {
                    picture4.setImageResource(android.R.color.transparent);
                    addTaskToImageView(picture4, post.getAttachedImages().get(0), GRID_WIDTH_FOUR_TOP);
                } else {
                    picture4.setImageBitmap(bitmap);
                }
            }
            if (TextUtils.isEmpty(post.getAttachedImages().get(1))) {
                picture41.setImageResource(android.R.color.transparent);
            } else {
                Bitmap bitmap = getBitmap(post.getAttachedImages().get(1));
                if (null == bitmap) {
                    picture41.setImageResource(android.R.color.transparent);
                    addTaskToImageView(picture41, post.getAttachedImages().get(1), GRID_WIDTH_FOUR_BOTTOM);
                } else {
                    picture41.setImageBitmap(bitmap);
                }
            }
            if (TextUtils.isEmpty(post.getAttachedImages().get(2))) {
                picture42.setImageResource(android.R.color.transparent);
            } else {
                Bitmap bitmap = getBitmap(post.getAttachedImages().get(2));
                if (null == bitmap) {
                    picture42.setImageResource(android.R.color.transparent);
                    addTaskToImageView(picture42, post.getAttachedImages().get(2), GRID_WIDTH_FOUR_BOTTOM);
                } else {
                    picture42.setImageBitmap(bitmap);
                }
            }
            if (TextUtils.isEmpty(post.getAttachedImages().get(3))) {
                picture43.setImageResource(android.R.color.transparent);
            } else {
                Bitmap bitmap = getBitmap(post.getAttachedImages().get(3));
                if (null == bitmap) {
                    picture43.setImageResource(android.R.color.transparent);
                    addTaskToImageView(picture43, post.getAttachedImages().get(3), GRID_WIDTH_FOUR_BOTTOM);
                } else {
                    picture43.setImageBitmap(bitmap);
                }
            }
        } else {
            pictures4.setVisibility(View.GONE);
            picture4.setVisibility(View.GONE);
            picture41.setVisibility(View.GONE);
            picture42.setVisibility(View.GONE);
            picture43.setVisibility(View.GONE);
            imgCount.setVisibility(View.GONE);
        }

        // likes, comments and sharing
        final TextView likesCount = (TextView) ViewHolder.get(convertView, R.id.likes_count);
        final TextView commentsCount = (TextView) ViewHolder.get(convertView, R.id.comments_count);
        final View likeView = ViewHolder.get(convertView, R.id.like);
        final View commentView = ViewHolder.get(convertView, R.id.comment);
        final View shareView = ViewHolder.get(convertView, R.id.share);

        // The row background comes from the first color of the parsed skin held in StaticData.
        layout.setBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());

        // Every row shows the same avatar, the feed owner's picture, rather than one per post. It
        // is skipped for a silhouette, so the icon keeps whatever the recycled view last held.
        if (!jsonFeed.getPicture().getData().getIsSilhouette()) {
            Bitmap bitmap = getBitmap(jsonFeed.getPicture().getData().getUrl());
            if (null == bitmap) {
                icon.setImageResource(android.R.color.transparent);
                addTaskToImageView(icon, jsonFeed.getPicture().getData().getUrl(), GRID_WIDTH_TWO);
            } else {
                icon.setImageBitmap(bitmap);
            }
        }

        // The name always comes from the feed, so every post is attributed to the feed owner.
        name.setText(jsonFeed.getName());
        date.setText(post.getFormattedCreatedTime());

        // Posts that are already liked get a disabled like button; after a successful like, the
        // rebind below also leaves it disabled.
        likeView.setEnabled(!post.isLiked());
        likeView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The button is disabled at once so repeated taps do not start parallel like
                // requests. If the like fails, the button stays disabled until the next rebind
                // enables it again, because the post is still not liked.
                likeView.setEnabled(false);
                if (Authorization.isAuthorized(1)) {
                    if (!post.isLiked()) {
                        // Utils.complexLike runs on a background thread. Its result is only
                        // applied when it returns true, and exceptions are printed and otherwise
                        // ignored.
                        new Thread(new Runnable() {

                            @Override
                            public void run() {
                                try {
                                    if (Utils.complexLike(post.getId())) {
                                        // Post fields and the adapter are only changed on the UI
                                        // thread, because notifyDataSetChanged rebinds views.
                                        getContext().runOnUiThread(new Runnable() {

                                            @Override
                                            public void run() {
                                                // The local like count is incremented by one and
                                                // never reloaded, so it can drift from the server
                                                // count until the feed is fetched again.
                                                post.setLiked(true);
                                                post.setLikesCount(post.getLikesCount() + 1);
                                                notifyDataSetChanged();
                                            }
                                        });
                                    }
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                            }
                        }).start();
                    }
                } else {
                    // Without authorization, the post id is stored on the host so the like can be
                    // resumed after authorization completes. This only happens when the host is a
                    // FacebookPlugin; any other activity does nothing, and the button stays
                    // disabled until the next rebind.
                    Activity currentActivity = getContext();

                    if (currentActivity instanceof FacebookPlugin) {
                        ((FacebookPlugin) currentActivity).setLikeObject(post.getId());
                        Authorization.authorize(currentActivity, 10037, 1);
                    }
                }
            }
        });

        shareView.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The direct post URL is resolved off the UI thread. The follow-up runs on the UI
                // thread because it starts activities.
                new Thread(new Runnable() {

                    @Override
                    public void run() {
                        final String postDirectUrl = Utils.getPostDirectUrl(post.getId());
                        getContext().runOnUiThread(new Runnable() {

                            @Override
                            public void run() {
                        // When authorized, ActivitySharing is opened for a result with the
                        // resolved URL. Otherwise the URL is stored on the FacebookPlugin host for
                        // use after authorization.
                        if (Authorization.isAuthorized(1)) {
                            getContext().startActivityForResult(new Intent(getContext(), ActivitySharing.class).putExtra("EXTRA_URL", postDirectUrl), 10813);
                        } else {
                            Activity currentActivity = getContext();

                            if (currentActivity instanceof FacebookPlugin) {
                                ((FacebookPlugin) currentActivity).setShareUrl(postDirectUrl);
                                Authorization.authorize(currentActivity, 10037, 1);
                            }
                        }
                            }
                        });
                    }
                }).start();
            }
        });

        // A new listener is created on each bind so it carries the row's current index rather than
        // one from a recycled view.
        commentView.setOnClickListener(new CommentsListener(position));

        // The count line is hidden only when the likes count and the comments count are both zero.
        View countHolder = ViewHolder.get(convertView, R.id.count_holder);
        if (post.getLikesCount() == 0 && post.getCommentsCount() == 0) {
            countHolder.setVisibility(View.GONE);
        } else {
            countHolder.setVisibility(View.VISIBLE);
        }

        // Plural strings pick their form from the count. Any failure here is printed and leaves
        // the rest of the row as already bound.
        try {
            likesCount.setText(resources.getQuantityString(
                            R.plurals.numberOfLikes, post.getLikesCount(),
                            post.getLikesCount())
            );
            // Each count hides on its own at zero, so a post with 3 likes and no comments shows
            // only the likes text.
            if (post.getLikesCount() == 0) {
                likesCount.setVisibility(View.GONE);
            } else {
                likesCount.setVisibility(View.VISIBLE);
            }

            commentsCount.setText(resources.getQuantityString(
                            R.plurals.numberOfViewComments, post.getCommentsCount(),
                            post.getCommentsCount())
            );
            if (post.getCommentsCount() == 0) {
                commentsCount.setVisibility(View.GONE);
            } else {
                commentsCount.setVisibility(View.VISIBLE);
            }
        } catch (Throwable t) {
            t.printStackTrace();
        }

        // return view that filled with data
        return convertView;
    }

    /**
     * Called by CommentsListener before it starts the comments or message screen, so
     * getCurrentPosition reports the tapped row afterwards.
     */
    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    /**
     * Opens the comments for one row, or the message composer when the post has no comments yet.
     */
    public class CommentsListener implements View.OnClickListener {

        private int position = 0;

        public CommentsListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // The index is recorded before any branch, including the authorization branch, so the
            // host sees it in every case.
            setCurrentPosition(position);

            // With no comments and no authorization, only authorization is started (request code
            // 10036), and the composer is not opened in the same tap. When authorized,
            // SendMessageActivity receives the authorized user and the post id.
            if (getItem(position).getCommentsCount() == 0) {
                if (!Authorization.isAuthorized(1)) {
                    Authorization.authorize(getContext(),
                            10036,
                            1);
                } else {
                    Intent intent = new Intent(getContext(), SendMessageActivity.class);
                    intent.putExtra("user", Authorization.getAuthorizedUser());
                    intent.putExtra("id", getItem(position).getId());
                    getContext().startActivityForResult(intent, 10042);
                }
            } else {
                // Posts with comments open CommentsViewActivity for a result, passing only the row
                // index, so that screen must resolve the post from that index.
                Intent intent = new Intent(getContext(), CommentsViewActivity.class);
                intent.putExtra("position", position);
                getContext().startActivityForResult(intent, 10037);
            }
        }
    }

    /**
     * Opens the photo viewer for one image within one post's image list.
     */
    public class ImageClickListener implements View.OnClickListener {

        /**
         * position is the post's row index and subPosition is the index of the tapped image in
         * images.
         */
        private int position = 0;
        private int subPosition = 0;
        private ArrayList<String> images = new ArrayList<String>();

        public ImageClickListener(int position, int subPosition,
                                  ArrayList<String> images) {
            this.position = position;
            this.subPosition = subPosition;
            // Copies the given list into this listener's own list, so later changes to the
            // caller's list do not affect it.
            this.images.addAll(images);
        }

        @Override
        public void onClick(View v) {
            Intent intent = new Intent(getContext(), PhotoViewActivity.class);
            intent.putExtra("position", position);
            intent.putExtra("subposition", subPosition);
            intent.putStringArrayListExtra("images", images);
            // The viewer receives the row index, the tapped image index, the full list of URLs and
            // a data source value of 11.
            intent.putExtra("data_source", 11);
            getContext().startActivity(intent);
        }
    }
}
