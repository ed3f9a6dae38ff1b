/*
 * Adapts one runtime presentation to the Services view as a node that can hold child nodes. Its
 * view descriptor takes the node's presentation from the runtime, its content from the runtime's
 * tab manager, and double clicks from this object; for a parent runtime, getServices lists each
 * child's own contributor, which describes itself the same way, so the tree nests as deep as the
 * runtimes do.
 */
package com.intellij.docker.view;

import com.intellij.docker.runtimes.presentation.api.DockerParentRuntimePresentationInterface;
import com.intellij.docker.runtimes.presentation.api.DockerRuntimePresentationInterface;
import com.intellij.execution.services.ServiceViewDescriptor;
import com.intellij.execution.services.ServiceViewItemState;
import com.intellij.execution.services.ServiceViewProvidingContributor;
import com.intellij.navigation.ItemPresentation;
import com.intellij.openapi.project.Project;
import java.awt.event.MouseEvent;
import java.util.List;
import javax.swing.JComponent;
import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A runtime's node in the Services view: its presentation, the details panel as its content, and, for a parent
 * runtime, the nodes of its children.
 */
@ApiStatus.Internal
public class DockerRuntimeServiceViewContributor
  implements ServiceViewProvidingContributor<DockerRuntimeServiceViewContributor, DockerRuntimePresentationInterface> {
  private final DockerRuntimePresentationInterface myRuntime;

  public DockerRuntimeServiceViewContributor(@NotNull DockerRuntimePresentationInterface runtime) {
    myRuntime = runtime;
  }

  @Override
  public @NotNull DockerRuntimePresentationInterface asService() {
    return myRuntime;
  }

  @Override
  public @NotNull ServiceViewDescriptor getViewDescriptor(@NotNull Project project) {
    return new ServiceViewDescriptor() {
      @Override
      public @NotNull ItemPresentation getPresentation() {
        // The presentation is always requested with a fixed all-false item state, not the node's
        // current one.
        return myRuntime.getNodePresentation(new ServiceViewItemState(false, false, false, false));
      }

      @Override
      public @Nullable JComponent getContentComponent() {
        // Looked up on each call, so once the runtime is disposed the node shows no panel.
        return getComponent();
      }

      @Override
      public boolean handleDoubleClick(@NotNull MouseEvent event) {
        // Goes to the outer method, so overriding that method changes this descriptor's
        // double-click handling.
        return DockerRuntimeServiceViewContributor.this.handleDoubleClick(event);
      }
    };
  }

  @Override
  public @NotNull List<DockerRuntimeServiceViewContributor> getServices(@NotNull Project project) {
    // A runtime that is not a parent has no child nodes and shows as a leaf.
    if (!(myRuntime instanceof DockerParentRuntimePresentationInterface parent)) return List.of();
    return parent.getChildren().stream().map(DockerRuntimePresentationInterface::getServiceViewContributor).toList();
  }

  @Override
  public @NotNull ServiceViewDescriptor getServiceDescriptor(@NotNull Project project, @NotNull DockerRuntimeServiceViewContributor service) {
    return service.getViewDescriptor(project);
  }

  /** The details panel of the runtime; null when it has none or is disposed. */
  public @Nullable JComponent getComponent() {
    // Disposal is checked first, so a disposed runtime's tab manager is never asked for its
    // component.
    return myRuntime.isDisposed() ? null : myRuntime.getTabManager().getComponent();
  }

  public boolean handleDoubleClick(@NotNull MouseEvent event) {
    return false;
  }
}
