package com.intellij.ssh.interaction;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.ssh.common.ServerDescription;
import com.intellij.openapi.ui.DoNotAskOption;

import java.awt.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * Who a connection asks and tells things: a project's or a component's dialogs.
 */
public interface ConnectionOwner {
  boolean promptYesNo(@NotNull @NlsContexts.DialogMessage String message,
                      @NotNull @NlsContexts.DialogTitle String title,
                      @Nullable ProgressIndicator progressIndicator);

  @Nullable String promptPassword(@NotNull @NlsContexts.DialogMessage String message,
                                  @NotNull @NlsContexts.DialogTitle String title,
                                  @Nullable ProgressIndicator progressIndicator);

  void showMessage(@NotNull @NlsContexts.DialogMessage String message,
                   @NotNull @NlsContexts.DialogTitle String title,
                   @Nullable ServerDescription serverDescription,
                   @Nullable ProgressIndicator progressIndicator,
                   @Nullable DoNotAskOption dontAsk);

  /** Tells owners apart: the same hash, the same dialogs. */
  @Nullable String getHash();

  /** The disposable goes with the owner's project, where it has one. */
  default void registerUIDisposable(@Nullable Disposable disposable) {
    Project project = getProjectForDialogCreation();
    if (disposable != null && project != null) Disposer.register(project, disposable);
  }

  @Nullable Project getProjectForDialogCreation();

  @Nullable Component getComponentForDialogCreation();

  void checkDisposed() throws IllegalStateException;
}
