// Stand-in for BRVAH's com.chad.library.adapter.base.BaseQuickAdapter (the recycler adapter helper, not
// served): a RecyclerView.Adapter over a data list bound by convert(), with item and child clicks, an
// empty view shown as the only row while the list is empty, load-more requested (posted, once per reach)
// when the last data row is bound, and a fade-in load animation.
package com.chad.library.adapter.base;

import android.animation.ObjectAnimator;
import android.os.Handler;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

public abstract class BaseQuickAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {

    public static final int ALPHAIN = 0x00000001;
    private static final int EMPTY_VIEW = 0x00000555;

    public interface OnItemClickListener {
        void onItemClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface OnItemChildClickListener {
        void onItemChildClick(BaseQuickAdapter adapter, View view, int position);
    }

    public interface RequestLoadMoreListener {
        void onLoadMoreRequested();
    }

    private final int layoutResId;
    private List<T> data;
    private FrameLayout emptyLayout;
    private RecyclerView recyclerView;
    private OnItemClickListener onItemClickListener;
    OnItemChildClickListener onItemChildClickListener;
    private RequestLoadMoreListener loadMoreListener;
    private boolean loading;
    private boolean loadEnded;
    private int animationType;
    private int lastAnimatedPosition = -1;

    public BaseQuickAdapter(int layoutResId, List<T> data) {
        this.layoutResId = layoutResId;
        this.data = data == null ? new ArrayList<T>() : data;
    }

    public BaseQuickAdapter(List<T> data) {
        this(0, data);
    }

    public BaseQuickAdapter(int layoutResId) {
        this(layoutResId, null);
    }

    protected abstract void convert(K helper, T item);

    public void setOnItemClickListener(OnItemClickListener listener) {
        onItemClickListener = listener;
    }

    public void setOnItemChildClickListener(OnItemChildClickListener listener) {
        onItemChildClickListener = listener;
    }

    public void setOnLoadMoreListener(RequestLoadMoreListener listener, RecyclerView recyclerView) {
        loadMoreListener = listener;
        this.recyclerView = recyclerView;
    }

    /** Replaces the list (null means empty) and re-arms load-more. */
    public void setNewData(List<T> data) {
        this.data = data == null ? new ArrayList<T>() : data;
        loading = false;
        loadEnded = false;
        lastAnimatedPosition = -1;
        notifyDataSetChanged();
    }

    public void addData(Collection<? extends T> newData) {
        // Redraws every row; the real adapter notifies only the inserted range.
        data.addAll(newData);
        notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    public T getItem(int position) {
        return position >= 0 && position < data.size() ? data.get(position) : null;
    }

    public void setEmptyView(View emptyView) {
        if (emptyLayout == null) {
            emptyLayout = new FrameLayout(emptyView.getContext());
            emptyLayout.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
        }
        if (emptyView.getParent() != null) {
            ((ViewGroup) emptyView.getParent()).removeView(emptyView);
        }
        emptyLayout.removeAllViews();
        emptyLayout.addView(emptyView);
        notifyDataSetChanged();
    }

    /** Inflates the layout into the RecyclerView this adapter is attached to. */
    public void setEmptyView(int layoutResId) {
        setEmptyView(LayoutInflater.from(recyclerView.getContext()).inflate(layoutResId, recyclerView, false));
    }

    /** The request in flight is done; the next reach of the last row asks again. */
    public void loadMoreComplete() {
        loading = false;
    }

    /** No more pages: no request until setNewData. */
    public void loadMoreEnd() {
        // No end-of-list footer is shown here, unlike the real adapter.
        loading = false;
        loadEnded = true;
    }

    /**
     * Only clears the flag; there is no load-more footer, so no retry view appears as it does in
     * the real adapter.
     */
    public void loadMoreFail() {
        loading = false;
    }

    public void openLoadAnimation(int animationType) {
        this.animationType = animationType;
    }

    @Override
    public int getItemCount() {
        // Counts no header, footer or load-more row, which the real adapter adds to the count.
        return data.isEmpty() && emptyLayout != null ? 1 : data.size();
    }

    @Override
    public int getItemViewType(int position) {
        return data.isEmpty() && emptyLayout != null ? EMPTY_VIEW : 0;
    }

    int layoutFor(int viewType) {
        return layoutResId;
    }

    @Override
    public void onAttachedToRecyclerView(RecyclerView recyclerView) {
        super.onAttachedToRecyclerView(recyclerView);
        this.recyclerView = recyclerView;
    }

    @Override
    @SuppressWarnings("unchecked")
    public K onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == EMPTY_VIEW) {
            if (emptyLayout.getParent() != null) {
                ((ViewGroup) emptyLayout.getParent()).removeView(emptyLayout);
            }
            return (K) new BaseViewHolder(emptyLayout);
        }
        K holder = (K) new BaseViewHolder(LayoutInflater.from(parent.getContext())
                .inflate(layoutFor(viewType), parent, false));
        holder.adapter = this;
        return holder;
    }

    @Override
    public void onBindViewHolder(final K holder, int position) {
        if (holder.getItemViewType() == EMPTY_VIEW) {
            return;
        }
        convert(holder, data.get(position));
        if (onItemClickListener != null) {
            holder.itemView.setOnClickListener(v -> {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(this, v, holder.getLayoutPosition());
                }
            });
        }
        if (animationType == ALPHAIN && position > lastAnimatedPosition) {
            lastAnimatedPosition = position;
            ObjectAnimator.ofFloat(holder.itemView, "alpha", 0f, 1f).setDuration(300).start();
        }
        if (position == data.size() - 1 && loadMoreListener != null && !loading && !loadEnded) {
            loading = true;
            new Handler(Looper.getMainLooper()).post(() -> {
                if (loadMoreListener != null) {
                    loadMoreListener.onLoadMoreRequested();
                }
            });
        }
    }
}
