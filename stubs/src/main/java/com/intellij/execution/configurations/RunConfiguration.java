// Stand-in for the IDE host's RunConfiguration: what a person runs, in a project.
package com.intellij.execution.configurations;

import com.intellij.openapi.project.Project;

public interface RunConfiguration extends RunProfile {
  Project getProject();

  String getName();

  void setName(String name);

  RunConfiguration clone();
}
