// Stand-in for the IDE host's ExecutionEnvironment: what a run of a run configuration runs with.
package com.intellij.execution.runners;

import com.intellij.execution.RunnerAndConfigurationSettings;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolderBase;
import org.jetbrains.annotations.Nullable;

public class ExecutionEnvironment extends UserDataHolderBase {
  private final Project myProject;
  private final @Nullable RunnerAndConfigurationSettings mySettings;

  public ExecutionEnvironment(Project project, @Nullable RunnerAndConfigurationSettings settings) {
    myProject = project;
    mySettings = settings;
  }

  public Project getProject() { return myProject; }

  public @Nullable RunnerAndConfigurationSettings getRunnerAndConfigurationSettings() { return mySettings; }
}
