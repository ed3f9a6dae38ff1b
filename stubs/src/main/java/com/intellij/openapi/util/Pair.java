// Stand-in for the IDE host's com.intellij.openapi.util.Pair: two values.
package com.intellij.openapi.util;

/**
 * Equality is by identity here; the host's Pair compares both values.
 */
public class Pair<A, B> {
  public final A first;
  public final B second;

  public Pair(A first, B second) {
    this.first = first;
    this.second = second;
  }

  public static <A, B> Pair<A, B> create(A first, B second) {
    return new Pair<>(first, second);
  }

  public final A getFirst() {
    return first;
  }

  public final B getSecond() {
    return second;
  }
}
