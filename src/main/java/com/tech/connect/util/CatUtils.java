package com.tech.connect.util;

import com.ralviria.common.utils.ThreadManager;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.model.ItemCatSub;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide holder of the server dictionaries (gender, education, order-status, ...), loaded
 * once by MainActivity in the same scheme as SchoolUtils. dictionary/dictionary/all answers one
 * row per entry, {code, value, description}; the rows are grouped here by code.
 */
public class CatUtils {

    private final Map<String, List<ItemCatSub>> catMap = new HashMap<>();

    private static CatUtils instance;

    public static CatUtils getInstance() {
        if (null == instance) {
            synchronized (CatUtils.class) {
                if (null == instance) {
                    instance = new CatUtils();
                }
            }
        }
        return instance;
    }

    private CatUtils() {
    }

    /**
     * Each call starts a fresh request; a failed or empty response leaves the loaded dictionaries
     * as they are.
     */
    public void init() {
        ThreadManager.getNormalPool().execute(runnable);
    }

    /**
     * The entries of one dictionary in server order, or null before it has loaded.
     */
    public List<ItemCatSub> getCatListByCode(String code) {
        return catMap.get(code);
    }

    /**
     * The label for value in list; null when list is null or holds no such value.
     */
    public String getCatName(List<ItemCatSub> list, String value) {
        if (list != null) {
            for (ItemCatSub item : list) {
                if (item.value.equals(value)) {
                    return item.description;
                }
            }
        }
        return null;
    }

    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            HttpUtils.allCat(new BaseEntityOb<List<Map<String, String>>>() {
                @Override
                public void onDataDeal(boolean isSuc, List<Map<String, String>> rows, String errorMsg) {
                    if (!isSuc || rows == null || rows.isEmpty())
                        return;
                    catMap.clear();
                    for (Map<String, String> row : rows) {
                        List<ItemCatSub> list = catMap.get(row.get("code"));
                        if (list == null) {
                            list = new ArrayList<>();
                            catMap.put(row.get("code"), list);
                        }
                        ItemCatSub item = new ItemCatSub();
                        item.value = row.get("value");
                        item.description = row.get("description");
                        list.add(item);
                    }
                }
            });
        }
    };
}
