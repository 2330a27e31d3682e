/*
 * Keeps an ordered, growable list of Tuple pairs and exposes it by index, by iteration and through
 * the list itself; adding, removing and size checks all act on that one list.
 */
package com.drametia.support.tools;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * 元组处理
 */
public class Tuples<T, E> implements Iterable<Tuple<T, E>> {

    private List<Tuple<T, E>> tuples = new ArrayList<>();

    /**
     * Returns the backing list itself, so changes made through it show up in this collection.
     */
    public List<Tuple<T, E>> getTuples() {
        return tuples;
    }

    public Tuple<T, E> get(int index) {
        // An index outside 0..size-1 yields null instead of an exception; for example, get(3) on a
        // collection of two tuples returns null.
        if (index >= 0 && index < this.tuples.size()) {
            return this.tuples.get(index);
        }
        return null;
    }

    @Override
    public Iterator<Tuple<T, E>> iterator() {
        return this.tuples.iterator();
    }

    /**
     * 添加元组
     */
    public void addTuple(T left, E right) {
        tuples.add(Tuple.of(left, right));
    }

    /**
     * 添加元组
     */
    public void addTuple(Tuple<T, E> tuple) {
        tuples.add(tuple);
    }

    /**
     * 移除元组
     */
    public void removeTuple(Tuple<T, E> tuple) {
        // List.remove(Object) drops only the first element that equals the argument, while
        // removeTupleAll below drops every matching element, repeats included.
        this.tuples.remove(tuple);
    }

    /**
     * 移除传入集合中的全部元组
     */
    public void removeTupleAll(Tuples<T, E> tuples) {
        this.tuples.removeAll(tuples.getTuples());
    }

    /**
     * 判断是否为空
     */
    public boolean isEmpty() {
        return CollectionUtil.isEmpty(tuples);
    }

    /**
     * 获取个数
     */
    public int size() {
        return tuples.size();
    }

    // 创建
    public static <L, R> Tuples<L, R> create() {
        return new Tuples<L, R>();
    }

}
