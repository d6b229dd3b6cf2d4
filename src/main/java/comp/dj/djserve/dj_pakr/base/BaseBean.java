/*
 * Carries one server reply: a status code and message, plus either one data object of type D or a
 * page of L items with total counts.
 */
package comp.dj.djserve.dj_pakr.base;

import java.util.List;

/**
 * 接口返回的外层数据：code 1/222 成功，20 需要登录；D 为 data 的类型，L 为 list 元素的类型。
 */
public class BaseBean<D, L> {

    /**
     * Primitive, so it reads 0 until set; 0 is neither a success code nor the login code.
     */
    private int code;
    private String msg;
    private D data;
    /**
     * Null until set, so check it before iterating.
     */
    private List<L> list;
    private int total_count;
    private int total_page;

    public BaseBean() {
    }

    public int getCode() {
        return code;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public D getData() {
        return data;
    }

    public void setData(D data) {
        this.data = data;
    }

    public List<L> getList() {
        return list;
    }

    public void setList(List<L> list) {
        this.list = list;
    }

    public int getTotal_count() {
        return total_count;
    }

    public void setTotal_count(int total_count) {
        this.total_count = total_count;
    }

    public int getTotal_page() {
        return total_page;
    }

    public void setTotal_page(int total_page) {
        this.total_page = total_page;
    }
}
