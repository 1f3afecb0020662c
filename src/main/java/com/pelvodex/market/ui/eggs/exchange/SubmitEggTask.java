/*
 * Request listener for an egg submit that posts each outcome as UI work to the adapter's handler,
 * so dialogs and the button change on that handler's thread. Errors and empty replies post
 * HandleErrorRunnable. A parsed reply first posts DismissProgressRunnable, then ApplyEggRunnable
 * on status 1, or ShowSubmitResultRunnable with the server message for any other status.
 */
package com.pelvodex.market.ui.eggs.exchange;

import android.widget.Button;

import com.pelvodex.market.bussiness.apps.EggRequestListenerAdapter;
import com.pelvodex.market.model.NewsItem;
import com.pelvodex.market.util.FileLogger;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 提交金蛋异步任务
 *
 */
class SubmitEggTask extends EggRequestListenerAdapter {
    final EggExpandableGoldenEggsAdapter adapter;
    private final NewsItem egg;
    private final Button button;

    SubmitEggTask(EggExpandableGoldenEggsAdapter adapter, int event, NewsItem egg, Button button) {
        super(event);
        this.adapter = adapter;
        this.egg = egg;
        this.button = button;
    }

    /**
     * Shared by onError and every parse failure: it logs, posts the error dialog, and also sends
     * message 3 with the error text to the adapter.
     */
    private void handleError(NewsItem egg, Button button, Throwable error) {
        FileLogger.debugAlias("DEVTAG", error.getMessage());
        adapter.handler.post(new HandleErrorRunnable(this, button, egg, error));
        adapter.sendObjectMessage(3, error.getMessage()); //submit error
    }

    @Override
    public void onError(Throwable error) {
        handleError(egg, button, error);
        super.onError(error);
    }

    /**
     * An empty response closes the progress and shows the error dialog, as an error does.
     */
    @Override
    public void onEmpty() {
        // Unlike handleError, no message 3 is sent to the adapter here.
        adapter.handler.post(new HandleErrorRunnable(this, button, egg, null));
    }

    @Override
    public <T> void onSuccess2(T t) {
        try {

            String result = (String) t;
            FileLogger.debugAlias("DEVTAG", "submit result " + result);
            JSONObject jsonObject = new JSONObject(result);

            // A missing or non-int "status" throws before anything is posted, so only the error
            // path closes progress.
            int state = jsonObject.getInt("status");
            FileLogger.info("EggExpandableGodenAdapter", " state = " + state);

            // 关闭进度框
            adapter.handler.post(new DismissProgressRunnable(this));

            if (state == 1) { // 申请成功

                // "did" must be an int and is stored on the egg as a string before the button
                // redraw is posted; for example, did 42 becomes "42".
                int did = jsonObject.getInt("did");

                egg.setGoldenEggsDid(String.valueOf(did));
                adapter.handler.post(new ApplyEggRunnable(this, button, egg));

            } else {
                // A missing "message" throws after DismissProgressRunnable was already posted, so
                // the error path closes progress a second time.
                String message = jsonObject.getString("message");
                FileLogger.info("EggExpandableGodenAdapter", String.valueOf(state) + "  " + message);

                adapter.handler.post(new ShowSubmitResultRunnable(this, state, button, egg, message));

            }
        } catch (NullPointerException error) {
            handleError(egg, button, error);
        } catch (JSONException error) {
            handleError(egg, button, error);
        } catch (Exception error) {
            handleError(egg, button, error);
        }
    }
}
