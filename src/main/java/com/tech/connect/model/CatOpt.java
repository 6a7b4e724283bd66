package com.tech.connect.model;

import java.io.Serializable;
import java.util.List;

/**
 * A service-category property with its options, as CatChoose is a category with its children.
 * Not a subclass of CatChoose: childs must hold CatOpt, and Gson refuses a field hidden by a
 * subclass field of the same name.
 */
public class CatOpt implements Serializable {
    public String id;
    public String name;
    public List<CatOpt> childs;
}
