// Stand-in for the IDE host's ModShowConflicts: conflicts shown to the user at their places.
package com.intellij.modcommand;

import java.util.ArrayList;
import java.util.List;

public final class ModShowConflicts {
  public record Conflict(List<String> messages) {
    public Conflict merge(Conflict other) {
      var merged = new ArrayList<>(messages);
      merged.addAll(other.messages);
      return new Conflict(merged);
    }
  }
}
