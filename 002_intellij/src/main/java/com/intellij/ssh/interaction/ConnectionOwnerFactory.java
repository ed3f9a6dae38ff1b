/*
 * Builds ConnectionOwner objects that let background connection code ask yes/no questions, request
 * passwords and show messages, and holds the helpers that run that UI on the event dispatch
 * thread. A project-based owner is used unless only a component is given, in which case dialogs
 * are parented to that component. computeOnEDT blocks the calling thread until the dialog's result
 * is ready, while invokeLater queues a message and returns at once. Both take the modality from a
 * live progress indicator when there is one, and otherwise use a modality passed in by the caller.
 */
package com.intellij.ssh.interaction;

import com.intellij.CommonBundle;
import com.intellij.openapi.Disposable;
import com.intellij.openapi.application.ApplicationManager;
import com.intellij.openapi.application.ModalityState;
import com.intellij.openapi.progress.ProgressIndicator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.DoNotAskOption;
import com.intellij.openapi.ui.MessageDialogBuilder;
import com.intellij.openapi.ui.Messages;
import com.intellij.openapi.ui.messages.MessagesService;
import com.intellij.openapi.util.Computable;
import com.intellij.openapi.util.Disposer;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.util.Ref;
import com.intellij.ssh.common.ServerDescription;
import com.intellij.util.WaitForProgressToShow;
import com.intellij.util.ui.UIUtil;
import com.intellij.util.ui.update.Activatable;
import com.intellij.util.ui.update.UiNotifyConnector;

import java.awt.Component;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

public final class ConnectionOwnerFactory {

  /**
   * The component is used only when there is no project. With both given, the project wins. With
   * neither given, a project-based owner holding null is returned.
   */
  public static @NotNull ConnectionOwner createConnectionOwnerWithDialogMessages(@Nullable Project project, @Nullable Component component) {
    return (project == null) && component != null
           ? createConnectionOwner(component)
           : createConnectionOwnerWithDialogMessages(project);
  }

  public static @NotNull ConnectionOwner createConnectionOwnerWithDialogMessages(@Nullable Project project) {
    // Only the message display is defined here. Prompts, hashing and equality come from
    // ProjectBasedConnectionOwner, so two such owners for the same project compare equal.
    return new ProjectBasedConnectionOwner(project) {
      @Override
      protected void showMessageImpl(@NotNull @NlsContexts.DialogMessage String message,
                                     @NotNull @NlsContexts.DialogTitle String title,
                                     @Nullable ServerDescription server,
                                     @Nullable DoNotAskOption dontAsk) {
        // A single OK button serves as both the default and the focused option (index 0). dontAsk
        // is passed straight through to the dialog.
        MessagesService.getInstance().showMessageDialog(
                                 project, null,
                                 message,
                                 title,
                                 new String[]{CommonBundle.getOkButtonText()},
                                 0,
                                 0,
                                 UIUtil.getInformationIcon(),
                                 dontAsk,
                                 false,
                                 null);
      }
    };
  }

  public static @NotNull ConnectionOwner createConnectionOwner(@NotNull Component component) {
    return new ComponentBasedConnectionOwner(component);
  }

  /**
   * Same as the four-argument form with no forced modality, so the indicator or the default
   * decides.
   */
  public static <T> T computeOnEDT(@NotNull Computable<? extends T> computable,
                                   @Nullable ProgressIndicator progressIndicator,
                                   @NotNull ModalityState defaultModalityState) {
    return computeOnEDT(computable, progressIndicator, defaultModalityState, null);
  }

  public static <T> T computeOnEDT(@NotNull Computable<? extends T> computable,
                                   @Nullable ProgressIndicator progressIndicator,
                                   @NotNull ModalityState defaultModalityState,
                                   @Nullable ModalityState forcedModality) {
    // The modality is chosen in this order: forcedModality, then the modality of a non-cancelled
    // indicator, then the default. For example, with a cancelled indicator and no forced modality,
    // defaultModalityState is used and the dialog is still shown.
    ModalityState userModality;
    if (forcedModality != null) {
      userModality = forcedModality;
    }
    else if ((progressIndicator != null) && !progressIndicator.isCanceled()) {
      // This runs before the indicator's modality is read, and only when no modality is forced.
      WaitForProgressToShow.execute(progressIndicator);
      userModality = progressIndicator.getModalityState();
    }
    else {
      userModality = defaultModalityState;
    }
    // invokeAndWait returns nothing, so the Ref carries the computed value out of the lambda. It
    // is read only after invokeAndWait has returned, when compute has already finished.
    Ref<T> result = new Ref<>();
    ApplicationManager.getApplication().invokeAndWait(() -> result.set(computable.compute()), userModality);
    return result.get();
  }

