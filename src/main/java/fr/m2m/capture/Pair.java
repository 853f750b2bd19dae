/*
 * Holds two values, either of which may be null, and is built only through of. Two pairs are equal
 * when both positions are equal by Objects.equals, and the hash comes from the same two values.
 */
package fr.m2m.capture;

import java.util.Objects;

/**
 * Immutable pair of two values. Equality and the hash come from both values.
 */
public final class Pair<A, B> {

    private final A first;
    private final B second;

    private Pair(A first, B second) {
        this.first = first;
        this.second = second;
    }

    public static <A, B> Pair<A, B> of(A first, B second) {
        return new Pair<>(first, second);
    }

    public A getFirst() {
        return first;
    }

    public B getSecond() {
        return second;
    }

    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (!(obj instanceof Pair)) {
            return false;
        }
        final Pair<?, ?> other = (Pair<?, ?>) obj;
        // A null value equals only null. Type arguments are erased at run time, so a Pair<Integer,
        // String> equals any Pair holding equal values.
        return Objects.equals(first, other.first) && Objects.equals(second, other.second);
    }

    @Override
    public int hashCode() {
        return Objects.hash(first, second);
    }

    @Override
    public String toString() {
        return "(" + first + ", " + second + ")";
    }
}
