/*
 * A CLI options field for docker build arguments: it completes against the build option model,
 * validates with a build validator, and stores its raw text in the build options property of the
 * deployment configuration.
 */
package com.intellij.docker.deployment.ui;

import com.intellij.docker.DockerDeploymentConfiguration;
import com.intellij.docker.agent.cli.model.DockerBuildCliValidator;
import com.intellij.docker.agent.cli.model.DockerCliOptionsModelProvider;
import com.intellij.docker.i18n.DockerBundle;
import com.intellij.execution.configurations.RuntimeConfigurationWarning;
import com.intellij.openapi.options.ConfigurationException;
import com.intellij.openapi.project.Project;

import org.apache.commons.cli.ParseException;
import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public class DockerBuildOptionsField extends DockerCliOptionsField {
  public DockerBuildOptionsField(Project project) {
    // The option model supplies build option definitions for completion; the validator instance
    // becomes the one the base class parses with.
    super(project, new DockerBuildCliValidator(false), DockerCliOptionsModelProvider.getDockerBuildOptions());
  }

  @Override
  protected void storeRawText(@NotNull DockerDeploymentConfiguration configuration) {
    configuration.setBuildCliOptions(getText());
  }

  @Override
  public void resetEditorFrom(@NotNull DockerDeploymentConfiguration configuration) {
    String optionsLine = configuration.getBuildCliOptions();
    setText(optionsLine);
  }

  @Override
  public void clearValue(@NotNull DockerDeploymentConfiguration configuration) {
    // Clearing stores an empty string, not null.
    configuration.setBuildCliOptions("");
  }

  @Override
  protected void handleParseException(ParseException e) throws ConfigurationException {
    // Uses a build-specific message in place of the base one, still raised as a warning so the
    // stored text is kept.
    throw new RuntimeConfigurationWarning(DockerBundle.message("DockerBuildSettingsUI.DockerBuildOptionsField.onParseError", e.getMessage()));
  }
}
