/*
 * Runs the SERVER parsing strategy and turns the parser's state into a WorkManager result and an
 * UpdateIconService call. Subclasses choose the flavor or shortcut parser through isFlavorRequest
 * and supply the two actions. A successful state with exactly one carrier starts the service with
 * the success action and that carrier as JSON. A successful state without one usable carrier asks
 * for the next strategy and fails. Any other state returns retry, and a parser that is not a
 * StatefulParser fails.
 */
package com.motorola.brapps.shortcut;

import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import com.google.gson.Gson;
import com.motorola.brapps.parser.component.ComponentParsingStrategy;
import com.motorola.brapps.parser.component.ComponentParsingStrategyFactory;
import com.motorola.brapps.parser.component.ComponentSettingsParser;
import com.motorola.brapps.remote.State;
import com.motorola.brapps.remote.StatefulParser;
import com.motorola.brapps.util.BoxLog;

public abstract class DownloadComponentsWorker extends Worker {

    public DownloadComponentsWorker(@NonNull Context context, @NonNull WorkerParameters workerParams) {
        super(context, workerParams);
    }

    @NonNull
    @Override
    public Result doWork() {

        ComponentParsingStrategy serverStrategy = ComponentParsingStrategy.SERVER;

        ComponentParsingStrategyFactory factory = new ComponentParsingStrategyFactory(getApplicationContext());

        ComponentSettingsParser parser = factory.getParser(serverStrategy, isFlavorRequest());

        ComponentSettings settings = parser.parse();

        // The parser's state, not the parsed value, decides between retrying the download and
        // falling back.
        if (parser instanceof StatefulParser) {
            if (((StatefulParser) parser).getState() == State.SUCCESS) {

                // Exactly one non-null carrier is required; zero carriers or two carriers both
                // take the fallback branch.
                if (settings != null && settings.carriers.size() == 1 && settings.carriers.get(0) != null) {
                    callUpdateIconServiceForSuccess(settings.carriers.get(0));
                } else {
                    // Requests the strategy declared after SERVER in the enum, reusing the
                    // service's configure path.
                    callUpdateIconServiceForRetry(serverStrategy.ordinal() + 1);
                    return Result.failure();
                }

                return Result.success();
            }

            BoxLog.d(getTag(), "Retry download config from server");
            // WorkManager reruns doWork under the backoff of the enqueuing request;
            // ConfigureWorker sets exponential from 10 s.
            return Result.retry();
        } else {
            BoxLog.d(getTag(), "Error while casting parser to StatefulParser");
            return Result.failure();
        }
    }

    private void callUpdateIconServiceForSuccess(ComponentSettings.Carrier carrierToBeCreated) {
        Intent intent = new Intent(getApplicationContext(), UpdateIconService.class);
        intent.putExtra(UpdateIconService.EXTRA_SHOULD_CREATE_SHORTCUTS, shouldCreateShortcuts());
        intent.setAction(successAction());
        intent.putExtra(UpdateIconService.EXTRA_CARRIER_TO_BE_CREATED, new Gson().toJson(carrierToBeCreated));
        getApplicationContext().startService(intent);
    }

    private void callUpdateIconServiceForRetry(int parserOrdinal) {
        Intent intent = new Intent(getApplicationContext(), UpdateIconService.class);
        intent.putExtra(UpdateIconService.EXTRA_SHOULD_CREATE_SHORTCUTS, shouldCreateShortcuts());
        intent.setAction(retryAction());
        intent.putExtra(UpdateIconService.EXTRA_PARSER_STRATEGY_TO_BE_USED, parserOrdinal);
        getApplicationContext().startService(intent);
    }

    private boolean shouldCreateShortcuts() {
        // Defaults to false; ConfigureShortcutsWorker enqueues this worker with empty input data,
        // so there it is always false.
        return getInputData().getBoolean(UpdateIconService.EXTRA_SHOULD_CREATE_SHORTCUTS, false);
    }

    protected abstract String getTag();

    protected abstract String successAction();

    protected abstract String retryAction();

    protected abstract boolean isFlavorRequest();
}
