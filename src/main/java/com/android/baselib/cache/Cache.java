package com.android.baselib.cache;

import java.util.Set;

/**
 * Key-value cache contract. size counts stored entries while getMaxSize reports capacity. put and
 * remove return the previous value, or null when none existed.
 */
public interface Cache<K, V> {
    /**
     * 查找cache中指定键名对应的缓存
     *
     * @param key 缓存的key
     * @return
     */
    V get(K key);

    /**
     * 向cache中放一个缓存
     * 如果key对应的缓存已存在，就把原来的缓存值返回
     * 如果key对应的缓存不存在，则返回null
     *
     * @param key   要缓存的key
     * @param value 缓存的value
     * @return
     */
    V put(K key, V value);

    /**
     * 移除cache下指定键名的缓存
     * 返回该键名对应的缓存的值，如果不存在则返回null
     *
     * @param key 缓存的key
     * @return
     */
    V remove(K key);

    /**
     * 判断当前cache中是否存在该键名的有效缓存
     *
     * @param key 缓存的key
     * @return
     */
    boolean containsKey(K key);

    /**
     * 获取当前cache全部的键名
     *
     * @return
     */
    Set<K> keySet();

    /**
     * 清除所有缓存
     */
    void clear();

    /**
     * 获取当前cache中有效缓存的总数
     * 要获取cache的容量值可以调用 getMaxSize方法
     *
     * @return
     */
    int size();

    /**
     * 获取Cache的容纳值（即Cache用来存储的最大容量值
     *
     * @return
     */
    int getMaxSize();
}
