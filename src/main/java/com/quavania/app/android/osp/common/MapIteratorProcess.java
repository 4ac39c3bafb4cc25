package com.quavania.app.android.osp.common;

import java.util.Map;

/**
 * 集合遍历处理
 *
 * @param <Key>   键
 * @param <Value> 值
 */
@FunctionalInterface
public interface MapIteratorProcess<Key, Value> {
    /**
     * @param map   集合对象
     * @param key   键
     * @param value 值
     */
    void process(Map<Key, Value> map, Key key, Value value);
}
