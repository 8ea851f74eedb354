/*
 * Keeps database reads off the main thread: the Callable runs on the given executor, and its
 * result reaches observers through postValue.
 */
package com.welrovan.auto.wallpaper.util;

import androidx.lifecycle.LiveData;

import java.util.concurrent.Callable;
import java.util.concurrent.Executor;

/**
 * LiveData over one database query: the query runs on the database's executor when the first
 * observer arrives and again after every write that may change its result.
 */
public final class QueryLiveData<T> extends LiveData<T> {
    private final Executor executor;
    private final Callable<T> query;

    public QueryLiveData(Executor executor, Callable<T> query) {
        this.executor = executor;
        this.query = query;
    }

    @Override
    protected void onActive() {
        refresh();
    }

    /** Re-runs the query for the current observers; without observers the next onActive does it. */
    public void refresh() {
        if (!hasObservers()) {
            return;
        }
        executor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    // postValue hands the value to the main thread; if several arrive before
                    // delivery, observers see only the last. A failing query keeps the previous
                    // value.
                    postValue(query.call());
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }
}
