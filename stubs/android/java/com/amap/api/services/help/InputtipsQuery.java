// Stands in for AMap search's InputtipsQuery (com.amap.api.services.help.InputtipsQuery): the keyword to
// complete. The stand-in's places are all in one city, so the city and the city limit narrow nothing.
package com.amap.api.services.help;

public class InputtipsQuery {
    final String keyword;

    public InputtipsQuery(String keyword, String city) {
        this.keyword = keyword;
    }

    public void setCityLimit(boolean cityLimit) {
    }
}
