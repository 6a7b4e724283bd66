/*
 * Serializable category with code, name, pinyin forms, sort key and a list of subcategories; it
 * adds a null-free sort getter and prints as its name.
 */
package com.tech.connect.model;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.List;

public class ItemCat implements Serializable {
    public String id;
    public String code;
    public String name;
    public String pinyin;
    public String pinyinshort;
    public String sort;
    public List<ItemCatSub> catList;

    /**
     * Returns "" when sort is null or empty, so callers can compare or display without a null
     * check; the field itself keeps its null.
     */
    public String getSort() {
        if (TextUtils.isEmpty(sort)) {
            return "";
        }
        return sort;
    }

    /**
     * Yields only name, so the text is "null" whenever name is missing.
     */
    @Override
    public String toString() {
        return name;
    }
}
