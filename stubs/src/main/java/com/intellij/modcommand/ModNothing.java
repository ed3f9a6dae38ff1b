// Stand-in for the IDE host's ModNothing: the command that changes nothing.
package com.intellij.modcommand;

import java.util.List;

public record ModNothing() implements ModCommand {
  public static final ModNothing NOTHING = new ModNothing();

  @Override
  public List<ModCommand> unpack() {
    return List.of();
  }
}
