/*
 * Stores values under a pair of keys by nesting ConcurrentHashMaps: an outer map from the first
 * key to an inner map from the second key to the value. put creates an inner map the first time a
 * first key is used and registers it with putIfAbsent. Reads, membership tests and removals find
 * the inner map first, then the second key.
 */
package com.brivezo.net.core;

import java.util.Iterator;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

/**
 * 2级HashMap(将原来的HashMap映射为2级HashMap, (K1, K2) => V)<br/>
 *
 * @param <K1> Key1
 * @param <K2> Key2
 * @param <V> Value
 */
public class DoubleKeyHashMap<K1, K2, V> {

    /**
     * ConcurrentHashMap rejects null keys and values, so put with any null argument throws
     * NullPointerException; get and both remove methods test their keys for null first.
     */
    private ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>> valueMap = new ConcurrentHashMap<K1, ConcurrentHashMap<K2, V>>();

    /*** 存入值 ***/
    public void put(K1 key1, K2 key2, V value){
        // In either branch, a value already stored for the same pair is replaced by the inner put.
        if(valueMap.containsKey(key1)){
            ConcurrentHashMap<K2, V> k2VMap = valueMap.get(key1);
            k2VMap.put(key2, value);
        }else{
            ConcurrentHashMap<K2, V> k2VMap = new ConcurrentHashMap<K2, V>();
            k2VMap.put(key2, value);
            // Another thread may have added an inner map for key1 meanwhile; the value joins it.
            ConcurrentHashMap<K2, V> old = valueMap.putIfAbsent(key1, k2VMap);
            if(old != null){
                old.put(key2, value);
            }
        }
    }

    public Set<K1> getFirstKeys(){
        // Returns the live key set view, so it reflects later puts and removals, and removing a
        // key from it drops that key's whole inner map.
        return valueMap.keySet();
    }

    /*** 取出值 ***/
    public V get(K1 key1, K2 key2){
        V v = null;
        // Since null values cannot be stored, a null result always means no value for this pair.
        if(key1 != null && key2 != null){
            ConcurrentHashMap<K2, V> map = valueMap.get(key1);
            if(map != null){
                v = map.get(key2);
            }
        }
        return v;
    }

    /*** 获取二级缓存 ***/
    public ConcurrentHashMap<K2, V> get(K1 key1){
        return valueMap.get(key1);
    }

    /*** Key是否存在 ***/
    public boolean containsKey(K1 key1, K2 key2){
        boolean contain = false;
        if(valueMap.containsKey(key1)){
            contain = valueMap.get(key1).containsKey(key2);
        }
        return contain;
    }

    /*** Key1是否存在 ***/
    public boolean containsKey(K1 key1){
        return valueMap.containsKey(key1);
    }

    /*** 通过Key1清理对应的二级缓存 ***/
    public void remove(K1 key1){
        if(key1 != null && valueMap.size() > 0){
            ConcurrentHashMap<K2, V> k2VMap = valueMap.get(key1);
            if(k2VMap != null){
                k2VMap.clear();
            }
            // The inner map is emptied before its entry goes, so a map fetched earlier through
            // get(key1) ends up detached and empty; a later put for key1 builds a new one.
            valueMap.remove(key1);
        }
    }

    /*** 通过两个Key清理单个Entry对象 ***/
    public void remove(K1 key1, K2 key2){
        if(key1 != null && key2 != null && valueMap.containsKey(key1)){
            ConcurrentHashMap<K2, V> map = valueMap.get(key1);
            if(map != null){
                map.remove(key2);
            }
        }
    }

    /*** 清空数据 ***/
    public void clear(){
        if(valueMap.size() > 0){
            Iterator<ConcurrentHashMap<K2, V>> iterator1 = valueMap.values().iterator();
            while(iterator1.hasNext()){
                ConcurrentHashMap<K2, V> k2VMap = iterator1.next();
                k2VMap.clear();
            }
            valueMap.clear();
        }
    }

}
