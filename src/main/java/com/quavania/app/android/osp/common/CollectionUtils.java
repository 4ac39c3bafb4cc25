package com.quavania.app.android.osp.common;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.List;

/**
 * 集合工具类
 *
 */
public class CollectionUtils {
    /**
     * A CollectionIteratorProcess whose callback is named handler and gets a typed collection. An
     * abstract class, not an interface, so iterator keeps one signature and lambdas stay
     * unambiguous.
     *
     * @param <T> element type
     */
    public static abstract class CollectionObjectCallback<T> implements CollectionIteratorProcess<T> {

        public abstract void handler(Collection<T> collection, T item, int index);

        @Override
        public void process(Collection<T> collection, T point, int index) {
            handler(collection, point, index);
        }
    }

    /**
     * 判断集合是否为空
     *
     * @param collection 集合
     * @return 是/否
     */
    public static boolean isEmpty(Collection<?> collection) {
        // Null counts as empty, so callers need no separate null check.
        return Null.isNull(collection) || collection.isEmpty();
    }

    public static boolean isNotEmpty(Collection<?> collection) {
        return !isEmpty(collection);
    }

    /**
     * 创建一个初始容量为128的集合
     *
     * @param <T> 泛型
     * @return ArrayList<T>
     */
    public static <T> List<T> createArrayList() {
        // 128 is only the starting capacity; the list itself starts empty.
        return new ArrayList<>(128);
    }


    /**
     * 判断指定变量是否存在集合中同样的数据
     *
     * @param list  需要确认是否存在于此集合的 数据集合
     * @param value 需要确认是否存在集合的变量
     * @return 是/否
     */
    public static Boolean containsValue(Collection<String> list, String value) {
        if (isEmpty(list)) {
            return false;
        }
        return list.contains(value);
    }

    public static <T> T getFirstElement(Collection<T> collection) {
        if (CollectionUtils.isNotEmpty(collection)) {
            // Returns the first element in iteration order, copying the whole collection to an
            // array to reach it. Null comes back both for an empty collection and when that
            // element is null.
            return (T) collection.toArray()[0];
        }
        return null;
    }

    public static <T> List<T> coverArrayToList(T[] ts) {
        List<T> list = new ArrayList<>();
        // ts must not be null, because reading its length would throw.
        if (ts.length == 0) {
            return list;
        }
        for (T t : ts) {
            list.add(t);
        }
        return list;
    }

    public static int getSize(Collection collection) {
        return isEmpty(collection) ? 0 : collection.size();
    }

    /**
     * 遍历
     *
     * @param collection 目标遍历集合
     * @param process    遍历处理
     * @param <Type>     集合数据类型
     */
    public static <Type> void iterator(Collection<Type> collection, CollectionIteratorProcess<Type> process) {
        if (isEmpty(collection)) {
            return;
        }
        // index starts at 0 and counts elements in iteration order. Null or empty collections
        // never call process.
        int index = 0;
        Type point;
        Iterator<Type> iterator = collection.iterator();
        while (iterator.hasNext()) {
            point = iterator.next();
            process.process(collection, point, index);
            ++index;
        }
    }
}
