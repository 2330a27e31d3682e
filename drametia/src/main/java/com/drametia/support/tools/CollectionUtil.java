package com.drametia.support.tools;

import java.lang.reflect.Array;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * 集合工具类
 */
public class CollectionUtil {

    public CollectionUtil() {
    }

    /**
     * 判断集合是否为空
     * 
     * @return null或者没有元素时返回true
     */
    public static boolean isEmpty(Collection<?> collection) {
        return collection == null || collection.isEmpty();
    }

    /**
     * 判断数组是否为空
     * 
     * @return null或者长度为0时返回true
     */
    public static boolean isEmpty(Object[] array) {
        return array == null || array.length == 0;
    }

    /**
     * 判断Map是否为空
     * 
     * @return null或者没有元素时返回true
     */
    public static boolean isMapEmpty(Map<?, ?> map) {
        return map == null || map.isEmpty();
    }

    /**
     * 创建列表，放入传入的元素
     * <p>
     * The list is a new ArrayList, so callers may add to it and remove from it; a null array gives
     * an empty list.
     */
    @SafeVarargs
    public static <T> List<T> createList(T... items) {
        List<T> list = new ArrayList<T>();
        if (items != null) {
            for (T item : items) {
                list.add(item);
            }
        }
        return list;
    }

    /**
     * 数组转列表（可修改的ArrayList，不是Arrays.asList的定长视图）
     */
    public static <T> List<T> asList(T[] array) {
        return createList(array);
    }

    /**
     * 创建Map
     */
    public static <K, V> Map<K, V> createMap() {
        return new HashMap<K, V>();
    }

    /**
     * 创建Set，保持加入的顺序
     */
    public static <T> Set<T> createSet() {
        return new LinkedHashSet<T>();
    }

    /**
     * 集合转数组
     * 
     * @param type 数组元素类型
     * @return null集合返回长度为0的数组
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] toArray(Collection<? extends T> collection, Class<T> type) {
        int size = collection == null ? 0 : collection.size();
        T[] array = (T[]) Array.newInstance(type, size);
        if (size == 0) {
            return array;
        }
        return collection.toArray(array);
    }

    /**
     * 用分隔符连接集合中的元素
     * <p>
     * Elements are joined by String.valueOf, so a null element appears as "null"; an empty or null
     * collection gives "".
     */
    public static String join(Collection<?> collection, String separator) {
        if (isEmpty(collection)) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        Iterator<?> it = collection.iterator();
        while (it.hasNext()) {
            sb.append(String.valueOf(it.next()));
            if (it.hasNext() && separator != null) {
                sb.append(separator);
            }
        }
        return sb.toString();
    }
}
