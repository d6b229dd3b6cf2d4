// Stand-in for me.yokeyword.indexablerv.SimpleHeaderAdapter (IndexableRecyclerView, not served): a fixed
// group of entries shown above the indexed list under its own index and title, drawn with the rows of
// the given adapter.
package me.yokeyword.indexablerv;

import java.util.List;

public class SimpleHeaderAdapter<T extends IndexableEntity> {

    final String index;
    final String indexTitle;
    final List<T> datas;
    IndexableLayout layout;

    /**
     * Ignores adapter, drawing with the layout's; the library uses the given one.
     */
    public SimpleHeaderAdapter(IndexableAdapter<T> adapter, String index, String indexTitle, List<T> datas) {
        this.index = index;
        this.indexTitle = indexTitle;
        this.datas = datas;
    }

    /** Shows the entries' current state. */
    public void notifyDataSetChanged() {
        if (layout != null) {
            layout.showRows();
        }
    }
}
