/*
 * Holds one shared in-memory list of ItemCat entries for schools, loaded from the server. The list
 * is sorted by the uppercase first letter of each name's short pinyin. init schedules runnable on
 * the ThreadManager pool, and runnable calls HttpUtils.school. Its callback hands pinyin
 * conversion and sorting to another pool task. That task builds a new list and posts it to the
 * main looper to replace the contents of schoolList. Until that post runs, the list is empty and
 * getCatNameByCode returns null.
 */
package com.tech.connect.util;

import android.os.Handler;
import android.os.Looper;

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

public class SchoolUtils {

    private List<ItemCat> schoolList;

    private static SchoolUtils instance;

    /**
     * Created on the first call, under the class lock.
     */
    public static SchoolUtils getInstance() {
        if (null == instance) {
            synchronized (SchoolUtils.class) {
                if (null == instance) {
                    instance = new SchoolUtils();
                    return instance;
                }
            }
        }
        return instance;
    }

    private SchoolUtils() {
        schoolList = new ArrayList<>();
    }

    /**
     * Each call starts another load.
     */
    public void init() {
        ThreadManager.getNormalPool().execute(runnable);
    }


    public String getCatNameByCode(String code) {
        for (ItemCat cat : schoolList) {
            // Linear search; returns the first matching name, or null.
            if (cat.id.equals(code)) {
                return cat.name;
            }
        }
        return null;
    }

    public List<ItemCat> getSchoolList() {
        // Returns the live list object, which is only refilled, never replaced.
        return schoolList;
    }

    final Runnable runnable = new Runnable() {
        @Override
        public void run() {
            HttpUtils.school(new BaseEntityOb<List<ItemCat>>() {
                @Override
                public void onDataDeal(boolean isSuc,final List<ItemCat> mapList, String errorMsg) {
                    // A failed or empty reply leaves the current list unchanged.
                    if (!isSuc || mapList == null || mapList.isEmpty())
                        return;
                    // Conversion and sorting run as a separate pool task rather than on the thread
                    // that delivers the callback.
                    ThreadManager.getNormalPool().execute(new Runnable() {
                        @Override
                        public void run() {

                            // The new list is built here and swapped in on the main thread, where
                            // it is read.
                            final List<ItemCat> list = new ArrayList<>();
                            for (int i = 0; i < mapList.size(); i++) {

                                ItemCat model = mapList.get(i);

                                // Any exception is caught, not only PinyinException; the item
                                // keeps its earlier pinyin fields and is still added.
                                try {
                                    String pinyin = PinyinHelper.convertToPinyinString(model.name, "", PinyinFormat.WITHOUT_TONE);
                                    String pinyinshort = PinyinHelper.getShortPinyin(model.name);
                                    model.pinyin = pinyin;//设置名称对应的全拼
                                    model.pinyinshort = pinyinshort;
                                    pinyinshort = pinyinshort.toUpperCase();
                                    pinyinshort = pinyinshort.substring(0, 1);
                                    model.sort = pinyinshort;//设置名称首字母，以便列表根据首字母分组

                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                // A null entry throws at model.name above, is caught there, and is
                                // dropped here.
                                if (model != null) {
                                    list.add(model);
                                }

                            }
                            if (schoolList == null) {
                                return;
                            }
                            //排序,A-Z order
                            Collections.sort(list, new Comparator<ItemCat>() {
                                @Override
                                public int compare(ItemCat o1, ItemCat o2) {
                                    int comparecount = 0;
                                    // Null items would compare equal, though none reach the list
                                    // after the check above.
                                    if (o1 != null && o2 != null) {
                                        Comparator cmp = Collator.getInstance(Locale.CHINESE);
                                        // Only the sort letter is compared, and the sort is
                                        // stable, so schools sharing a letter keep the server's
                                        // order.
                                        comparecount = cmp.compare(o1.getSort(), o2.getSort());
                                    }
                                    return comparecount;
                                }
                            });
                            // Clearing and refilling happen together in one main-thread task, so
                            // no reader there sees a half-filled list. A list obtained earlier
                            // sees the new contents.
                            new Handler(Looper.getMainLooper()).post(new Runnable() {
                                @Override
                                public void run() {
                                    schoolList.clear();
                                    schoolList.addAll(list);
                                }
                            });
                        }
                    });
                }
            });
        }
    };

}
