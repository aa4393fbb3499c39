/*
 * Runs one sync as a chain of observables. initData, on an io worker, queues the update, append
 * and delete steps only when the manager reports pending edits, additions or deletions. It then
 * always queues the full sheet fetch and the step that marks the container loaded.
 * Observable.concat starts each step only after the one before completes, and the first error
 * skips all later steps. The result goes back as RESULT_OK, or as RESULT_CANCELED with an optional
 * SYNC_ERROR message, and finish unsubscribes the chain.
 */
package com.drasalix.leadtracking;

import android.content.Intent;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;
import com.drasalix.leadtracking.api.ApiWorker;
import com.drasalix.leadtracking.database.EntityManager;
import com.drasalix.leadtracking.model.Container;
import com.drasalix.leadtracking.utils.LeadTrackingConstants;
import com.drasalix.leadtracking.utils.StaticData;
import com.drasalix.leadtracking.utils.rx.RTTransformer;
import com.drasalix.leadtracking.utils.rx.RxUtils;
import com.drasalix.leadtracking.utils.rx.SimpleSubscriber;

import java.util.ArrayList;
import java.util.List;

import rx.Observable;
import rx.functions.Action0;
import rx.functions.Func0;
import rx.subscriptions.CompositeSubscription;

import static rx.android.schedulers.AndroidSchedulers.mainThread;
import static rx.schedulers.Schedulers.io;

/**
 * Sync screen: sends the local changes to the sheet, then loads the sheet into the database.
 */
public class SyncActivity extends AppBuilderModuleMainAppCompat {

    private ApiWorker apiWorker;
    /**
     * Holds the running chain; it is created before initData is scheduled and unsubscribed in
     * finish.
     */
    private CompositeSubscription subscription;
    private ProgressBar progressBar;
    private TextView percentText;

    @Override
    public void create() {
        setContentView(R.layout.leadtracking_sync);
        hideTopBar();
        apiWorker = ApiWorker.getApiWorker();
        progressBar = (ProgressBar) findViewById(R.id.leadtracking_sync_progress);
        percentText = (TextView) findViewById(R.id.leadtracking_sync_percent);
        // The bar starts at zero until the fetch reports progress.
        showProgress(0);
        findViewById(R.id.leadtracking_sync_cancel_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancel acts as back: a cancelled result with no error, which closes the plugin.
                onBackPressed();
            }
        });
        subscription = new CompositeSubscription();
        // The pending counts come from the manager, so the chain is built off the main thread.
        io().createWorker().schedule(new Action0() {
            @Override
            public void call() {
                initData();
            }
        });
    }

    /**
     * Edited cells go first: they address sheet rows, which deleting shifts, and appending or
     * deleting applies and drops the pending edits. Appended rows go below the last row, and rows
     * are deleted from the bottom up, so the rows still to delete keep their numbers.
     */
    private void initData() {
        EntityManager manager = EntityManager.getInstance();
        // One listener serves every step, so any refreshed token is saved under the same key.
        AccessTokenListener tokenListener = new AccessTokenListener();
        List<Observable<Void>> steps = new ArrayList<>();
        if (manager.getUpdatesCount() > 0) {
            steps.add(apiWorker.updateWorksheet(tokenListener));
        }
        if (manager.getNewsCount() > 0) {
            steps.add(apiWorker.appendWorksheet(tokenListener));
        }
        if (manager.getDeletedCount() > 0) {
            steps.add(apiWorker.deleteWorksheet(tokenListener));
        }
        // Runs even when nothing is pending, so every sync reloads the sheet.
        steps.add(apiWorker.getSpreadsheetData(tokenListener, new ProgressListener()));
        // Last in the chain, so the container is marked loaded only after the fetch has succeeded.
        steps.add(updateDateChecked());

        subscription.add(Observable.concat(Observable.from(steps))
                .compose(RxUtils.<Void>applyCustomSchedulers(io(), mainThread()))
                .subscribe(new SimpleSubscriber<Void>() {
                    @Override
                    public void onCompleted() {
                        // The bar shows full before the screen closes.
                        showProgress(100);
                        finishWithResult();
                    }

                    @Override
                    public void onError(Throwable e) {
                        // The message may be null or blank; LeadTrackingPlugin then closes without
                        // a toast.
                        finishWithError(e.getMessage());
                    }
                }));
    }

    /**
     * Marks the container as loaded, so the next start shows the stored leads without a sync.
     */
    private Observable<Void> updateDateChecked() {
        // Deferred so the container is read when this step is reached, after the fetch has stored
        // it, not when the chain is built.
        return Observable.defer(new Func0<Observable<Void>>() {
            @Override
            public Observable<Void> call() {
                String documentToken = StaticData.getXmlParsedData().getGoogle().getDocumentToken();
                Container container = EntityManager.getInstance().getContainer(documentToken);
                // Rewrites the container with the sheet title and row count it already holds.
                EntityManager.getInstance().updateDateChecked(documentToken, container.getSheetTitle(),
                        container.getRowsCount());
                // Emits one null item and completes, which lets concat finish.
                return Observable.just(null);
            }
        });
    }

    private void showProgress(int value) {
        progressBar.setProgress(value);
        // For example, 42 shows as "42%".
        percentText.setText(value + "%");
    }

    private void finishWithResult() {
        setResult(RESULT_OK, new Intent());
        finish();
    }

    private void finishWithError(String error) {
        Intent data = new Intent();
        data.putExtra(LeadTrackingConstants.SYNC_ERROR, error);
        setResult(RESULT_CANCELED, data);
        finish();
    }

    @Override
    public void onBackPressed() {
        // No SYNC_ERROR extra, so the plugin closes without a message.
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    @Override
    public void finish() {
        // Stops any step still running so no callback acts on a closing screen.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
        }
        super.finish();
        // Slides out to the bottom, matching the plugin's enter_from_bottom.
        overridePendingTransition(0, R.anim.leadtracking_exit_to_bottom);
    }

    /**
     * Keeps a refreshed access token for the next start of the plugin.
     */
    public class AccessTokenListener implements RTTransformer.OnUpdateAccessTokenListener {
        @Override
        public void accessTokenUpdated(String newToken) {
            // Keyed by the document token, the key LeadTrackingPlugin.initBackend reads on start.
            getSharedPreferences(LeadTrackingConstants.SHARED_PREFERENCES, MODE_PRIVATE).edit()
                    .putString(StaticData.getXmlParsedData().getGoogle().getDocumentToken(), newToken)
                    .apply();
        }
    }

    public class ProgressListener implements com.drasalix.leadtracking.api.googleapi.ProgressListener {
        @Override
        public void onProgressUpdate(final int progressValue) {
            // showProgress touches views, so each update is posted to the main thread.
            mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    showProgress(progressValue);
                }
            });
        }
    }
}
