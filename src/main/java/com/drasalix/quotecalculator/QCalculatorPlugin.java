/*
 * Hosts the calculator screen: it reads the widget's XML from the launch intent and parses it off
 * the main thread. Once Google settings are present, it styles the screen and launches
 * SyncActivity to load items. Returned items fill a RecyclerView through a DataContainer; tapping
 * a row opens a ValueEditFragment over a blurred root, and its listener writes the edited value
 * back. A bottom bar switches between reset/calculate and new/mail modes, where calculate re-runs
 * SyncActivity and mail composes a text summary. Parsed data is shared through StaticData, so
 * initBackend must store it before postInit and the listeners read it.
 */
package com.drasalix.quotecalculator;

import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.Toast;

import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;
import com.peldelin.sdk.android.Widget;
import com.drasalix.quotecalculator.adapters.MainAdapter;
import com.drasalix.quotecalculator.animations.FadeInLeftAnimator;
import com.drasalix.quotecalculator.blur.AnimateBlur;
import com.drasalix.quotecalculator.fragments.ValueEditFragment;
import com.drasalix.quotecalculator.fragments.bottom.BottomBarFragment;
import com.drasalix.quotecalculator.fragments.bottom.NewMailFragment;
import com.drasalix.quotecalculator.fragments.bottom.ResetCalculateFragment;
import com.drasalix.quotecalculator.model.AdapterViewOptions;
import com.drasalix.quotecalculator.model.calculator.DataContainer;
import com.drasalix.quotecalculator.model.calculator.ItemsContainer;
import com.drasalix.quotecalculator.model.items.CalculateItem;
import com.drasalix.quotecalculator.utils.KeyboardUtils;
import com.drasalix.quotecalculator.utils.QCalculatorConstants;
import com.drasalix.quotecalculator.utils.StaticData;
import com.drasalix.quotecalculator.utils.ViewUtils;
import com.drasalix.quotecalculator.xml.XmlParser;
import com.restfb.util.StringUtils;

import java.util.concurrent.TimeUnit;

/**
 * Main Activity for plugin. This plugin is used for value calculating. 
 * You can edit each value in plugin.
 */
public class QCalculatorPlugin extends AppBuilderModuleMainAppCompat {

    /**
     * Raw plugin XML from the Widget extra; it stays null when the intent carries no widget.
     */
    private String xml;
    /**
     * Taken only when the XML is non-empty; postInit falls back to a string resource when it is
     * empty.
     */
    private String title;
    private MainAdapter adapter;
    private RecyclerView mainList;
    private DataContainer dataContainer;
    private BottomBarFragment bottomBarFragment;
    private ViewGroup root;
    /**
     * Placeholder filled with the skin's color1, laid over the row being edited while the edit
     * fragment is shown.
     */
    private View hideView;
    private ValueEditFragment fragment;
    /**
     * True from runEditFragment until animationEnd; it blocks a second edit fragment and redirects
     * the back button.
     */
    private boolean editMode = false;
    /**
     * Adapter position of the row under edit; onOkClicked writes and refreshes that row.
     */
    private Integer currentPosition;

    @Override
    public void create() {
        initContent();
        setContentView(R.layout.q_calculator_main);

        root = (ViewGroup) findViewById(R.id.q_calculator_main_root);
        hideView = findViewById(R.id.q_calculator_main_hide);
        bottomBarFragment = (BottomBarFragment) getSupportFragmentManager().findFragmentById(R.id.q_calculator_main_bottom_fragment);

        // Parsing runs on an RxJava io worker to keep the UI thread free; the worker unsubscribes
        // itself after its single task.
        final rx.Scheduler.Worker worker = rx.schedulers.Schedulers.io().createWorker();
        worker.schedule(new rx.functions.Action0() {
            @Override
            public void call() {
                initBackend();
                worker.unsubscribe();
            }
        });
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(R.anim.activity_open_scale, R.anim.activity_close_translate);
    }

    public void initContent() {
        Widget widget = (Widget) getIntent().getSerializableExtra("Widget");
        if (widget != null) {
            xml = widget.getPluginXmlData();
            StaticData.setWidgetId(widget.getWidgetId());
            
            if (!TextUtils.isEmpty(xml)) {
                title = widget.getTitle();
            }
        }
    }

