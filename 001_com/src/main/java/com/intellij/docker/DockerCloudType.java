/*
 * Registers Docker as a remote server type by supplying its display names, icon, default
 * configuration, settings UI, deployment configurator and three fixed deployment source kinds. The
 * settings UI comes from a private helper that both deprecated overloads call, one without a
 * project. The deprecated connector exists only to satisfy the server type contract: deploying or
 * listing deployments through it throws, and deployment runs elsewhere. getRunConfigurationType
 * looks up the run configuration type registered for this server type through getInstance.
 */
package com.intellij.docker;

import com.intellij.docker.deploymentSource.DockerComposeDeploymentSourceType;
import com.intellij.docker.deploymentSource.DockerDeploymentConfigurator;
import com.intellij.docker.deploymentSource.DockerFileDeploymentSourceType;
import com.intellij.docker.deploymentSource.DockerImageDeploymentSourceType;
import com.intellij.docker.i18n.DockerBundle;
import com.intellij.docker.settings.ContainerManagementTool;
import com.intellij.docker.settings.DockerConnectionConfigurable;
import com.intellij.openapi.project.Project;
import com.intellij.remoteServer.RemoteServerConfigurable;
import com.intellij.remoteServer.ServerType;
import com.intellij.remoteServer.configuration.deployment.SingletonDeploymentSourceType;
import com.intellij.remoteServer.impl.configuration.deployment.DeployToServerConfigurationType;
import com.intellij.remoteServer.impl.configuration.deployment.DeployToServerConfigurationTypesRegistrar;
import com.intellij.remoteServer.runtime.ServerConnector;
import com.intellij.remoteServer.runtime.ServerTaskExecutor;
import com.intellij.remoteServer.runtime.deployment.DeploymentLogManager;
import com.intellij.remoteServer.runtime.deployment.DeploymentTask;
import com.intellij.remoteServer.runtime.deployment.ServerRuntimeInstance;

import java.util.Arrays;
import java.util.List;

import javax.swing.Icon;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class DockerCloudType extends ServerType<DockerCloudConfiguration> {
  /**
   * Shared marker string for use by other Docker code.
   */
  @ApiStatus.Internal
  public static final String EMPTY_IMAGE_NAME = "<none>:<none>";

  /**
   * Looks up the registered extension of exactly this class, not a new object, so callers share
   * the platform-managed instance.
   */
  public static DockerCloudType getInstance() {
    return EP_NAME.findExtension(DockerCloudType.class);
  }

  @ApiStatus.Internal
  public DockerCloudType() {
    // Type id under which Docker servers are registered and looked up.
    super("docker");
  }

  @Override
  public @NotNull String getPresentableName() {
    return DockerBundle.message("DockerCloudType.presentable.name");
  }

  @Override
  public @NotNull String getDeploymentConfigurationTypePresentableName() {
    return DockerBundle.message("DockerCloudType.run.configuration.type.presentable.name");
  }

  @Override
  public @NotNull String getDeploymentConfigurationFactoryId() {
    return "Docker";
  }

  @Override
  public @NotNull Icon getIcon() {
    return DockerIcons.Docker;
  }

  @Override
  public @NotNull DockerCloudConfiguration createDefaultConfiguration() {
    return DockerCloudConfiguration.createDefault();
  }

  @Override
  @Deprecated
  public @NotNull RemoteServerConfigurable createServerConfigurable(final @NotNull DockerCloudConfiguration configuration) {
    // Without a project, the helper builds the configurable with a null project.
    return createRemoteServerConfigurable(null, configuration);
  }

  @Override
  @Deprecated
  public @NotNull RemoteServerConfigurable createServerConfigurable(final @NotNull Project project,
                                                                    final @NotNull DockerCloudConfiguration configuration) {
    return createRemoteServerConfigurable(project, configuration);
  }

  @Override
  public @NotNull DockerDeploymentConfigurator createDeploymentConfigurator(Project project) {
    return new DockerDeploymentConfigurator(project);
  }

  @Override
  public List<SingletonDeploymentSourceType> getSingletonDeploymentSourceTypes() {
    // Deployment sources come from these three singletons in this order: Dockerfile, image, then
    // Compose.
    return Arrays.asList(
      DockerFileDeploymentSourceType.getInstance(),
      DockerImageDeploymentSourceType.getInstance(),
      DockerComposeDeploymentSourceType.getInstance()
    );
  }

  @Override
  public boolean mayHaveProjectSpecificDeploymentSources() {
    // Together with the singleton sources above, this means deployment choices do not depend on
    // the open project.
    return false;
  }

  @Override
  @Deprecated
  public @NotNull ServerConnector<?> createConnector(final @NotNull DockerCloudConfiguration configuration,
                                                     final @NotNull ServerTaskExecutor asyncTasksExecutor) {
    // The connector reports success at once, inside connect, without any network work.
    return new ServerConnector() {
      @Override
      public void connect(final @NotNull ConnectionCallback callback) {
        // Any deploy or deployment listing through this instance fails with IllegalStateException,
        // so callers must use the runtime manager named in the message.
        callback.connected(new ServerRuntimeInstance<Object>() {
          @Override
          public void deploy(@NotNull DeploymentTask task,
                             @NotNull DeploymentLogManager logManager,
                             @NotNull DeploymentOperationCallback callback) {
            throw new IllegalStateException("Deprecated in docker plugin. Use DockerServerRuntimesManager instead");
          }

          @Override
          public void computeDeployments(@NotNull ComputeDeploymentsCallback callback) {
            throw new IllegalStateException("Deprecated in docker plugin. Use DockerServerRuntimesManager instead");
          }

          @Override
          public void disconnect() {
          }
        });
      }
    };
  }

  @Override
  public @NotNull String getCustomToolWindowId() {
    // Docker servers appear in the Services tool window rather than a dedicated one.
    return "Services";
  }

  public static @NotNull DeployToServerConfigurationType<DockerCloudConfiguration> getRunConfigurationType() {
    // Relies on getInstance, so it resolves only once this type is registered as an extension.
    return DeployToServerConfigurationTypesRegistrar.getInstance().getConfigurationType(getInstance());
  }

  @Override
  public @NotNull String getHelpTopic() {
    return "reference.settings.docker";
  }

  @Override
  public boolean canAutoDetectConfiguration() {
    // Lets the platform offer a detected Docker connection without manual setup.
    return true;
  }

  private static @NotNull RemoteServerConfigurable createRemoteServerConfigurable(final @Nullable Project project,
                                                                                  final @NotNull DockerCloudConfiguration configuration) {
    // The configurable is built for the tool the configuration already names.
    ContainerManagementTool containerManagementTool = configuration.getContainerManagementTool();
    return new DockerConnectionConfigurable(containerManagementTool, configuration, project);
  }
}
