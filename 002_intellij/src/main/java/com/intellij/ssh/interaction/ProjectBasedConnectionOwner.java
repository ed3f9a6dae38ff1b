/*
 * Serves as the base ConnectionOwner for a possibly null project. Its yes/no and password prompts
 * block the caller until answered on the event dispatch thread, while messages are queued
 * asynchronously through showMessageImpl, the one part subclasses supply. Cancellation is checked
 * before scheduling and again inside the event-thread computation, so a cancelled operation throws
 * instead of showing a dialog. Hash, equality and disposal checks all depend only on the project.
 */
package com.intellij.ssh.interaction;

import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.progress.ProgressManager;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DoNotAskOption;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.openapi.ui.messages.MessagesService;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.ssh.common.ServerDescription;
import com.intellij.util.ui.UIUtil;

import java.awt.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public abstract class ProjectBasedConnectionOwner implements ConnectionOwner {

  protected final @Nullable Project myProject;

  protected ProjectBasedConnectionOwner(@Nullable Project project) {
    myProject = project;
  }

  @Override
  public boolean promptYesNo(@NotNull @NlsContexts.DialogMessage String message,
                             @NotNull @NlsContexts.DialogTitle String title,
                             @Nullable ProgressIndicator progressIndicator) {
    Computable<Boolean> computable = () -> {
      // Rechecked on the event dispatch thread because the operation may be cancelled while the
      // prompt waits in the queue.
      ProgressManager.checkCanceled();
      return MessageDialogBuilder.yesNo(title, message).asWarning().ask(myProject);
    };
    ProgressManager.checkCanceled();
    // Forcing ModalityState.any() lets the prompt run even while modal dialogs are open. Because a
    // forced modality is given, the indicator's modality is never consulted.
    return ConnectionOwnerFactory.computeOnEDT(computable, progressIndicator, ModalityState.any(), ModalityState.any()).booleanValue();
  }

  @Override
  public @Nullable String promptPassword(@NotNull @NlsContexts.DialogMessage String message,
                                         @NotNull @NlsContexts.DialogTitle String title,
                                         @Nullable ProgressIndicator indicator) {
    Computable<String> computable = () -> {
      ProgressManager.checkCanceled();
      return MessagesService.getInstance().showPasswordDialog(myProject,message, title, UIUtil.getQuestionIcon(), null);
    };
    ProgressManager.checkCanceled();
    // The password dialog is parented to the project. Its result is returned as is, null included.
    return ConnectionOwnerFactory.computeOnEDT(computable, indicator, ModalityState.any(), ModalityState.any());
  }

  @Override
  public final void showMessage(@NotNull @NlsContexts.DialogMessage String message,
                                @NotNull @NlsContexts.DialogTitle String title,
                                @Nullable ServerDescription serverDescription,
                                @Nullable ProgressIndicator progressIndicator,
                                @Nullable DoNotAskOption dontAsk) {
    // Final, so subclasses change only how the message appears. It runs later on the event
    // dispatch thread under the default modality unless a live indicator supplies one.
    ConnectionOwnerFactory.invokeLater(() -> showMessageImpl(message, title, serverDescription, dontAsk),
                progressIndicator,
                ModalityState.defaultModalityState());
  }

  protected abstract void showMessageImpl(@NotNull @NlsContexts.DialogMessage String message,
                                          @NotNull @NlsContexts.DialogTitle String title,
                                          @Nullable ServerDescription serverDescription,
                                          @Nullable DoNotAskOption dontAsk);

  @Override
  public final @Nullable String getHash() {
    // Returns null both when there is no project and when the project is already disposed, so
    // callers must handle a missing hash.
    return (myProject != null && !myProject.isDisposed()) ? myProject.getLocationHash() : null;
  }

  @Override
  public @Nullable Project getProjectForDialogCreation() {
    return myProject;
  }

  @Override
  public @Nullable Component getComponentForDialogCreation() {
    return null;
  }

  @Override
  public void checkDisposed() throws IllegalStateException {
    // A null project never throws. Only a project that exists and has been disposed does.
    if (myProject != null && myProject.isDisposed()) {
      throw new IllegalStateException("Project is disposed");
    }
  }

  @Override
  public final boolean equals(Object o) {
    if (this == o) return true;
    // Using instanceof instead of a class check lets different anonymous subclasses, such as the
    // factory's owners, compare equal when they wrap the same project. Owners with a null project
    // are equal to each other.
    if (!(o instanceof ProjectBasedConnectionOwner)) return false;

    ProjectBasedConnectionOwner that = (ProjectBasedConnectionOwner)o;
    if (myProject == null) {
      return that.myProject == null;
    }
    return myProject.equals(that.myProject);
  }

  @Override
  public final int hashCode() {
    // Returns 0 for a null project, which matches equals treating all null-project owners as
    // equal.
    return myProject != null ? myProject.hashCode() : 0;
  }

}
