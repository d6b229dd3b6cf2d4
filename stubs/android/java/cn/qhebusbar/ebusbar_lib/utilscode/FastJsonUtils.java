// Stands in for the unavailable helper library cn.qhebusbar.ebusbar_lib: JSON to beans over fastjson.
package cn.qhebusbar.ebusbar_lib.utilscode;

import com.alibaba.fastjson.JSON;

import java.util.List;

public class FastJsonUtils {

    /** The bean, or null when the text is not valid JSON for it. */
    public static <T> T getSingleBean(String json, Class<T> clazz) {
        try {
            return JSON.parseObject(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }

    /** The list, or null when the text is not a valid JSON array of it. */
    public static <T> List<T> getBeanList(String json, Class<T> clazz) {
        try {
            return JSON.parseArray(json, clazz);
        } catch (Exception e) {
            return null;
        }
    }
}
