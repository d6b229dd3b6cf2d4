/*
 * A city entry for an indexed list: the library reads the name as the index field and writes back
 * the pinyin it derives.
 */
package comp.dj.djserve.dj_pakr.bean;

import me.yokeyword.indexablerv.IndexableEntity;

/**
 * 城市，按名称的拼音建立索引
 */
public class CityBean implements IndexableEntity {

    private String name;
    private String pinyin;

    public CityBean() {
    }

    public CityBean(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPinyin() {
        return pinyin;
    }

    @Override
    public String getFieldIndexBy() {
        // The index field and the name are the same value, so setFieldIndexBy overwrites name.
        return name;
    }

    @Override
    public void setFieldIndexBy(String indexField) {
        this.name = indexField;
    }

    @Override
    public void setFieldPinyinIndexBy(String pinyin) {
        // pinyin has no other setter; it stays null until the library calls this.
        this.pinyin = pinyin;
    }
}
