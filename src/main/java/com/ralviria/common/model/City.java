package com.ralviria.common.model;

import java.io.Serializable;

/**
 * A city from assets city.json; pinyin, pinyinshort and sort are filled in for the picker.
 */
public class City implements Serializable {
    public long id;
    public String name;
    public double lat;
    public double lng;
    public String pinyin;
    public String pinyinshort;
    /**
     * The index group: the first letter, or "☆" for hot cities.
     */
    public String sort;
}
