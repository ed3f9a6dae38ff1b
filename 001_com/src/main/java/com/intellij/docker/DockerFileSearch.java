/*
 * Application-level service contract for finding Dockerfiles in a project, offering a blocking
 * collection and a cancellable asynchronous promise.
 */
package com.intellij.docker;

import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.VirtualFile;

import java.util.Collection;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.concurrency.CancellablePromise;

@ApiStatus.Internal
public abstract class DockerFileSearch {

  /**
   * The implementation comes from the application service registry, not from this class.
   */
  public static @NotNull DockerFileSearch getInstance() {
    return ApplicationManager.getApplication().getService(DockerFileSearch.class);
  }

  public abstract @NotNull Collection<VirtualFile> getDockerFiles(@NotNull Project project);

  /**
   * Asynchronous variant of getDockerFiles that callers can cancel before it completes.
   */
  public abstract @NotNull CancellablePromise<Collection<VirtualFile>> promiseDockerFiles(@NotNull Project project);

}
