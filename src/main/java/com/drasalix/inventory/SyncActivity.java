/*
 * Runs a one-shot sync between the local store and the remote spreadsheet while a progress screen
 * with a shimmer and a cancel button is shown. Any pending local updates are uploaded first, then
 * the sheet data is downloaded with progress pushed to the fragment, then the check date is
 * recorded. The stream is chained with concat, so each step starts only after the previous one
 * completes. All work lives in one CompositeSubscription that finish() and stop() tear down and
 * resume() rebuilds. The caller gets RESULT_OK on success, or RESULT_CANCELED on cancel or error,
 * with error text under "sync_error".
 */
package com.drasalix.inventory;

import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;
import com.drasalix.inventory.api.ApiWorker;
import com.drasalix.inventory.database.EntityManager;
import com.drasalix.inventory.fragments.SyncProgressFragment;
import com.drasalix.inventory.model.Container;
import com.drasalix.inventory.model.SpreadsheetItem;
import com.drasalix.inventory.utils.OnCompletedListener;
import com.drasalix.inventory.utils.StaticData;
import com.drasalix.inventory.utils.rx.RTTransformer;
import com.drasalix.inventory.utils.rx.RxUtils;
import com.drasalix.inventory.utils.rx.SimpleSubscriber;
import com.drasalix.inventory.view.ShimmerFrameLayout;

import rx.Observable;
import rx.Subscriber;

import java.util.List;
import java.util.concurrent.TimeUnit;

public class SyncActivity extends AppBuilderModuleMainAppCompat {
    /**
     * Holds every running sync stream so one unsubscribe stops them all; stop() sets it to null
     * and resume() treats null as "needs restart".
     */
    private rx.subscriptions.CompositeSubscription subscription;
    private ApiWorker apiWorker;
    private SyncProgressFragment fragment;
    /**
     * Overlay shown briefly to give the cancel button a pressed look.
     */
    private View pressedLayout;

