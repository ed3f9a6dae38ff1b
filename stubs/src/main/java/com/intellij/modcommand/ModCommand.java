// Stand-in for the IDE host's ModCommand: a description of changes that an executor applies.
package com.intellij.modcommand;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

public interface ModCommand {
  /// The commands this one stands for, in order; [ModNothing] stands for none.
  default List<ModCommand> unpack() {
    return List.of(this);
  }

  default ModCommand andThen(ModCommand next) {
    var commands = new ArrayList<ModCommand>(unpack());
    commands.addAll(next.unpack());
    return commands.isEmpty() ? nop() : commands.size() == 1 ? commands.getFirst() : new ModCompositeCommand(commands);
  }

  static ModCommand nop() {
    return ModNothing.NOTHING;
  }

  /// The host computes the change of a PSI update on copies of the files; the host stand-in has no PSI to copy.
  static ModCommand psiUpdate(ActionContext context, Consumer<ModPsiUpdater> updater) {
    throw new UnsupportedOperationException("The host stand-in has no PSI to update in " + context);
  }
}
