/*
 * Finds Docker Compose service declarations in PSI files through an optional application-level
 * service whose subclasses supply the actual lookups. The final overload turns a java.io.File into
 * a PSI file through the local virtual file system and PsiManager, then hands it to the protected
 * per-file lookup. The declared project name is null unless a subclass overrides it.
 */
package com.intellij.docker.compose;

import com.intellij.openapi.application.Application;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.vfs.StandardFileSystems;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiManager;

import java.io.File;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public abstract class ComposeNavigatableHelper {

  /**
   * Returns null when no implementation is registered as an application service, so callers must
   * check the result.
   */
  public static @Nullable ComposeNavigatableHelper getInstance() {
    Application application = ApplicationManager.getApplication();
    return application.getService(ComposeNavigatableHelper.class);
  }

  protected abstract @Nullable PsiElement findComposeService(@NotNull PsiFile file, @NotNull String serviceName);

  public abstract List<PsiElement> findAllComposeServices(PsiFile file);

  public @Nullable String getDeclaredComposeProjectName(@NotNull PsiFile file) {
    return null;
  }

  public final @Nullable PsiElement findComposeService(@NotNull Project project, @NotNull File ioFile, @NotNull String serviceName) {
    // If the path is not in the local file system or has no PSI file, the chain ends with null and
    // the abstract lookup is never called.
    return Optional.ofNullable(StandardFileSystems.local().findFileByPath(ioFile.getAbsolutePath()))
      .map(PsiManager.getInstance(project)::findFile)
      .map(psiFile -> findComposeService(psiFile, serviceName))
      .orElse(null);
  }
}
