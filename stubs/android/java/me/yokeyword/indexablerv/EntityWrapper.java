// Stand-in for me.yokeyword.indexablerv.EntityWrapper (IndexableRecyclerView, not served): one row of an
// IndexableLayout, either an index title or an entry with its pinyin.
package me.yokeyword.indexablerv;

/**
 * Only getPinyin is public here; the library also exposes index, title, data and position.
 */
public class EntityWrapper<T> {

    final String index;
    final String indexTitle;
    final String pinyin;
    final T data;
    /** Position in the list given to setDatas; -1 for titles and header entries. */
    final int originalPosition;

    EntityWrapper(String index, String indexTitle, String pinyin, T data, int originalPosition) {
        this.index = index;
        this.indexTitle = indexTitle;
        this.pinyin = pinyin;
        this.data = data;
        this.originalPosition = originalPosition;
    }

    public String getPinyin() {
        return pinyin;
    }
}
