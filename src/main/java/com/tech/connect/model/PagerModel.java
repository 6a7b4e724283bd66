/*
 * Generic serializable page wrapper whose content list holds the items of one page, typed T.
 */
package com.tech.connect.model;

import java.io.Serializable;
import java.util.List;

public class PagerModel<T> implements Serializable {
    public List<T> content;
}
