// Stand-in for me.yokeyword.indexablerv.IndexableEntity (IndexableRecyclerView, not served): an entry
// indexed by the pinyin of getFieldIndexBy(); the layout hands the computed pinyin back.
package me.yokeyword.indexablerv;

public interface IndexableEntity {
    String getFieldIndexBy();

    void setFieldIndexBy(String indexField);

    void setFieldPinyinIndexBy(String pinyin);
}
