package com.tech.connect.model;

import java.util.List;

/**
 * Holds one page's items in content. No paging metadata is kept.
 */
public class PagerModel<T> {
    public List<T> content;
}
