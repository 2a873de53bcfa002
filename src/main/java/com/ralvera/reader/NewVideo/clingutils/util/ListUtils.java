package com.ralvera.reader.NewVideo.clingutils.util;

import java.util.List;

public class ListUtils {

    /**
     * True for a null or an empty list.
     */
    public static boolean isEmpty(List<?> list) {
        return list == null || list.isEmpty();
    }
}