  /**
   * Uses the same modality choice as computeOnEDT, without the forced option, but does not wait: r
   * runs later on the event dispatch thread.
   */
  public static void invokeLater(@NotNull Runnable r,
                                 @Nullable ProgressIndicator progressIndicator,
                                 @NotNull ModalityState defaultModalityState) {
    ModalityState userModality;
    if ((progressIndicator != null) && !progressIndicator.isCanceled()) {
      WaitForProgressToShow.execute(progressIndicator);
      userModality = progressIndicator.getModalityState();
    }
    else {
      userModality = defaultModalityState;
    }
    ApplicationManager.getApplication().invokeLater(r, userModality);
  }

  /**
   * Owner bound to a Swing component instead of a project. Its modality always comes from
   * ModalityState.stateForComponent(myComponent).
   */
  private static final class ComponentBasedConnectionOwner implements ConnectionOwner {

    private final @NotNull Component myComponent;

    ComponentBasedConnectionOwner(@NotNull Component component) {
      myComponent = component;
    }

    @Override
    public boolean promptYesNo(@NotNull @NlsContexts.DialogMessage String message,
                               @NotNull @NlsContexts.DialogTitle String title,
                               @Nullable ProgressIndicator progressIndicator) {
      Computable<Boolean> computable = () ->
        MessageDialogBuilder.yesNo(title, message)
          .icon(UIUtil.getWarningIcon()).ask(myComponent);
      // ask returns a primitive boolean that is boxed by the lambda, so unboxing here cannot meet
      // null.
      return computeOnEDT(computable, progressIndicator, ModalityState.stateForComponent(myComponent)).booleanValue();
    }

    @Override
    public @Nullable String promptPassword(@NotNull @NlsContexts.DialogMessage String message,
                                           @NotNull @NlsContexts.DialogTitle String title,
                                           @Nullable ProgressIndicator progressIndicator) {
      // Unlike the yes/no prompt, this dialog is given a null project rather than myComponent.
      // Whatever it returns is passed back unchanged, null included.
      Computable<String> computable = () ->
        MessagesService.getInstance().showPasswordDialog((Project)null,
                                 message,
                                 title,
                                 UIUtil.getQuestionIcon(),
                                 null);
      return computeOnEDT(computable, progressIndicator, ModalityState.stateForComponent(myComponent));
    }

    @Override
    public void showMessage(@NotNull @NlsContexts.DialogMessage String message,
                            @NotNull @NlsContexts.DialogTitle String title,
                            @Nullable ServerDescription serverDescription,
                            @Nullable ProgressIndicator progressIndicator,
                            @Nullable DoNotAskOption dontAsk) {
      Runnable r = () -> Messages.showInfoMessage(myComponent, message, title);
      // Returns immediately. The info message is shown later, parented to myComponent.
      invokeLater(r, progressIndicator, ModalityState.stateForComponent(myComponent));
    }

    @Override
    public String getHash() {
      // The decimal form of the component's hashCode, the same number hashCode() below returns.
      // For example, a hash of 12345 gives "12345".
      return String.valueOf(myComponent.hashCode());
    }

    @Override
    public void registerUIDisposable(@Nullable Disposable disposable) {
      if (disposable == null) {
        return;
      }
      // Ties the disposable's lifetime to the component's visibility: once the component is
      // hidden, hideNotify disposes it. A null disposable is ignored above.
      UiNotifyConnector.installOn(myComponent, new Activatable() {
        @Override
        public void hideNotify() {
          Disposer.dispose(disposable);
        }
      });
    }

    @Override
    public @Nullable Project getProjectForDialogCreation() {
      return null;
    }

    @Override
    public Component getComponentForDialogCreation() {
      return myComponent;
    }

    @Override
    public void checkDisposed() {}

    @Override
    public boolean equals(Object o) {
      if (this == o) return true;
      // The exact-class check means this owner never equals a project-based owner, even one that
      // wraps a related component.
      if (o == null || getClass() != o.getClass()) return false;

      ComponentBasedConnectionOwner that = (ComponentBasedConnectionOwner)o;
      return myComponent.equals(that.myComponent);
    }

    @Override
    public int hashCode() {
      return myComponent.hashCode();
    }
  }

}
