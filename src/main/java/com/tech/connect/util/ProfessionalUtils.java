/*
 * Holds one shared in-memory list of ItemCat entries loaded from the server. The list is sorted by
 * the uppercase first letter of each name's short pinyin. init stores a school id and schedules
 * runnable on the ThreadManager pool. runnable calls HttpUtils.professional; its callback fills
 * each item's pinyin fields, then refills and sorts the list. Until that callback succeeds the
 * list is empty, so getCatNameByCode returns null.
 */
package com.tech.connect.util;

import android.text.TextUtils;

import com.github.stuxuhai.jpinyin.PinyinException;
import com.github.stuxuhai.jpinyin.PinyinFormat;
import com.github.stuxuhai.jpinyin.PinyinHelper;
import com.ralviria.common.utils.ThreadManager;
import com.tech.connect.api.BaseEntityOb;
import com.tech.connect.api.HttpUtils;
import com.tech.connect.model.ItemCat;

import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ProfessionalUtils {

    private List<ItemCat> professionalList;
    private String mSchoolId;

    private static ProfessionalUtils instance;

    /**
     * The instance is created on the first call, under the class lock.
     */
    public static ProfessionalUtils getInstance() {
        if (null == instance) {
            synchronized (ProfessionalUtils.class) {
                if (null == instance) {
                    instance = new ProfessionalUtils();
                    return instance;
                }
            }
        }
        return instance;
    }

    private ProfessionalUtils() {
        professionalList = new ArrayList<>();
    }

    /**
     * Each call records the id that runnable reads and schedules another load.
     */
    public void init(String schoolId) {
        this.mSchoolId = schoolId;
        ThreadManager.getNormalPool().execute(runnable);
    }


    public String getCatNameByCode(String code) {
        for (ItemCat cat : professionalList) {
            // Linear search returning the first matching name.
            if (cat.id.equals(code)) {
                return cat.name;
            }
        }
        return null;
    }

    public List<ItemCat> getProfessionalList() {
        // Returns the live list itself, which later loads change in place.
        return professionalList;
    }

    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            Map<String, Object> paramsMap = HttpUtils.getMap();
            // A null or empty id sends the request with no id parameter.
            if (!TextUtils.isEmpty(mSchoolId)) {
                paramsMap.put("id", mSchoolId);
            }
            HttpUtils.professional(paramsMap, new BaseEntityOb<List<ItemCat>>() {

                @Override
                public void onDataDeal(boolean isSuc, List<ItemCat> mapList, String errorMsg) {
                    // A failed or empty reply keeps the previous list.
                    if (!isSuc || mapList == null || mapList.isEmpty())
                        return;
                    // The list is cleared and refilled rather than replaced, so a list obtained
                    // earlier sees the new contents.
                    professionalList.clear();
                    for (int i = 0; i < mapList.size(); i++) {

                        ItemCat model = mapList.get(i);

                        // On PinyinException the item is still added, with its pinyin fields left
                        // as they were.
                        try {
                            String pinyin = PinyinHelper.convertToPinyinString(model.name, "", PinyinFormat.WITHOUT_TONE);
                            String pinyinshort = PinyinHelper.getShortPinyin(model.name);
                            model.pinyin = pinyin;//设置名称对应的全拼
                            model.pinyinshort = pinyinshort;
                            pinyinshort = pinyinshort.toUpperCase();
                            // Example: a short pinyin of "jsj" becomes sort "J".
                            pinyinshort = pinyinshort.substring(0, 1);
                            model.sort = pinyinshort;//设置名称首字母，以便列表根据首字母分组

                        } catch (PinyinException e) {
                            e.printStackTrace();
                        }

                        professionalList.add(model);

                    }

                    //排序,A-Z order
                    Collections.sort(professionalList, new Comparator<ItemCat>() {
                        @Override
                        public int compare(ItemCat o1, ItemCat o2) {
                            // Only the sort letter is compared, and Collections.sort is stable, so
                            // items sharing a letter keep the server's order.
                            Comparator cmp = Collator.getInstance(Locale.CHINESE);
                            return cmp.compare(o1.sort, o2.sort);
                        }
                    });
                }
            });
        }
    };

}
