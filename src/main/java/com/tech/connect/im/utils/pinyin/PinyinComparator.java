package com.tech.connect.im.utils.pinyin;

import android.text.TextUtils;

import com.tech.connect.api.UserInfo;

import java.util.Comparator;

/**
 * Orders friends by UserInfo.pinyin, with names not starting with a letter A-Z (the "#" group)
 * last, matching the section letters of FriendListAdapter.
 */
public class PinyinComparator implements Comparator<UserInfo> {

    private static PinyinComparator instance;

    public static PinyinComparator getInstance() {
        if (instance == null) {
            instance = new PinyinComparator();
        }
        return instance;
    }

    @Override
    public int compare(UserInfo o1, UserInfo o2) {
        boolean other1 = isOther(o1.pinyin);
        boolean other2 = isOther(o2.pinyin);
        if (other1 != other2) {
            return other1 ? 1 : -1;
        }
        return other1 ? 0 : o1.pinyin.compareTo(o2.pinyin);
    }

    private static boolean isOther(String pinyin) {
        return TextUtils.isEmpty(pinyin) || pinyin.charAt(0) < 'A' || pinyin.charAt(0) > 'Z';
    }
}
