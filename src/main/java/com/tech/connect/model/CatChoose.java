/*
 * Serializable category node whose childs list holds nodes of the same type, so categories form a
 * tree.
 */
package com.tech.connect.model;

import java.io.Serializable;
import java.util.List;

public class CatChoose implements Serializable {
    public String id;
    public String name;
    public String parentId;
    public String level;
    public List<CatChoose> childs;
}
