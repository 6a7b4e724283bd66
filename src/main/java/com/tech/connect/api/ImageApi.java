/*
 * Converts between one semicolon-separated string of image URLs and Java lists. getImageParams
 * joins a list into that string, and getImages and getImage split it back into all the URLs or
 * just the first one. getImages_200_200 splits it and appends a fixed size suffix to each URL, and
 * removeImageSuffix strips that suffix from a single URL.
 */
package com.tech.connect.api;

import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class ImageApi {

    private static Map<Integer, String> set = new HashMap<>();


    static {
        set.put(0, "http://pic1.16pic.com/00/04/78/16pic_478386_b.jpg");
        set.put(1, "http://pic29.photophoto.cn/20131020/0034034826601136_b.jpg");
        set.put(2, "http://pic.58pic.com/58pic/13/71/22/35T58PICrEk_1024.jpg");
        set.put(3, "http://pic.58pic.com/58pic/13/71/06/63J58PIC2FC_1024.jpg");

        set.put(4, "http://pic17.nipic.com/20111022/8575840_114126243000_2.jpg");
        set.put(5, "http://pic.58pic.com/58pic/11/31/79/05B58PICvtS.jpg");
        set.put(6, "https://up.enterdesk.com/edpic_source/c6/08/b9/c608b93a685af8e8d3dac2aac7f12b02.jpg");
        set.put(7, "http://pic35.photophoto.cn/20150609/0034034813658910_b.jpg");
    }


    /**
     * Puts ";" between entries but not after the last one: [a, b, c] gives "a;b;c", a single entry
     * gives itself, and an empty list gives "". The list must not be null, and an entry that
     * contains ";" splits into several entries when read back.
     */
    public static String getImageParams(List<String> list) {
        StringBuilder sbu = new StringBuilder();

        for (int index = 0; index < list.size(); index++) {
            sbu.append(list.get(index));
            if (index != list.size() - 1) {
                sbu.append(";");
            }
        }
        return sbu.toString();
    }


    /**
     * 获取全部图片
     *
     * @param url
     * @return
     */
    public static ArrayList<String> getImages(String url) {
        ArrayList<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(url)) {
            return list;
        }
        if (url.contains(";")) {
            // split drops trailing empty strings but keeps inner ones, so "a;;b;" yields [a, "",
            // b].
            list.addAll(Arrays.asList(url.split(";")));

        } else {
            list.add(url);
        }
        return list;
    }

    /**
     * 列表中
     *
     * @param url
     * @return
     */
    public static ArrayList<String> getImages_200_200(String url) {
        ArrayList<String> list = new ArrayList<>();
        if (TextUtils.isEmpty(url)) {
            return list;
        }
        if (url.contains(";")) {
            List<String> temp = Arrays.asList(url.split(";"));
            for (int i = 0; i < temp.size(); i++) {
                // Each part gets the same suffix in the original order, so "a;b" yields two
                // suffixed URLs.
                list.add(temp.get(i) + "?imageView2/1/w/200/h/200");
            }
        } else {
            list.add(url + "?imageView2/1/w/200/h/200");
        }
        return list;
    }


    public static String removeImageSuffix(String url) {

        // Strips only when the URL ends with the suffix, and replace then removes every occurrence
        // of it; a null URL throws NullPointerException.
        if (url.endsWith("?imageView2/1/w/200/h/200")) {
            return url.replace("?imageView2/1/w/200/h/200", "");
        } else {
            return url;
        }
    }

    public static String getImage(String url) {
        if (TextUtils.isEmpty(url)) {
            return "";
        }
        if (!url.contains(";")) {
            return url;
        }
        if (url.contains(";")) {
            // "a;b" gives "a", and ";b" gives an empty string because split keeps the leading
            // empty part; ";" splits into an empty array, which the length check sends to the
            // empty result below.
            String[] data = url.split(";");
            if (data.length > 0) {
                return data[0];
            }
        }
        return "";
    }


}