    private void initBackend() {
        // Runs on the io thread; the result is stored in StaticData before either branch, so
        // postInit and the listeners can read it.
        XmlParser.ParseResult parseResult = XmlParser.parse(xml);
        StaticData.setXmlParsedData(parseResult);
        
        // Without a google section the screen cannot sync, so it shows a toast and finishes; both
        // branches hop back to the main thread because they touch views.
        if(StaticData.getXmlParsedData().getGoogle() == null) {
            rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                @Override
                public void call() {
            Toast.makeText(QCalculatorPlugin.this, R.string.q_calculator_document_not_set, Toast.LENGTH_LONG).show();
            finish();
                }
            });
        }else{
            rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                @Override
                public void call() {
                    postInit();
                }
            });
        }
    }
    
    private void postInit(){
        setTopBarTitle(TextUtils.isEmpty(title) ?
                getString(R.string.q_calculator_plugin) :
                title);

        setTopBarBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
        setTopBarLeftButtonTextAndColor(getResources().getString(R.string.q_calculator_home),
                getResources().getColor(android.R.color.black), true,
                new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        tryFinish();
                    }
                });

        setTopBarTitleColor(getResources().getColor(android.R.color.black));
        root.setBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
        bottomBarFragment.applyColorScheme();
        bottomBarFragment.setResetCalculateListener(new ResetListener());
        bottomBarFragment.setNewMailListener(new NewListener());

        hideView.setBackgroundColor(StaticData.getXmlParsedData().getColorSkin().getColor1());
        mainList = (RecyclerView) findViewById(R.id.q_calculator_main_list);
        mainList.setLayoutManager(new LinearLayoutManager(this));
        mainList.setItemAnimator(new FadeInLeftAnimator(new LinearInterpolator()));
        // Adds space above the first row and below the last. For example, with itemBottom 4px and
        // bottomBarHeight 56px, the first row gets a 20px top inset and the last row a 76px bottom
        // inset, so it can scroll clear of the bottom bar. A single row gets both insets.
        mainList.addItemDecoration(new RecyclerView.ItemDecoration() {
            private float itemBottom = getResources().getDimension(R.dimen.q_calculator_main_item_bottom);
            private float bottomBarHeight = getResources().getDimension(R.dimen.q_calculator_main_bottom_height);

            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildAdapterPosition(view);
                int lastPos = parent.getAdapter().getItemCount() - 1;

                if (position == 0) {
                    outRect.top = (int) (5 * itemBottom);
                }
                if (position == lastPos) {
                    outRect.bottom = (int) (5 * itemBottom + bottomBarHeight);
                }
            }
        });

        // Items come only from SyncActivity; its result arrives in onActivityResult under
        // SYNC_ACTIVITY_REQUEST.
        startActivityForResult(new Intent(this, SyncActivity.class), QCalculatorConstants.SYNC_ACTIVITY_REQUEST);
        overridePendingTransition(R.anim.q_calculator_enter_from_bottom, 0);
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == QCalculatorConstants.SYNC_ACTIVITY_REQUEST) {
            if (resultCode == RESULT_OK) {
                if (data != null) {
                    // SyncActivity returns the item container and whether values were calculated.
                    // After SHORT_ANIMATION_DURATION milliseconds, a calculated result switches
                    // the bottom bar to new/mail, otherwise to reset/calculate.
                    final ItemsContainer container = (ItemsContainer) data.getSerializableExtra("q_calculator_container");
                    final boolean calculate = data.getBooleanExtra("calculate", false);
                    setContainer(container, calculate);
                    
                    rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                        @Override
                        public void call() {
                            if (calculate) {
                                bottomBarFragment.switchToNewEmail();
                            } else {
                                bottomBarFragment.switchToResetCalculate();
                            }
                        }
                    }, QCalculatorConstants.SHORT_ANIMATION_DURATION.intValue(), TimeUnit.MILLISECONDS);
                }
            } else {
                // On a non-OK result only a non-blank error message is shown, and the list keeps
                // its previous state.
                if (data != null) {
                    String error = data.getStringExtra("q_calculator_sync_error");
                    if (!StringUtils.isBlank(error)) {
                        Toast.makeText(this, error, Toast.LENGTH_LONG).show();
                    }
                }
            }
        } else {
            // Other request codes, including the email chooser's EMAIL_CLIENT_REQUEST, go to the
            // superclass.
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    /**
     * Keeps one DataContainer for the activity's life and only replaces its editable container on
     * later syncs, but always builds a fresh adapter so autoCalculate follows the newest result.
     */
    private void setContainer(ItemsContainer container, boolean autoCalculate) {
        if (dataContainer != null) {
            dataContainer.setEditable(container);
        } else {
            dataContainer = new DataContainer(container);
        }
        adapter = new MainAdapter(this, autoCalculate, dataContainer.getEditableContainer());
        mainList.setAdapter(adapter);
    }

    /**
     * Path of the Home button: confirmation is asked only when dataContainer.isEdit() is true, and
     * the listener acts only on the positive button, so "no" just closes the dialog. If no sync
     * has finished yet, dataContainer is null and the activity finishes at once.
     */
    private void tryFinish() {
        DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {
                switch (which) {
                    case DialogInterface.BUTTON_POSITIVE:
                        QCalculatorPlugin.this.finish();
                        break;
                }
            }
        };

        if (dataContainer != null && dataContainer.isEdit()) {
            new AlertDialog.Builder(this)
                    .setMessage(R.string.q_calculator_exit_message)
                    .setPositiveButton(R.string.q_calculator_exit_yes, listener)
                    .setNegativeButton(R.string.q_calculator_exit_no, listener)
                    .show();

        } else {
            QCalculatorPlugin.this.finish();
        }
    }

    @Override
    public void onBackPressed() {
        // While editing, back closes the edit fragment instead of leaving; the isClosing check
        // keeps a close already in progress from being started again.
        if (editMode) {
            if (!fragment.isClosing()) {
                fragment.outerClose();
            }
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Runs Edit mode.
     * 
     * @param options view definition 
     */
    public void runEditFragment(AdapterViewOptions options) {
        if (!editMode) {
            editMode = true;
            currentPosition = options.getAdapterPosition();
            // The row's Y position is shifted by an offset computed from the top bar height and ad
            // presence, so hideView lands over the row inside root; the fragment receives the same
            // offset.
            int offset = ViewUtils.calculateIbaOffset(this, getTopBar().getHeight(), hasAdView());
            hideView.setX(options.getPositionX());
            hideView.setY(options.getPositionY() - offset);
            hideView.getLayoutParams().height = options.getViewHeight();
            hideView.getLayoutParams().width = options.getViewWidth();
            fragment = new ValueEditFragment();
            fragment.setListener(new EditFragmentListener());

            Bundle args = new Bundle();
            // The fragment gets the item at the tapped position, the view options and the offset;
            // the blur of root animates over ANIMATION_DURATION while the fragment is added.
            args.putSerializable("q_calculator_item",
                    dataContainer.getEditableContainer().getItems().get(options.getAdapterPosition()));
            args.putSerializable("q_calculator_options", options);
            args.putInt("top_bar_offset", offset);
            fragment.setArguments(args);
            AnimateBlur.with(this).radius(QCalculatorConstants.BLUR_RADIUS).sampling(QCalculatorConstants.BLUR_SAMPLING).async().animate(QCalculatorConstants.ANIMATION_DURATION).onto(root);
            getSupportFragmentManager().beginTransaction().replace(R.id.q_calculator_main_enter_fragment_container, fragment).commit();
            hideView.setVisibility(View.VISIBLE);
        }
    }

    public class EditFragmentListener implements ValueEditFragment.FragmentListener {

        /**
         * Shared end of both outcomes: it hides the placeholder, removes the fragment, clears
         * editMode so a new edit can start, and dismisses the keyboard.
         */
        private void animationEnd() {
            hideView.setVisibility(View.GONE);
            getSupportFragmentManager().beginTransaction().remove(fragment).commit();
            editMode = false;
            KeyboardUtils.hideKeyboard(QCalculatorPlugin.this);
        }

        @Override
        public void onCancel() {
            animationEnd();
        }

        @Override
        public void onOkClicked(String value) {
            animationEnd();
            // currentPosition still holds the tapped row, since only runEditFragment sets it, and
            // only that row is redrawn.
            dataContainer.setEditValue(currentPosition, value);
            adapter.notifyItemChanged(currentPosition);
        }

        @Override
        public void exitAnimationStart() {
            // Reverses the blur with the same duration it used to appear.
            AnimateBlur.animateDelete(root, QCalculatorConstants.ANIMATION_DURATION);
        }
    }

    private class ResetListener implements ResetCalculateFragment.ResetCalculateListener {

        @Override
        public void onCalculateClick() {
            // Sends the current editable container to SyncActivity under the same request code, so
            // the calculated result comes back through onActivityResult like the initial load.
            Intent intent = new Intent(QCalculatorPlugin.this, SyncActivity.class);
            intent.putExtra("q_calculator_container", dataContainer.getEditableContainer());
            startActivityForResult(intent, QCalculatorConstants.SYNC_ACTIVITY_REQUEST);
            overridePendingTransition(R.anim.q_calculator_enter_from_bottom, 0);
        }

        @Override
        public void onResetClick() {
            DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {

                @Override
                public void onClick(DialogInterface dialog, int which) {
                    switch (which) {
                        case DialogInterface.BUTTON_POSITIVE:
                            dataContainer.reset();
                            adapter = new MainAdapter(QCalculatorPlugin.this, false, dataContainer.getEditableContainer());
                            mainList.setAdapter(adapter);
                            break;
                    }
                }
            };
            // With dataContainer.isEdit() false the click does nothing; a confirmed reset rebuilds
            // the adapter with autoCalculate false.
            if (dataContainer.isEdit()) {
                new AlertDialog.Builder(QCalculatorPlugin.this)
                        .setMessage(R.string.q_calculator_reset_message)
                        .setPositiveButton(R.string.q_calculator_reset_yes, listener)
                        .setNegativeButton(R.string.q_calculator_reset_no, listener)
                        .show();
            }
        }
    }

    private class NewListener implements NewMailFragment.NewMailListener {

        @Override
        public void onMailClick() {
            // The body holds an optional email title line, an optional description line, then one
            // "Title : value" line per item.
            StringBuilder emailBuilder = new StringBuilder();

            if (!StringUtils.isBlank(StaticData.getXmlParsedData().getEmailTitle())) {
                emailBuilder.append(StaticData.getXmlParsedData().getEmailTitle()).append("\n");
            }

            if (!StringUtils.isBlank(StaticData.getXmlParsedData().getEmailDescription())) {
                emailBuilder.append(StaticData.getXmlParsedData().getEmailDescription()).append("\n");
            }

            for (CalculateItem item : dataContainer.getEditableContainer().getItems()) {
                String title;
                // Titles of two or more characters are recased to a leading capital, so "TOTAL
                // cost" becomes "Total cost"; blank or one-character titles are kept as they are.
                if (!StringUtils.isBlank(item.getTitle()) && item.getTitle().length() > 1) {
                    title = item.getTitle().substring(0, 1).toUpperCase() + item.getTitle().substring(1).toLowerCase();
                } else {
                    title = item.getTitle();
                }
                emailBuilder.append(title)
                        .append(" : ")
                        .append(item.getStringValue(QCalculatorPlugin.this))
                        .append("\n");
            }
            Intent intent = new Intent(Intent.ACTION_SEND);
            intent.setType("plain/text");
            // The subject is set only when the email title is non-blank; the chooser lets the user
            // pick the sending app.
            if (!StringUtils.isBlank(StaticData.getXmlParsedData().getEmailTitle())) {
                intent.putExtra(Intent.EXTRA_SUBJECT, StaticData.getXmlParsedData().getEmailTitle());
            }
            intent.putExtra(Intent.EXTRA_TEXT, emailBuilder.toString());
            startActivityForResult(Intent.createChooser(intent, getString(R.string.q_calculator_email_choose)), QCalculatorConstants.EMAIL_CLIENT_REQUEST);
        }

        @Override
        public void onNewClick() {
            // Starts a new quote: it resets the DataContainer, shows it in a fresh non-calculating
            // adapter and, after the short delay, returns the bar to reset/calculate.
            dataContainer.reset();
            adapter = new MainAdapter(QCalculatorPlugin.this, false, dataContainer.getEditableContainer());
            mainList.setAdapter(adapter);
            rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                @Override
                public void call() {
                    bottomBarFragment.switchToResetCalculate();
                }
            }, QCalculatorConstants.SHORT_ANIMATION_DURATION.intValue(), TimeUnit.MILLISECONDS);
        }
    }
}
