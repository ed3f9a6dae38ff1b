/*
 * Holds Docker-related icons as public static final fields, each built once when the class is
 * initialized by calling one of the two private load helpers. Both helpers go through
 * IconManager's loadRasterizedIcon with this class's class loader, so every path is looked up
 * through that loader. Fields naming two paths supply an expUI file together with another file,
 * while fields naming one path supply only that file. Every call also passes an integer cache key
 * and a flags value, and both are forwarded untouched. All fields but Docker are marked
 * ApiStatus.Internal.
 */
package com.intellij.docker;

import com.intellij.ui.IconManager;

import javax.swing.Icon;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

public final class DockerIcons {
  /**
   * Single-path form: the one path is handed to IconManager together with this class's class
   * loader, and cacheKey and flags are passed through unchanged.
   */
  private static @NotNull Icon load(@NotNull String path, int cacheKey, int flags) {
    return IconManager.getInstance().loadRasterizedIcon(path, DockerIcons.class.getClassLoader(), cacheKey, flags);
  }

  /**
   * The two-path form takes the expUI path first but hands IconManager the other path first and
   * the expUI path second. The arguments are therefore reordered here, and swapping them in a
   * field declaration would give each file the other's role.
   */
  private static @NotNull Icon load(@NotNull String expUIPath, @NotNull String path, int cacheKey, int flags) {
    return IconManager.getInstance().loadRasterizedIcon(path, expUIPath, DockerIcons.class.getClassLoader(), cacheKey, flags);
  }

  /**
   * Fields built with the one-path helper, like this one, have no second file, so the same file
   * serves in every case.
   */
  @ApiStatus.Internal public static final @NotNull Icon DevContainers = load("icons/devContainers.svg", 1845021960, 0);
  public static final @NotNull Icon Docker = load("icons/expui/docker.svg", "icons/Docker.svg", -583212712, 0);
  @ApiStatus.Internal public static final @NotNull Icon Docker_toolwin = load("icons/expui/toolWindowDocker.svg", "icons/Docker_toolwin.svg", 1870608624, 2);
  @ApiStatus.Internal public static final @NotNull Icon DockerCompose = load("icons/expui/dockerCompose.svg", "icons/DockerCompose.svg", 411810707, 0);
  /**
   * Shares its expUI file with DockerCompose above. Only the second path and the cache key differ,
   * so the two icons can differ only through that other file.
   */
  @ApiStatus.Internal public static final @NotNull Icon DockerComposeFile = load("icons/expui/dockerCompose.svg", "icons/DockerComposeFile.svg", -1922878879, 0);
  @ApiStatus.Internal public static final @NotNull Icon DockerComposeScaledService = load("icons/expui/dockerComposeScaledServiceUp.svg", "icons/DockerComposeScaledService.svg", 1927310309, 0);
  @ApiStatus.Internal public static final @NotNull Icon DockerComposeScaledServiceStopped = load("icons/expui/dockerComposeScaledServiceStopped.svg", "icons/DockerComposeScaledServiceStopped.svg", -379403135, 0);
  @ApiStatus.Internal public static final @NotNull Icon DockerComposeService = load("icons/expui/dockerComposeServiceUp.svg", "icons/DockerComposeService.svg", -1260589846, 0);
  @ApiStatus.Internal public static final @NotNull Icon DockerComposeServiceStopped = load("icons/expui/dockerComposeServiceStopped.svg", "icons/DockerComposeServiceStopped.svg", -481689037, 0);
  @ApiStatus.Internal public static final @NotNull Icon ToolWindowDocker_20x20 = load("icons/expui/toolWindowDocker@20x20.svg", 1374744876, 2);
  /**
   * Shares docker.svg with the Docker field. It still passes its own cache key and a different
   * second path.
   */
  @ApiStatus.Internal public static final @NotNull Icon DockerFile_1 = load("icons/expui/docker.svg", "icons/DockerFile_1.svg", 464160339, 0);
  @ApiStatus.Internal public static final @NotNull Icon Dbms = load("icons/expui/dbms.svg", -1658364001, 0);
  @ApiStatus.Internal public static final @NotNull Icon DbmsInvisible = load("icons/expui/dbmsInvisible.svg", -2114339632, 2);
  @ApiStatus.Internal public static final @NotNull Icon ContainersList_2_grey = load("icons/expui/composeProjectStopped.svg", "icons/ContainersList_2_grey.svg", -1172600808, 0);
  @ApiStatus.Internal public static final @NotNull Icon ContainersList_2 = load("icons/expui/containersRunning.svg", "icons/ContainersList_2.svg", 1832075839, 0);
  @ApiStatus.Internal public static final @NotNull Icon ContainersList_3 = load("icons/expui/containersList.svg", "icons/ContainersList_3.svg", 1821141264, 0);
  @ApiStatus.Internal public static final @NotNull Icon DockerRegistry = load("icons/expui/dockerRegistry.svg", "icons/dockerRegistry.svg", 1194772937, 2);
  @ApiStatus.Internal public static final @NotNull Icon ImagesList_2 = load("icons/expui/imagesList.svg", "icons/ImagesList_2.svg", -194089301, 0);
  @ApiStatus.Internal public static final @NotNull Icon Colima = load("icons/expui/colima.svg", -608224470, 2);
  @ApiStatus.Internal public static final @NotNull Icon Minikube = load("icons/expui/minikube.svg", -664785040, 2);
  @ApiStatus.Internal public static final @NotNull Icon Network = load("icons/expui/network.svg", "icons/Network.svg", -909673114, 0);
  @ApiStatus.Internal public static final @NotNull Icon Podman = load("icons/expui/podman.svg", 1759116628, 2);
  @ApiStatus.Internal public static final @NotNull Icon PpWeb = load("icons/expui/ppWeb.svg", -1766268776, 0);
  @ApiStatus.Internal public static final @NotNull Icon PpWebInvisible = load("icons/expui/ppWebInvisible.svg", -708129262, 2);
  @ApiStatus.Internal public static final @NotNull Icon PullImage = load("icons/expui/pullImage.svg", "icons/PullImage.svg", -1521922524, 2);
  @ApiStatus.Internal public static final @NotNull Icon PushImage = load("icons/expui/pushImage.svg", "icons/PushImage.svg", 453995929, 2);
  @ApiStatus.Internal public static final @NotNull Icon SingleImage = load("icons/expui/singleImage.svg", "icons/SingleImage.svg", -361567556, 0);
  @ApiStatus.Internal public static final @NotNull Icon SingleRunningContainer = load("icons/expui/singleRunningContainer.svg", "icons/SingleRunningContainer.svg", -987909311, 0);
  @ApiStatus.Internal public static final @NotNull Icon SingleStoppedContainer = load("icons/expui/singleStoppedContainer.svg", "icons/SingleStoppedContainer.svg", -858967319, 0);
  @ApiStatus.Internal public static final @NotNull Icon Volume = load("icons/expui/volume.svg", "icons/Volume.svg", -1820941314, 0);
}
