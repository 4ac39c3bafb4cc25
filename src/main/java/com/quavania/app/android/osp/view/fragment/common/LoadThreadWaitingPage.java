/*
 * Shows a loading dialog, then polls a ReadStatus on a background thread until it reports true or
 * the poll limit runs out. On success it may close the dialog and sends a message with what 1 and
 * an empty string to the given Handler, so the caller's handling runs on that Handler's thread.
 * The constructors set whether to show the dialog, whether to close it on success, the text and
 * the status source; needLoading and needCloseLoading default to true.
 */
package com.quavania.app.android.osp.view.fragment.common;

import android.content.Context;
import android.os.Handler;

import com.quavania.app.android.osp.common.StringUtils;
import com.quavania.app.android.osp.common.Utils;
import com.quavania.app.android.osp.view.common.MessageUtils;

public class LoadThreadWaitingPage {
    public interface ReadStatus {
        public boolean getStatus();
    }

    /**
     * getStatus is called on the background thread, first after a 500 ms wait rather than at once.
     */
    private ReadStatus readStatus;
    private Boolean needCloseLoading = true;
    /**
     * A null or empty message falls back to a default loading text.
     */
    private String message;
    private Boolean needLoading = true;

    public LoadThreadWaitingPage() {
    }

    public LoadThreadWaitingPage(ReadStatus readStatus) {
        this.readStatus = readStatus;
    }

    public LoadThreadWaitingPage(ReadStatus readStatus, String message) {
        this.readStatus = readStatus;
        this.message = message;
    }

    public LoadThreadWaitingPage(boolean needCloseLoading) {
        this.needCloseLoading = needCloseLoading;
    }

    public LoadThreadWaitingPage(boolean needCloseLoading, ReadStatus readStatus) {
        this.readStatus = readStatus;
        this.needCloseLoading = needCloseLoading;
    }

    public LoadThreadWaitingPage(boolean needCloseLoading, ReadStatus readStatus, String message) {
        this.readStatus = readStatus;
        this.needCloseLoading = needCloseLoading;
        this.message = message;
    }

    public LoadThreadWaitingPage(boolean needLoading, boolean needCloseLoading, ReadStatus readStatus) {
        this.needLoading = needLoading;
        this.readStatus = readStatus;
        this.needCloseLoading = needCloseLoading;
    }

    public void start(Context context, final Handler callBackHandler) {
        if (needLoading) {
            if (StringUtils.isNullOrEmpty(this.message)) {
                MessageUtils.showLoading(context, "加载中");
            } else {
                MessageUtils.showLoading(context, this.message);
            }
        }

        // polls the status every 500 ms, at most 60 times
        new Thread(new Runnable() {
            @Override
            public void run() {
                int total = 60;
                int count = 0;
                while (count < total) {
                    Utils.sleep(500L);
                    count++;
                    // The longest wait is 60 x 500 ms = 30 s. If it times out, no message is sent
                    // and the loading dialog shown here is closed.
                    if (readStatus.getStatus()) {
                        // Setting count past total ends the loop and stops the timeout check below
                        // from closing the dialog again.
                        count = 100;
                        if (needCloseLoading) {
                            MessageUtils.closeLoading();
                        }
                        callBackHandler.sendMessage(callBackHandler.obtainMessage(1, ""));
                    }
                }
                // Only the timeout path reaches count == total; this check uses needLoading, not
                // needCloseLoading.
                if (count == total && needLoading) {
                    MessageUtils.closeLoading();
                }
            }
        }).start();
    }
}
