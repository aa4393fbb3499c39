/*
 * Runs one sync for the courier saved in preferences and closes itself with the outcome. initData
 * builds a chain of observables that run one after another: the upload of pending edits when any
 * exist, then the sheet download with progress callbacks, then the mark on the container record.
 * The chain is held in a CompositeSubscription that finish unsubscribes, so leaving the screen
 * stops it. Progress callbacks switch to the main thread to update the bar and the percent text.
 */
package com.drasalix.delivery;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.drasalix.delivery.api.ApiWorker;
import com.drasalix.delivery.database.EntityManager;
import com.drasalix.delivery.model.Container;
import com.drasalix.delivery.model.filters.CourierFilterItem;
import com.drasalix.delivery.utils.SharedPrefsUtils;
import com.drasalix.delivery.utils.StaticData;
import com.drasalix.delivery.utils.rx.RTTransformer;
import com.drasalix.delivery.utils.rx.RxUtils;
import com.drasalix.delivery.utils.rx.SimpleSubscriber;
import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.subscriptions.CompositeSubscription;

import static rx.android.schedulers.AndroidSchedulers.mainThread;
import static rx.schedulers.Schedulers.io;

/**
 * Uploads the courier's queued edits, then loads the sheet into SQLite again. The result is
 * RESULT_OK, or RESULT_CANCELED with the "sync_error" extra when it failed.
 */
public class SyncActivity extends AppBuilderModuleMainAppCompat {

    private CompositeSubscription subscription;
    private ProgressBar progressBar;
    private TextView percentText;

    @Override
    public void create() {
        setContentView(R.layout.delivery_sync);
        hideTopBar();
        progressBar = (ProgressBar) findViewById(R.id.delivery_sync_progress);
        percentText = (TextView) findViewById(R.id.delivery_sync_percent);
        findViewById(R.id.delivery_sync_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
        // The CompositeSubscription is created before initData is scheduled, so finish always has
        // something to unsubscribe. RxJava immediately unsubscribes anything added to it after
        // that.
        subscription = new CompositeSubscription();
        // initData queries the database for the update count and builds the chain, so it runs on
        // an io worker and not on the main thread.
        io().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                initData();
            }
        });
    }

    private void initData() {
        String courier = SharedPrefsUtils.getCourier(this);
        ApiWorker apiWorker = ApiWorker.getApiWorker();
        Observable<Void> sync = Observable.concat(apiWorker.getSpreadsheetData(new AccessTokenListener(), new ProgressListener()),
                updateDateChecked());
        if (EntityManager.getInstance().getUpdatesCount(new CourierFilterItem(courier)) > 0) {
            // The upload is put in front with concat, so it finishes before the sheet is reloaded.
            // If the upload fails, the download and the date mark never run.
            sync = Observable.concat(apiWorker.updateWorksheet(new CourierFilterItem(courier), courier, new AccessTokenListener()), sync);
        }
        subscription.add(sync.compose(RxUtils.<Void>applyCustomSchedulers(io(), mainThread()))
                .subscribe(new SimpleSubscriber<Void>() {
                    @Override
                    public void onError(Throwable e) {
                        Intent data = new Intent();
                        // The error message travels back in sync_error with RESULT_CANCELED. This
                        // separates a failure from a back press, which sends no extra.
                        data.putExtra("sync_error", e.getMessage());
                        setResult(RESULT_CANCELED, data);
                        finish();
                    }

                    @Override
                    public void onCompleted() {
                        setResult(RESULT_OK, new Intent());
                        finish();
                    }
                }));
    }

    /**
     * Marks the loaded sheet as loaded.
     */
    private Observable<Void> updateDateChecked() {
        // This step is deferred so the container is read only when concat reaches it, after the
        // download has finished.
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                String documentToken = StaticData.getXmlParsedData().getGoogle().getDocumentToken();
                Container container = EntityManager.getInstance().getContainer(documentToken);
                EntityManager.getInstance().updateDateChecked(documentToken, container.getSheetTitle(), container.getRowsCount());
                // Emits a single null, the only value a Void observable can carry, and then
                // completes.
                return Observable.just(null);
            }
        });
    }

    @Override
    public void finish() {
        // Unsubscribing first stops any further sync callbacks from reaching this activity once it
        // is finishing.
        subscription.unsubscribe();
        super.finish();
        overridePendingTransition(0, R.anim.delivery_exit_to_bottom);
    }

    @Override
    public void onBackPressed() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    public class AccessTokenListener implements RTTransformer.OnUpdateAccessTokenListener {
        @Override
        public void accessTokenUpdated(String newToken) {
            // A refreshed token is saved in the delivery_configuration preferences, keyed by the
            // document token, and replaces the old value.
            getSharedPreferences("delivery_configuration", MODE_PRIVATE).edit()
                    .putString(StaticData.getXmlParsedData().getGoogle().getDocumentToken(), newToken).apply();
        }
    }

    public class ProgressListener implements com.drasalix.delivery.api.googleapi.ProgressListener {
        @Override
        public void onProgressUpdate(final int progress) {
            // The callback may arrive on a worker thread, so the views are updated on the main
            // thread. A progress of 42 sets the bar to 42 and formats 42 into the percent string.
            mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    progressBar.setProgress(progress);
                    percentText.setText(getString(R.string.delivery_sync_percent, progress));
                }
            });
        }
    }
}
