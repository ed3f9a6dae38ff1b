// Stand-in for the IDE host's Editor: a view of a document with its markup.
package com.intellij.openapi.editor;

import com.intellij.openapi.Disposable;
import com.intellij.openapi.editor.event.EditorMouseListener;
import com.intellij.openapi.editor.markup.MarkupModel;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.UserDataHolder;
import com.intellij.openapi.vfs.VirtualFile;
import java.awt.Point;
import javax.swing.JComponent;
import org.jetbrains.annotations.Nullable;

public interface Editor extends UserDataHolder {
  Document getDocument();

  MarkupModel getMarkupModel();

  FoldingModel getFoldingModel();

  boolean isDisposed();

  @Nullable Project getProject();

  int getLineHeight();

  @Nullable VirtualFile getVirtualFile();

  JComponent getComponent();

  JComponent getContentComponent();

  CaretModel getCaretModel();

  SelectionModel getSelectionModel();

  ScrollingModel getScrollingModel();

  Point offsetToXY(int offset, boolean leanForward, boolean beforeSoftWrap);

  Point logicalPositionToXY(LogicalPosition position);

  void addEditorMouseListener(EditorMouseListener listener, Disposable parentDisposable);

  /**
   * One fixed scheme for every editor here; the host's editor returns its own scheme, which can
   * differ from editor to editor.
   */
  default com.intellij.openapi.editor.colors.EditorColorsScheme getColorsScheme() {
    return com.intellij.openapi.editor.colors.EditorColorsScheme.DEFAULT;
  }
}
