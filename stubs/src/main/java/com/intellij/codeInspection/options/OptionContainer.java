// Stand-in for the IDE host's OptionContainer: an options pane and the controller that reads and writes its values.
package com.intellij.codeInspection.options;

public interface OptionContainer {
  OptPane getOptionsPane();

  OptionController getOptionController();
}
