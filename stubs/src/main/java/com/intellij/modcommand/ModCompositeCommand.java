// Stand-in for the IDE host's ModCompositeCommand: several commands run in order.
package com.intellij.modcommand;

import java.util.List;

public record ModCompositeCommand(List<ModCommand> commands) implements ModCommand {
  @Override
  public List<ModCommand> unpack() {
    return commands;
  }
}
