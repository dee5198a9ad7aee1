/*
 * Runnable posted after a history load that clears the owning history view's loading flag.
 */
package com.letv.browser.pad;

class DelayedRefreshTask implements Runnable {
    final HistoryLoadTask task;

    DelayedRefreshTask(HistoryLoadTask histLoad) {
        task = histLoad;
    }

    @Override
    public void run() {
        task.history.setLoading(false);
    }
}
