// Stand-in for me.yokeyword.indexablerv.IndexableAdapter (IndexableRecyclerView, not served): makes and
// binds the title and entry rows an IndexableLayout shows, holds the entries and the click listeners.
package me.yokeyword.indexablerv;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

public abstract class IndexableAdapter<T extends IndexableEntity> {

    public interface IndexCallback<T> {
        void onFinished(List<EntityWrapper<T>> datas);
    }

    public interface OnItemContentClickListener<T> {
        void onItemClick(View v, int originalPosition, int currentPosition, T entity);
    }

    public interface OnItemTitleClickListener {
        void onItemClick(View v, int currentPosition, String indexTitle);
    }

    List<T> datas = new ArrayList<>();
    IndexCallback<T> callback;
    OnItemContentClickListener<T> contentListener;
    OnItemTitleClickListener titleListener;
    IndexableLayout layout;

    public abstract RecyclerView.ViewHolder onCreateTitleViewHolder(ViewGroup parent);

    public abstract RecyclerView.ViewHolder onCreateContentViewHolder(ViewGroup parent);

    public abstract void onBindTitleViewHolder(RecyclerView.ViewHolder holder, String indexTitle);

    public abstract void onBindContentViewHolder(RecyclerView.ViewHolder holder, T entity);

    /** Indexes the entries; callback.onFinished gets the sorted rows once they are shown. */
    public void setDatas(List<T> datas, IndexCallback<T> callback) {
        // Indexing runs at once on this thread here; the library indexes on a worker thread and
        // calls onFinished later.
        this.datas = datas == null ? new ArrayList<T>() : datas;
        this.callback = callback;
        if (layout != null) {
            layout.indexDatas();
        }
    }

    public void setOnItemContentClickListener(OnItemContentClickListener<T> listener) {
        contentListener = listener;
    }

    public void setOnItemTitleClickListener(OnItemTitleClickListener listener) {
        titleListener = listener;
    }
}
