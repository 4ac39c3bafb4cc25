package com.quavania.app.android.osp.common;

import java.util.Collection;

/**
 * 集合遍历处理
 *
 * @param <Type> 数据类型
 */
@FunctionalInterface
public interface CollectionIteratorProcess<Type> {
    /**
     * 遍历时处理数据
     *
     * @param collection 遍历对象
     * @param point      集合中的对象
     * @param index      遍历集合的位置
     */
    void process(Collection<Type> collection, Type point, int index);
}
