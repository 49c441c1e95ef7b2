// Stand-in for the InfiniteScroll library's listener: reports the end of a RecyclerView list
// (its last item in view) once the list holds at least one full page.
package com.github.pwittchen.infinitescroll.library;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class InfiniteScrollListener extends RecyclerView.OnScrollListener {

    private final int maxItemsPerRequest;
    private final LinearLayoutManager layoutManager;

    public InfiniteScrollListener(int maxItemsPerRequest, LinearLayoutManager layoutManager) {
        this.maxItemsPerRequest = maxItemsPerRequest;
        this.layoutManager = layoutManager;
    }

    public abstract void onScrolledToEnd(int firstVisibleItemPosition);

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        int total = layoutManager.getItemCount();
        if (total >= maxItemsPerRequest && layoutManager.findLastVisibleItemPosition() >= total - 1) {
            onScrolledToEnd(layoutManager.findFirstVisibleItemPosition());
        }
    }
}
