// Stands in for AMap search's InputtipsQuery (com.amap.api.services.help.InputtipsQuery): the keyword to
// complete, and the city that the city limit keeps the tips to.
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword;
    final String city;
    boolean cityLimit;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
        this.city = city == null ? "" : city;
    }

    public void setCityLimit(boolean cityLimit) {
        this.cityLimit = cityLimit;
    }
}
