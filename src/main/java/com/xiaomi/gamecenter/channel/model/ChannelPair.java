/*
 * Immutable two-value holder created only through of(), with null-safe value equality and a
 * matching hash code.
 */
package com.xiaomi.gamecenter.channel.model;

import com.rendavio.rodlopoa.StringDecoder;

public final class ChannelPair<A, B> {
    private final A first;
    private final B second;

    private ChannelPair(A o1, B o2) {
        this.first = o1;
        this.second = o2;
    }

    public static <A, B> ChannelPair<A, B> of(A o1, B o2) {
        return new ChannelPair<>(o1, o2);
    }

    public final A getFirst() {
        return first;
    }

    public final B getSecond() {
        return second;
    }

    @Override
    public final boolean equals(Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        // Exact runtime class match is required, and the class is final, so only other pairs can
        // be equal.
        if (getClass() != obj.getClass())
            return false;
        ChannelPair<?, ?> other = (ChannelPair<?, ?>) obj;
        if (first == null) {
            if (other.first != null)
                return false;
        } else if (!first.equals(other.first))
            return false;
        if (this.second == null) {
            if (other.second != null)
                return false;
        } else if (!this.second.equals(other.second))
            return false;
        return true;
    }

    @Override
    public final int hashCode() {
        // Null parts count as 0, so two null parts hash to (0 + 31) * 31 = 961; hashes 1 and 2
        // give (1 + 31) * 31 + 2 = 994. Equal pairs therefore share a hash.
        return (((first == null ? 0 : first.hashCode()) + 31) * 31) + (this.second == null ? 0 : this.second.hashCode());
    }

    @Override
    public final String toString() {
        StringBuilder sb = new StringBuilder(StringDecoder.decode(""));
        sb.append(first).append(StringDecoder.decode("")).append(second);
        return sb.toString();
    }
}
