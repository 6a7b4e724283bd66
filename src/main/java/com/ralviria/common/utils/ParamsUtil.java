/*
 * Bundles two or three values into simple holder objects so a method can return them together. A
 * lazily created singleton hands out new holders through create, and ParamsTwo compares by value.
 */
package com.ralviria.common.utils;

import java.util.Objects;

/**
 * 解决在多个方法中同时返回两个值，或者多个值
 * create() 创建Params 对象
 * first，second 公共对象
 */
public class ParamsUtil {
    private static ParamsUtil instace;

    private ParamsUtil() {
    }

    /**
     * Double-checked locking creates the single instance on first use; later calls return the same
     * object.
     */
    public static ParamsUtil getInstance() {
        if (instace == null) {
            synchronized (ParamsUtil.class) {
                if (instace == null) {
                    instace = new ParamsUtil();
                }
            }
        }
        return instace;
    }

    public <F, S> ParamsTwo<F, S> create(F first, S second) {
        return new ParamsTwo<>(first, second);
    }


    public <F, S, T> ParamsThree<F, S, T> create(F first, S second, T third) {
        return new ParamsThree<>(first, second, third);
    }

    /**
     * 两个值的组合
     */
    public static class ParamsTwo<F, S> {

        public F first;
        public S second;

        /**
         * Package-private, so code outside this package gets pairs through create.
         */
        ParamsTwo(F first, S second) {
            this.first = first;
            this.second = second;
        }


        /**
         * Pairs are equal only when the classes match exactly and both fields are equal, with
         * nulls matching nulls; the fields are public and mutable, so changing one while the pair
         * is a hash key breaks lookups.
         */
        @Override
        public boolean equals(Object o) {
            if (this == o) return true;
            if (o == null || getClass() != o.getClass()) return false;
            ParamsTwo<?, ?> tow = (ParamsTwo<?, ?>) o;
            return Objects.equals(first, tow.first) &&
                    Objects.equals(second, tow.second);
        }

        @Override
        public int hashCode() {
            return Objects.hash(first, second);
        }
    }

    /**
     * Defines no equals or hashCode, so triples compare by identity.
     */
    public static class ParamsThree<F, S, T> {
        public F first;
        public S second;
        public T third;

        public ParamsThree(F first, S second, T third) {
            this.first = first;
            this.second = second;
            this.third = third;
        }
    }

}