    @Override
    public void create() {
        setContentView(R.layout.inventory_sync);
        hideTopBar();
        apiWorker = ApiWorker.getApiWorker();

        FrameLayout cancelButton = (FrameLayout) findViewById(R.id.inventory_sync_cancel_button);
        pressedLayout = findViewById(R.id.inventory_sync_button_pressed);
        ShimmerFrameLayout shimmerFrameLayout = (ShimmerFrameLayout) findViewById(R.id.inventory_sync_shimmer);
        shimmerFrameLayout.startShimmerAnimation();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The overlay is shown before leaving so the tap gives feedback, then hidden 200
                // ms later on the main thread.
                pressedLayout.setVisibility(View.VISIBLE);
                SyncActivity.this.onBackPressed();

                rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        pressedLayout.setVisibility(View.GONE);
                    }
                }, 200, TimeUnit.MILLISECONDS);
            }
        });

        fragment = (SyncProgressFragment) getSupportFragmentManager().findFragmentById(R.id.inventory_sync_fragment);
        subscription = new rx.subscriptions.CompositeSubscription();

        // initData() runs on an IO worker, so building the chain and reading the update count stay
        // off the main thread; the worker handle goes into the composite so finish() can cancel
        // it.
        subscription.add(rx.schedulers.Schedulers.io().createWorker().schedule(new rx.functions.Action0() {
            @Override
            public void call() {
                initData();
            }
        }));
    }

    private void initData() {
        Observable update = null;

        // Upload is added to the chain only when there are pending local edits; with none, the
        // sync is download plus date update.
        if (EntityManager.getInstance().getUpdatesCount() > 0) {
            List<SpreadsheetItem> updates = EntityManager.getInstance().getUpdates();
            update = apiWorker.updateWorksheet(updates, new AccessTokenListener())
                    .compose(RxUtils.applyCustomSchedulers(rx.schedulers.Schedulers.io(), rx.schedulers.Schedulers.io()));
        }

        // Parsing runs on the computation scheduler and results arrive on the main thread, where
        // the progress fragment can be touched.
        Observable getSpreadSheetData = apiWorker.getSpreadsheetData(new AccessTokenListener(), new ProgressListener())
                .compose(RxUtils.applyCustomSchedulers(rx.schedulers.Schedulers.computation(), rx.android.schedulers.AndroidSchedulers.mainThread()));

        Observable sync;
        if (update != null) {
            // concat subscribes to each source only after the previous completes, so pending edits
            // reach the sheet before it is downloaded again.
            sync = Observable.concat(update, getSpreadSheetData, updateDateChecked());
        } else {
            sync = Observable.concat(getSpreadSheetData, updateDateChecked());
        }

        subscription.add(sync.subscribe(new SimpleSubscriber<Void>() {
            @Override
            public void onError(Throwable throwable) {
                // Any failure in any step ends the whole chain here and closes the screen with the
                // message.
                finishWithError(throwable.getMessage());
            }

            @Override
            public void onCompleted() {
                // Completion may arrive on an IO thread from the last step, so the fragment call
                // is posted to the main thread; the screen closes only after the fragment reports
                // its final animation done.
                rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                    @Override
                    public void call() {
                        fragment.updateToLast(new OnCompletedListener() {
                            @Override
                            public void onCompleted() {
                                finishWithResult();
                            }
                        });
                    }
                });
            }
        }));
    }

    /**
     * Observable.create is lazy, so the container lookup and date write happen at subscription;
     * under concat that is after the download has completed. Emits a single null and completes, on
     * the IO scheduler.
     */
    private Observable<Void> updateDateChecked() {
        Observable<Void> update = Observable.create(new Observable.OnSubscribe<Void>() {
            @Override
            public void call(Subscriber<? super Void> subscriber) {
                Container container = EntityManager.getInstance().getContainer(StaticData.getXmlParsedData().getGoogle().getDocumentToken());
                EntityManager.getInstance().updateDateChecked(
                        StaticData.getXmlParsedData().getGoogle().getDocumentToken(),
                        container.getSheetTitle(),
                        container.getRowsCount());

                subscriber.onNext(null);
                subscriber.onCompleted();
            }
        }).compose(RxUtils.<Void>applyCustomSchedulers(rx.schedulers.Schedulers.io(), rx.schedulers.Schedulers.io()));

        return update;
    }

    private void finishWithError(String errorMessage) {
        clearData();
        Intent data = new Intent();
        data.putExtra("sync_error", errorMessage);
        setResult(RESULT_CANCELED, data);
        finish();
    }

    private void finishWithCancel() {
        clearData();
        Intent data = new Intent();
        setResult(RESULT_CANCELED, data);
        finish();
    }

    private void finishWithResult() {
        Intent data = new Intent();
        setResult(RESULT_OK, data);
        finish();
    }

    public void clearData() {
    }

    @Override
    public void finish() {
        // Tears down any running sync before closing so no callback touches the finished screen.
        if (subscription != null && !subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription.clear();
        }

        super.finish();
        // Replaces the default close animation with a slide to the bottom.
        overridePendingTransition(0, R.anim.inventory_exit_to_bottom);
    }

    @Override
    public void onBackPressed() {
        // Both back and the cancel button come through here and end with RESULT_CANCELED.
        super.onBackPressed();
        finishWithCancel();
    }

    @Override
    public void resume() {
        // After create() the subscription is live, so no second sync starts; after stop() nulled
        // it, the sync is started again from scratch.
        if (subscription == null || subscription.isUnsubscribed()) {
            subscription = new rx.subscriptions.CompositeSubscription();
            initData();
        }

        super.resume();
    }

    @Override
    public void stop() {
        // Stops all sync work while the screen is not visible; resume() sees the null and
        // restarts.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription.clear();
            subscription = null;
        }
        super.stop();
    }

    /**
     * Called when the API layer refreshes the token; the new token is stored in the
     * "inventory_configuration" preferences under the document token as key.
     */
    public class AccessTokenListener implements RTTransformer.OnUpdateAccessTokenListener {
        @Override
        public void accessTokenUpdated(final String newToken) {
            rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                @Override
                public void call() {
                    Toast.makeText(SyncActivity.this, "Access Token updated", Toast.LENGTH_LONG).show();

                    // Set new access token
                    SharedPreferences sharedPreferences = getSharedPreferences("inventory_configuration", MODE_PRIVATE);
                    sharedPreferences.edit().putString(StaticData.getXmlParsedData().getGoogle().getDocumentToken(), newToken).apply();
                }
            });
        }
    }

    public class ProgressListener implements com.drasalix.inventory.api.googleapi.ProgressListener {

        @Override
        public void onProgressUpdate(final int progressValue) {
            rx.android.schedulers.AndroidSchedulers.mainThread().createWorker().schedule(new rx.functions.Action0() {
                @Override public void call() {
                    // Progress comes from a background thread, so each value is posted to the main
                    // thread before the fragment is updated.
                    fragment.updateTo(progressValue);
                }
            });
        }
    }
}
