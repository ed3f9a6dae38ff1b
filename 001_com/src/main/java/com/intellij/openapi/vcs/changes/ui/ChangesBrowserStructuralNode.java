package com.intellij.openapi.vcs.changes.ui;

import com.intellij.diff.util.LineRange;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.platform.backend.navigation.NavigationRequest;
import com.intellij.util.ui.ThreeStateCheckBox;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

import javax.swing.tree.TreeNode;
import java.util.List;

/**
 * A node of the Changes view that stands for a structural part of a changed file; partialCommit tells whether the part
 * can be committed apart from the rest of its file.
 */
public abstract class ChangesBrowserStructuralNode<T> extends ChangesBrowserNode<T> {
  private final boolean myPartialCommit;

  protected ChangesBrowserStructuralNode(T userObject, boolean partialCommit) {
    super(userObject);
    myPartialCommit = partialCommit;
  }

  public boolean isPartialCommit() {
    return myPartialCommit;
  }

  public abstract @Nullable VirtualFile getPreviewFile();

  public abstract @Nullable NavigationRequest getPreviewNavigationRequest();

  public abstract @Nullable TextRange getPreviewHighlightRange();

  public abstract @Nullable DiffLines getDiffLines();

  /**
   * The node of the change the part belongs to: the nearest change node above it.
   */
  public @Nullable ChangesBrowserChangeNode getChangeNode() {
    for (TreeNode node = getParent(); node != null; node = node.getParent()) {
      if (node instanceof ChangesBrowserChangeNode changeNode) return changeNode;
    }
    return null;
  }

  /**
   * The check box state of the part; that of its file unless the part knows better.
   */
  public @NotNull ThreeStateCheckBox.State getInclusionState(@NotNull ThreeStateCheckBox.State fileState) {
    return fileState;
  }

  public void setIncluded(boolean included) {
  }

  public @Nullable Rollback getRollback() {
    return null;
  }

  /**
   * The lines the part spans in the base revision and in the current text.
   */
  public record DiffLines(@NotNull LineRange base, @NotNull LineRange current) {
  }

  /**
   * Puts back the base revision's text of the selected parts.
   */
  public interface Rollback {
    void rollback(@NotNull List<ChangesBrowserStructuralNode<?>> nodes);
  }
}
