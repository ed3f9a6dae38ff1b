/*
 * Base settings editor for Docker deployment configurations, holding the project given at
 * construction so subclasses can read it through getProject.
 */
package com.intellij.docker.deployment.ui;

import com.intellij.docker.DockerDeploymentConfiguration;
import com.intellij.openapi.options.SettingsEditor;
import com.intellij.openapi.project.Project;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public abstract class DockerDeploymentEditorBase extends SettingsEditor<DockerDeploymentConfiguration> {
  private final @NotNull Project myProject;

  public DockerDeploymentEditorBase(@NotNull Project project) {
    myProject = project;
  }

  protected final @NotNull Project getProject() {
    return myProject;
  }
}
