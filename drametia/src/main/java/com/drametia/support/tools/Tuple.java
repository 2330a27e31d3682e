package com.drametia.support.tools;

/**
 * 二元组
 * <p>
 * Immutable. Two tuples are equal when both sides are equal by equals() (or both null), which is
 * what Tuples.removeTuple relies on.
 */
public class Tuple<T, E> {

    private final T left;

    private final E right;

    private Tuple(T left, E right) {
        this.left = left;
        this.right = right;
    }

    // 创建
    public static <L, R> Tuple<L, R> of(L left, R right) {
        return new Tuple<L, R>(left, right);
    }

    public T getLeft() {
        return left;
    }

    public E getRight() {
        return right;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Tuple)) {
            return false;
        }
        Tuple<?, ?> other = (Tuple<?, ?>) obj;
        return (left == null ? other.left == null : left.equals(other.left))
                && (right == null ? other.right == null : right.equals(other.right));
    }

    @Override
    public int hashCode() {
        int result = left == null ? 0 : left.hashCode();
        return 31 * result + (right == null ? 0 : right.hashCode());
    }
}
