/*
 * Shows one loyalty card as a four-column grid of cells, with a status banner and a counter of
 * used cells over the total. onCreateView reads the Card from the "item" argument and works out
 * the screen density and the card's status. It then calls init, which sets up the views, the grid
 * layout, the adapter, the item animator and the spacing decoration. The host later calls
 * onItemAdded or onFreeGet to rebind single cells, which needs the view to exist. Share and info
 * taps go to the info callback, and transition start and end go to the animation callback, each
 * only if one is set.
 */
package com.drasalix.LoyaltyCards.fragments;

import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.OvershootInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.peldelin.sdk.android.animations.SimpleAnimationListener;
import com.drasalix.LoyaltyCards.ItemAddedListener;
import com.drasalix.LoyaltyCards.LoyaltyCardActivity;
import com.drasalix.LoyaltyCards.R;
import com.drasalix.LoyaltyCards.adapters.DetailAdapter;
import com.drasalix.LoyaltyCards.core.StaticData;
import com.drasalix.LoyaltyCards.core.anim.LandingAnimator;
import com.drasalix.LoyaltyCards.model.Card;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class CardListFragment extends Fragment implements ItemAddedListener {
    /**
     * Where the current moment falls relative to the card's start and end dates; only CURRENT
     * hides the status banner.
     */
    public enum CardStatus {
        NEW,
        CURRENT,
        EXPIRED;
    }

    private static final int NO_DENSITY_ITEM_SPACE = 7;

    /**
     * Computed once in onCreateView from the clock, so it stays the same for as long as the
     * fragment's view lives.
     */
    private CardStatus status;

    private RecyclerView list;
    private DetailAdapter adapter;
    private LinearLayout share;
    private LinearLayout info;
    private TextView currentText;
    private TextView allText;
    private LinearLayout cardStatusLayout;
    private ImageView cardStatusImage;
    private TextView cardStatusText;

    /**
     * Card taken from the "item" argument; its checked cells, gift count and completion drive the
     * counter and the cell refreshes.
     */
    private Card carditem;
    private float itemSpace;
    /**
     * Pixels per density-independent unit, read in onCreateView before init so the spacing
     * decoration can scale its inset.
     */
    private float density;
    private IFragmentAnimationCallback fragmentCallback;
    private IInfoClickListener infoCallback;

    /**
     * The end date is checked first, so a card past its end is EXPIRED. Otherwise a card before
     * its start is NEW, and anything else is CURRENT, including now exactly equal to either date.
     */
    private CardStatus checkCardStatus(Card card) {
        Date date = new Date();
        return date.getTime() > card.getEndDate().getTime() ? CardStatus.EXPIRED : date.getTime() < card.getStartDate().getTime() ? CardStatus.NEW : CardStatus.CURRENT;
    }

    public interface ItemAnimationEndListener {
        void onItemAnimationEnd();
    }

    /**
     * Expects status and carditem to be set already, as onCreateView does before calling it.
     */
    private void init(View root) {
        list = (RecyclerView) root.findViewById(R.id.loyalty_cards_detail_fragment_list);
        cardStatusLayout = (LinearLayout) root.findViewById(R.id.loyalty_cards_detail_card_status_layout);
        cardStatusImage = (ImageView) root.findViewById(R.id.loyalty_cards_detail_card_status_image);
        cardStatusText = (TextView) root.findViewById(R.id.loyalty_cards_detail_card_status_text);

        if (status == CardStatus.CURRENT) {
            cardStatusLayout.setVisibility(View.GONE);
        } else {
            cardStatusLayout.setVisibility(View.VISIBLE);

            // Banner colours come from the parsed skin; a light skin gets the black date icon and
            // a dark skin the white one.
            cardStatusLayout.setBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
            cardStatusText.setTextColor(StaticData.getXmlParsedData().getColorSkin().getColor3());
            if (StaticData.getXmlParsedData().getColorSkin().isLight()) {
                cardStatusImage.setImageResource(R.drawable.date_black);
            } else {
                cardStatusImage.setImageResource(R.drawable.date_white);
            }

            if (status == CardStatus.NEW) {
                // For a card not yet started, the banner shows the status text, a space, and the
                // start date in the localized date format.
                SimpleDateFormat format = new SimpleDateFormat(getString(R.string.loyalty_cards_date_format), Locale.getDefault());
                cardStatusText.setText(getString(R.string.loyalty_card_status_new) + " " + format.format(carditem.getStartDate()));
            } else {
                cardStatusText.setText(getString(R.string.loyalty_card_status_expired));
            }
        }

        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 4);
        // When the item count is one more than a multiple of four (1, 5, 9 ...), the last item
        // would sit alone in its row, so it takes all four spans. For example, with 9 items,
        // positions 0-7 fill two rows and position 8 spans the third. The lookup reads adapter
        // only during layout, so assigning adapter just after this is fine.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (adapter.getItemCount() - 1) % 4 == 0 && position == adapter.getItemCount() - 1 ? 4 : 1;
            }
        });
        list.setLayoutManager(layoutManager);

        adapter = new DetailAdapter((LoyaltyCardActivity)getActivity(), carditem, new ItemAnimationEndListener() {
            @Override
            public void onItemAnimationEnd() {

            }
        });
        list.setAdapter(adapter);
        list.setItemAnimator(new LandingAnimator(new OvershootInterpolator(1f)));
        list.addItemDecoration(new RecyclerView.ItemDecoration() {
            // Width and offset are read once, when the decoration is built. offset is half of
            // three quarters of the screen width; for example, 1080 px gives (1080 - 270) / 2 =
            // 405.
            private int displayWidth = getActivity().getResources().getDisplayMetrics().widthPixels;
            private int offset = (displayWidth - displayWidth / 4) / 2;

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int itemsCount = parent.getAdapter().getItemCount();

                // Same lone-last-item test as the span lookup. The full-width item is inset on
                // both sides by offset minus 12 dp, so at density 3 on a 1080 px screen each side
                // gets 405 - 36 = 369 px, leaving it centred and narrow. Other items keep zero
                // offsets.
                if ((itemsCount - 1) % 4 == 0 && position == itemsCount - 1) {
                    outRect.left = (int) (offset - 12 * density);
                    outRect.right = (int) (offset - 12 * density);
                }
            }
        });

        share = (LinearLayout) root.findViewById(R.id.loyalty_cards_detail_fragment_share);
        share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Taps do nothing when no info callback has been set.
                if (infoCallback != null) {
                    infoCallback.onShareClick();
                }
            }
        });

        info = (LinearLayout) root.findViewById(R.id.loyalty_cards_detail_fragment_info);
        info.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (infoCallback != null) {
                    infoCallback.onInfoClick();
                }
            }
        });

        currentText = (TextView)root.findViewById(R.id.loyalty_cards_detail_text_current);
        allText = (TextView)root.findViewById(R.id.loyalty_cards_detail_text_all);
        updateCurrentTextValue();
        allText.setText(new StringBuilder("/").append(carditem.getTotalCount()));
    }

    /**
     * Shows checked cells plus gifts; for example, 3 checked cells and 1 gift show 4, beside "/"
     * and the card's total count.
     */
    private void updateCurrentTextValue() {
        currentText.setText(String.valueOf(carditem.getCheckedCells().size()+carditem.getGiftCount()));
    }

    @Override
    public Animation onCreateAnimation(int transit, boolean enter, int nextAnim) {
        Animation anim = super.onCreateAnimation(transit, enter, nextAnim);

        // If the base class supplies no animation but a transition resource was given, it is
        // loaded here so the listener below has something to attach to. Without this, the callback
        // would never fire for that transition.
        if (anim == null && nextAnim != 0)
            anim = AnimationUtils.loadAnimation(getActivity(), nextAnim);

        // The callback is captured when the animation is created, so setFragmentCallback must run
        // before the transition to be notified.
        if (anim != null && fragmentCallback != null) {
            anim.setAnimationListener(new SimpleAnimationListener() {
                @Override
                public void onAnimationEnd(Animation animation) {
                    fragmentCallback.onAnimationEnded();
                }

                @Override
                public void onAnimationStart(Animation animation) {
                    fragmentCallback.onAnimationStarted();
                }
            });
        }
        return anim;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        final View root = inflater.inflate(
                R.layout.loyalty_cards_list_fragment, container, false);
        // Requires a Card stored as a Serializable under "item". density and status are set before
        // init because init and its decoration read them.
        carditem = (Card) getArguments().getSerializable("item");
        density = getResources().getDisplayMetrics().density;
        itemSpace = NO_DENSITY_ITEM_SPACE * density;

        status = checkCardStatus(carditem);

        init(root);
        return root;
    }

    /**
     * Rebinds only the last adapter position; like onItemAdded, it needs onCreateView to have run,
     * since list is assigned in init.
     */
    public void onFreeGet() {
        list.getAdapter().notifyItemChanged(list.getAdapter().getItemCount() - 1);
    }

    @Override
    public void onItemAdded(int position) {
        ((DetailAdapter) list.getAdapter()).setAnimatePosition(position);
        // The animate position is handed to the adapter before the change is notified, so the
        // rebind of that cell can see it.
        list.getAdapter().notifyItemChanged(position);
        updateCurrentTextValue();
        // Once the card is complete, the last position is rebound too, so it can reflect the
        // completed state.
        if (carditem.isCompleted()) {
            list.getAdapter().notifyItemChanged(list.getAdapter().getItemCount() - 1);
        }
    }

    public void setFragmentCallback(IFragmentAnimationCallback callback) {
        fragmentCallback = callback;
    }

    public void setInfoCallback(IInfoClickListener callback) {
        infoCallback = callback;
    }
}
