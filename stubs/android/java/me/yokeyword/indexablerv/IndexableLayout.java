// Stand-in for me.yokeyword.indexablerv.IndexableLayout (IndexableRecyclerView, not served): a layout
// inflated from XML holding a RecyclerView of header groups and then the entries grouped under the
// upper-case first letter of their pinyin (A-Z, then # for the rest), a title row per group, and an
// index bar on the right that scrolls to a group while touched (with a centred overlay letter if set).
package me.yokeyword.indexablerv;

import android.content.Context;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.promeg.pinyinhelper.Pinyin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

@SuppressWarnings({"rawtypes", "unchecked"})
public class IndexableLayout extends FrameLayout {

    private static final String LETTERS = "ABCDEFGHIJKLMNOPQRSTUVWXYZ#";

    private final RecyclerView recyclerView;
    private final LinearLayout indexBar;
    private TextView overlay;
    private IndexableAdapter adapter;
    private final List<SimpleHeaderAdapter> headers = new ArrayList<>();
    private final List<EntityWrapper> content = new ArrayList<>();
    private final List<EntityWrapper> rows = new ArrayList<>();
    private Comparator comparator;
    private int compareMode;
    private boolean showAllLetter = true;

    // XML attributes are not read here; the library styles its index bar from its own attributes
    // such as indexBar_textColor.
    public IndexableLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        recyclerView = new RecyclerView(context);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        indexBar = new LinearLayout(context);
        indexBar.setOrientation(LinearLayout.VERTICAL);
        indexBar.setGravity(Gravity.CENTER);
        addView(indexBar, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT, Gravity.END));
        indexBar.setOnTouchListener((v, event) -> {
            for (int i = 0; i < indexBar.getChildCount(); i++) {
                View letter = indexBar.getChildAt(i);
                if (event.getY() >= letter.getTop() && event.getY() < letter.getBottom()) {
                    scrollToIndex(((TextView) letter).getText().toString());
                }
            }
            if (overlay != null && (event.getAction() == MotionEvent.ACTION_UP
                    || event.getAction() == MotionEvent.ACTION_CANCEL)) {
                overlay.setVisibility(GONE);
            }
            return true;
        });
    }

    public void setLayoutManager(RecyclerView.LayoutManager layoutManager) {
        recyclerView.setLayoutManager(layoutManager);
    }

    /** 0 keeps the given order inside a letter group; any other mode sorts it by pinyin. */
    public void setCompareMode(int mode) {
        compareMode = mode;
    }

    /** Orders the entries inside a letter group. */
    public <T extends IndexableEntity> void setComparator(Comparator<EntityWrapper<T>> comparator) {
        this.comparator = comparator;
    }

    public <T extends IndexableEntity> void setAdapter(IndexableAdapter<T> adapter) {
        this.adapter = adapter;
        adapter.layout = this;
        recyclerView.setAdapter(new RowAdapter());
        indexDatas();
    }

    /** The header added last is shown first. */
    public void addHeaderAdapter(SimpleHeaderAdapter header) {
        header.layout = this;
        headers.add(0, header);
        showRows();
    }

    /** true lists A-Z and # in the index bar, false only the letters that have entries. */
    public void showAllLetter(boolean show) {
        showAllLetter = show;
        showRows();
    }

    public void setOverlayStyle_Center() {
        if (overlay == null) {
            overlay = new TextView(getContext());
            overlay.setTextColor(Color.WHITE);
            overlay.setTextSize(TypedValue.COMPLEX_UNIT_SP, 36);
            overlay.setGravity(Gravity.CENTER);
            overlay.setBackgroundColor(0x99000000);
            overlay.setVisibility(GONE);
            int size = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 72,
                    getResources().getDisplayMetrics());
            addView(overlay, new LayoutParams(size, size, Gravity.CENTER));
        }
    }

    void indexDatas() {
        if (adapter == null) {
            return;
        }
        Map<String, List<EntityWrapper>> groups = new HashMap<>();
        List<IndexableEntity> datas = adapter.datas;
        for (int i = 0; i < datas.size(); i++) {
            IndexableEntity entity = datas.get(i);
            String pinyin = Pinyin.toPinyin(entity.getFieldIndexBy(), "").toLowerCase();
            entity.setFieldPinyinIndexBy(pinyin);
            String letter = pinyin.isEmpty() ? "#" : pinyin.substring(0, 1).toUpperCase();
            if (LETTERS.indexOf(letter) < 0) {
                letter = "#";
            }
            if (!groups.containsKey(letter)) {
                groups.put(letter, new ArrayList<EntityWrapper>());
            }
            groups.get(letter).add(new EntityWrapper(letter, letter, pinyin, entity, i));
        }
        content.clear();
        for (String letter : LETTERS.split("")) {
            List<EntityWrapper> group = groups.get(letter);
            if (group == null) {
                continue;
            }
            if (comparator != null) {
                Collections.sort(group, comparator);
            } else if (compareMode != 0) {
                Collections.sort(group, (a, b) -> a.pinyin.compareTo(b.pinyin));
            }
            content.add(new EntityWrapper(letter, letter, null, null, -1));
            content.addAll(group);
        }
        showRows();
        IndexableAdapter.IndexCallback callback = adapter.callback;
        adapter.callback = null;
        if (callback != null) {
            callback.onFinished(new ArrayList<>(content));
        }
    }

    void showRows() {
        rows.clear();
        List<String> letters = new ArrayList<>();
        for (SimpleHeaderAdapter header : headers) {
            letters.add(header.index);
            rows.add(new EntityWrapper(header.index, header.indexTitle, null, null, -1));
            for (Object entry : header.datas) {
                rows.add(new EntityWrapper(header.index, header.indexTitle, null, entry, -1));
            }
        }
        for (EntityWrapper row : content) {
            if (row.data == null && !showAllLetter) {
                letters.add(row.index);
            }
        }
        if (showAllLetter) {
            Collections.addAll(letters, LETTERS.split(""));
        }
        rows.addAll(content);
        indexBar.removeAllViews();
        for (String letter : letters) {
            TextView view = new TextView(getContext());
            view.setText(letter);
            view.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
            view.setGravity(Gravity.CENTER);
            view.setPadding(12, 2, 12, 2);
            indexBar.addView(view);
        }
        if (recyclerView.getAdapter() != null) {
            recyclerView.getAdapter().notifyDataSetChanged();
        }
    }

    private void scrollToIndex(String index) {
        if (overlay != null) {
            overlay.setText(index);
            overlay.setVisibility(VISIBLE);
        }
        for (int i = 0; i < rows.size(); i++) {
            if (rows.get(i).data == null && rows.get(i).index.equals(index)) {
                if (recyclerView.getLayoutManager() instanceof LinearLayoutManager) {
                    ((LinearLayoutManager) recyclerView.getLayoutManager()).scrollToPositionWithOffset(i, 0);
                } else {
                    recyclerView.scrollToPosition(i);
                }
                return;
            }
        }
    }

    private class RowAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public int getItemCount() {
            return rows.size();
        }

        @Override
        public int getItemViewType(int position) {
            return rows.get(position).data == null ? 0 : 1;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return viewType == 0 ? adapter.onCreateTitleViewHolder(parent) : adapter.onCreateContentViewHolder(parent);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, int position) {
            EntityWrapper row = rows.get(position);
            if (row.data == null) {
                adapter.onBindTitleViewHolder(holder, row.indexTitle);
            } else {
                adapter.onBindContentViewHolder(holder, (IndexableEntity) row.data);
            }
            holder.itemView.setOnClickListener(v -> {
                int current = holder.getAdapterPosition();
                if (current < 0) {
                    return;
                }
                EntityWrapper clicked = rows.get(current);
                if (clicked.data == null && adapter.titleListener != null) {
                    adapter.titleListener.onItemClick(v, current, clicked.indexTitle);
                } else if (clicked.data != null && adapter.contentListener != null) {
                    adapter.contentListener.onItemClick(v, clicked.originalPosition, current, clicked.data);
                }
            });
        }
    }
}
