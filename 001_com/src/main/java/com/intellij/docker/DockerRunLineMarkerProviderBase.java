/*
 * Shared helpers for Docker gutter run markers. createInfo builds a marker whose tooltip and click
 * action both compute the action list from the element's virtual file at the moment they are used.
 * Subclasses supply the icon, tooltip text and action computation. They can also list the Docker
 * servers visible in a project and merge existing and new run-configuration actions into one
 * array.
 */
package com.intellij.docker;

import com.intellij.docker.i18n.DockerBundle;
import com.intellij.execution.lineMarker.RunLineMarkerContributor;
import com.intellij.openapi.actionSystem.ActionGroup;
import com.intellij.openapi.actionSystem.AnAction;
import com.intellij.openapi.actionSystem.AnActionEvent;
import com.intellij.openapi.actionSystem.Separator;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.ui.popup.JBPopupFactory;
import com.intellij.openapi.ui.popup.ListPopup;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.remoteServer.configuration.RemoteServer;
import com.intellij.remoteServer.configuration.RemoteServersManager;
import com.intellij.ui.awt.RelativePoint;
import com.intellij.util.Function;
import com.intellij.util.ObjectUtils;

import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;
import java.util.function.BiFunction;

import javax.swing.Icon;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public abstract class DockerRunLineMarkerProviderBase extends RunLineMarkerContributor {
  protected static @Nullable Info createInfo(@NotNull PsiElement psiElement,
                                             @NotNull Icon icon, @NotNull BiFunction<? super PsiElement, AnAction[], String> tooltipProvider,
                                             @NotNull Function<? super @NotNull VirtualFile, AnAction[]> computeActionGroup) {

    VirtualFile vFile = Optional.of(psiElement.getContainingFile())
      .map(PsiFile::getVirtualFile)
      .orElse(null);

    // Elements whose containing file has no virtual file get no marker.
    if (vFile == null) {
      return null;
    }

    // The tooltip recomputes the actions each time it is built and passes them to tooltipProvider
    // together with the element.
    Function<PsiElement, String> tooltip = (element) -> {
      return tooltipProvider.apply(element, computeActionGroup.fun(vFile));
    };

    return new Info(icon, tooltip, new AnAction() {
      @Override
      public void actionPerformed(@NotNull AnActionEvent e) {
        // Recomputed on each click rather than captured when the marker was created.
        AnAction[] actions = computeActionGroup.fun(vFile);

        // With exactly one action it runs directly, with no popup.
        if (actions.length == 1) {
          actions[0].actionPerformed(e);
          return;
        }

        // The popup is anchored at the mouse position, so it is shown only when the triggering
        // input event is a MouseEvent.
        Optional.ofNullable(e.getInputEvent())
          .map(event -> ObjectUtils.tryCast(event, MouseEvent.class))
          .ifPresent(mouseEvent -> {
            // The popup has no title, offers speed search and shows disabled actions (the final
            // true).
            ListPopup popup = JBPopupFactory.getInstance().createActionGroupPopup(null, new ActionGroup() {
              @Override
              public AnAction @NotNull [] getChildren(@Nullable AnActionEvent e) {
                return actions;
              }
            }, e.getDataContext(), JBPopupFactory.ActionSelectionAid.SPEEDSEARCH, true);
            popup.show(new RelativePoint(mouseEvent));
          });
      }
    });
  }

  protected static List<RemoteServer<DockerCloudConfiguration>> listAllDockerAccounts(@NotNull Project project) {
    // Keeps only Docker servers whose configuration reports itself visible in the given project.
    return RemoteServersManager.getInstance()
      .getServers(DockerCloudType.getInstance())
      .stream()
      .filter(server -> server.getConfiguration().isVisibleInProject(project))
      .toList();
  }

  public static @Nls String getGenericTooltip() {
    return DockerBundle.message("DockerRunLineMarkerProviderBase.tooltip");
  }

  protected static AnAction @Nullable [] combineActions(@NotNull List<? extends AnAction> existingRunConfigsActions,
                                                        @NotNull List<? extends AnAction> newRunConfigActions) {
    // Two empty lists give null rather than an empty array.
    if (existingRunConfigsActions.isEmpty() && newRunConfigActions.isEmpty()) {
      return null;
    }

    ArrayList<AnAction> result = new ArrayList<>(existingRunConfigsActions);
    // The separator appears only between two non-empty groups; for example, 2 existing and 1 new
    // action give 4 entries: 2 existing, the separator, then the new one.
    if (!existingRunConfigsActions.isEmpty() && !newRunConfigActions.isEmpty()) {
      result.add(new Separator());
    }
    result.addAll(newRunConfigActions);

    return result.toArray(AnAction[]::new);
  }
}
