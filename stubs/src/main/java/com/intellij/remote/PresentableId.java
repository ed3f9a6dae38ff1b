// Stand-in for the IDE host's PresentableId: a configuration's id and the name it is shown under.
package com.intellij.remote;

import org.jetbrains.annotations.Nullable;

import java.util.Objects;

public final class PresentableId {
  private final String myId;
  private final String myName;

  private PresentableId(@Nullable String id, @Nullable String name) {
    myId = id;
    myName = name;
  }

  /** Null when there is neither an id nor a name. */
  public static @Nullable PresentableId createId(@Nullable String id, @Nullable String name) {
    return id == null && name == null ? null : new PresentableId(id, name);
  }

  public @Nullable String getId() { return myId; }

  public @Nullable String getName() { return myName; }

  @Override
  public boolean equals(Object o) {
    return o instanceof PresentableId other && Objects.equals(myId, other.myId) && Objects.equals(myName, other.myName);
  }

  @Override
  public int hashCode() { return Objects.hash(myId, myName); }
}
