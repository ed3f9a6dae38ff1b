// Stand-in for the IDE host's RunnerAndConfigurationSettings: a run configuration as the person named and stored it.
package com.intellij.execution;

import com.intellij.execution.configurations.RunConfiguration;

public interface RunnerAndConfigurationSettings {
  String getName();

  RunConfiguration getConfiguration();

  /** A temporary configuration is one the person ran without saving it. */
  boolean isTemporary();

  void setTemporary(boolean temporary);
}
