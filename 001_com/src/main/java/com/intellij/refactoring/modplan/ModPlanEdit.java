package com.intellij.refactoring.modplan;

import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiElement;
import com.intellij.psi.SmartPsiElementPointer;

import java.util.List;
import java.util.function.Consumer;

import org.jetbrains.annotations.NotNull;

/// One edit of a refactoring plan; [ModPlan#createPlan] lowers the edits to a single command.
public sealed interface ModPlanEdit {
  /// Runs [#action] on the writable copies of the elements of [#pointers], in their order.
  record Update(@NotNull List<SmartPsiElementPointer<?>> pointers,
                @NotNull Consumer<? super List<PsiElement>> action) implements ModPlanEdit {}

  record Delete(@NotNull VirtualFile file) implements ModPlanEdit {}

  record Create(@NotNull VirtualFile parent, @NotNull String name, @NotNull String text) implements ModPlanEdit {}

  record Move(@NotNull VirtualFile file, @NotNull VirtualFile targetDirectory, @NotNull String newName) implements ModPlanEdit {}
}
