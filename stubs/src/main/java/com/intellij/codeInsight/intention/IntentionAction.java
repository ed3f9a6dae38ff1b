// Stand-in for the IDE host's IntentionAction (extension `intentionAction`): a fix or change offered at the caret of an editor.
package com.intellij.codeInsight.intention;

import com.intellij.openapi.editor.Editor;
import com.intellij.openapi.project.Project;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import org.jetbrains.annotations.Nullable;

public interface IntentionAction {
  String getText();

  String getFamilyName();

  boolean isAvailable(Project project, @Nullable Editor editor, @Nullable PsiFile psiFile);

  void invoke(Project project, @Nullable Editor editor, @Nullable PsiFile psiFile);

  /** Whether {@link #invoke} runs in a write action. */
  boolean startInWriteAction();

  /** The element that must be writable for {@link #invoke} to change it. */
  @Nullable PsiElement getElementToMakeWritable(PsiFile currentFile);
}
