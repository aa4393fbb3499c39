/*
 * Shows a sync screen that optionally uploads an edited worksheet, reloads the spreadsheet data
 * and returns the loaded container to the caller through the activity result. create() reads the
 * optional container from the intent, wires the cancel button and shimmer, then schedules
 * initData() on an io worker. initData() builds an Rx chain. Its subscriber keeps the last
 * non-null container, finishes the progress fragment on completion and returns the result, or
 * returns the error message on failure. Every exit path goes through finish(), which cancels the
 * shared CompositeSubscription so no pending work outlives the screen.
 */
package com.drasalix.quotecalculator;

import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.peldelin.sdk.android.AppBuilderModuleMainAppCompat;
import com.drasalix.quotecalculator.api.ApiWorker;
import com.drasalix.quotecalculator.fragments.SyncProgressFragment;
import com.drasalix.quotecalculator.model.calculator.ItemsContainer;
import com.drasalix.quotecalculator.utils.OnCompletedListener;
import com.drasalix.quotecalculator.utils.rx.RxUtils;
import com.drasalix.quotecalculator.utils.rx.SimpleSubscriber;
import com.drasalix.quotecalculator.views.ShimmerFrameLayout;

import rx.Observable;
import rx.Scheduler;
import rx.functions.Action0;
import rx.subscriptions.CompositeSubscription;

import static rx.android.schedulers.AndroidSchedulers.mainThread;
import static rx.schedulers.Schedulers.computation;
import static rx.schedulers.Schedulers.io;

public class SyncActivity extends AppBuilderModuleMainAppCompat {

    private ApiWorker apiWorker;
    private SyncProgressFragment fragment;
    private CompositeSubscription subscription;
    private TextView titleText;

    /**
     * Container passed in by the caller. Non-null means it was edited and must be uploaded before
     * reloading; it also sets the "calculate" result flag.
     */
    private ItemsContainer editableContainer;
    /**
     * Last non-null container emitted by the chain. It stays null if nothing was emitted, and the
     * result extra then carries null.
     */
    private ItemsContainer container;

    /**
     * Reports failure as RESULT_CANCELED with the message under the error extra. The message is
     * null if the throwable carries none.
     */
    private void finishWithError(final String error) {
        Intent intent = new Intent();
        intent.putExtra("q_calculator_sync_error", error);
        setResult(RESULT_CANCELED, intent);
        finish();
    }

    /**
     * Same result code as an error but without the error extra, so the caller can tell a user
     * cancel from a failure.
     */
    private void finishWithCancel() {
        setResult(RESULT_CANCELED, new Intent());
        finish();
    }

    private void finishWithResult() {
        Intent intent = new Intent();
        intent.putExtra("q_calculator_container", container);
        // The flag is true only when an edited container was supplied to this screen.
        intent.putExtra("calculate", editableContainer != null);
        setResult(RESULT_OK, intent);
        finish();
    }

    private void initData() {
        // Stays null when there is nothing to upload, which also skips the concat below.
        Observable<ItemsContainer> updateObservable = null;
        if (editableContainer != null) {
            updateObservable = apiWorker.updateWorksheet(editableContainer)
                    .compose(RxUtils.<ItemsContainer>applyCustomSchedulers(io(), io()));
        }
        // The boolean tells getSpreadsheetData whether an upload precedes it. Work runs on the
        // computation scheduler and values are delivered on the main thread.
        Observable<ItemsContainer> spreadsheetObservable =
                apiWorker.getSpreadsheetData(updateObservable != null, new ProgressListener())
                        .compose(RxUtils.<ItemsContainer>applyCustomSchedulers(computation(), mainThread()));
        // When the worksheet was edited, upload it first and then reload the data
        Observable<ItemsContainer> resultObservable =
                updateObservable == null ? spreadsheetObservable :
                        Observable.concat(updateObservable, spreadsheetObservable);
        // Added to the composite so finish() can cancel the request if the user leaves early.
        subscription.add(resultObservable.subscribe(new SimpleSubscriber<ItemsContainer>() {

            @Override
            public void onCompleted() {
                // Posted to the main thread so the fragment is touched there. The result is
                // returned only after the fragment's final progress step completes.
                mainThread().createWorker().schedule(new Action0() {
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

            @Override
            public void onError(Throwable e) {
                finishWithError(e.getMessage());
            }

            @Override
            public void onNext(ItemsContainer value) {
                // Null emissions are ignored, so an earlier value is kept. For example, if the
                // upload emits a container and the reload emits null, the uploaded container is
                // returned.
                if (value != null) {
                    container = value;
                }
            }
        }));
    }

    @Override
    public void create() {
        setContentView(R.layout.q_calculator_sync);
        hideTopBar();
        Intent intent = getIntent();
        editableContainer = (ItemsContainer) intent
                .getSerializableExtra("q_calculator_container");
        apiWorker = ApiWorker.getApiWorker();
        FrameLayout cancelButton = (FrameLayout) findViewById(R.id.q_calculator_sync_cancel_button);
        titleText = (TextView) findViewById(R.id.q_calculator_sync_title);
        // The loading title is set only for a plain load; with an edited container the layout's
        // own title stays.
        if (editableContainer == null) {
            titleText.setText(getString(R.string.q_calculator_sync_loading));
        }
        ShimmerFrameLayout shimerFrameLayout =
                (ShimmerFrameLayout) findViewById(R.id.q_calculator_sync_shimmer);
        shimerFrameLayout.startShimmerAnimation();
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Routes through onBackPressed so the button and the back key cancel the same way.
                onBackPressed();
            }
        });
        fragment = (SyncProgressFragment) getSupportFragmentManager()
                .findFragmentById(R.id.q_calculator_sync_fragment);
        // Must exist before initData runs, because initData adds to it, and before finish(), which
        // reads it.
        subscription = new CompositeSubscription();
        // Moves initData off the main thread. The worker is released right after its single task.
        final Scheduler.Worker worker = io().createWorker();
        worker.schedule(new Action0() {
            @Override
            public void call() {
                initData();
                worker.unsubscribe();
            }
        });
    }

    @Override
    public void finish() {
        // The guard keeps a repeated finish() call from repeating the teardown.
        if (!subscription.isUnsubscribed()) {
            subscription.unsubscribe();
            subscription.clear();
        }
        super.finish();
        // No enter animation; the screen slides out toward the bottom.
        overridePendingTransition(0, R.anim.q_calculator_exit_to_bottom);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finishWithCancel();
    }

    /**
     * Forwards progress values from the API layer to the fragment, posting each update onto the
     * main thread.
     */
    public class ProgressListener implements com.drasalix.quotecalculator.api.googleapi.ProgressListener {
        @Override
        public void onProgressUpdate(final int progressValue) {
            mainThread().createWorker().schedule(new Action0() {
                @Override
                public void call() {
                    fragment.updateTo(progressValue);
                }
            });
        }
    }
}
