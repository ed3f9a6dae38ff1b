// Stand-in for the IDE host's DeploymentTask: one deployment to run, of a source with its configuration.
package com.intellij.remoteServer.runtime.deployment;

import com.intellij.execution.runners.ExecutionEnvironment;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.configuration.deployment.DeploymentSource;

public interface DeploymentTask<D> {
  DeploymentSource getSource();

  D getConfiguration();

  Project getProject();

  ExecutionEnvironment getExecutionEnvironment();
}
