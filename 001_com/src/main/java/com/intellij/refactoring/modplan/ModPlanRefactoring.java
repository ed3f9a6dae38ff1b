package com.intellij.refactoring.modplan;

import com.intellij.model.Symbol;
import com.intellij.model.SymbolPointer;
import com.intellij.openapi.util.NlsContexts;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.psi.PsiCompiledElement;
import com.intellij.psi.PsiElement;
import com.intellij.refactoring.RefactoringBundle;
import com.intellij.usageView.UsageViewBundle;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresBackgroundThread;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.containers.ContainerUtil;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.Nls;
import org.jetbrains.annotations.NonNls;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/// API for implementations of modification plan refactorings.
///
/// The refactoring plan is formed from the chain built by [#chain].
@ApiStatus.OverrideOnly
public interface ModPlanRefactoring {

  /// Returns a unique identifier of this refactoring.
  @NonNls
  @NotNull String id();

  /// Returns the dialog title used for this refactoring.
  @NlsContexts.DialogTitle
  @NotNull String title();

  /// Returns the label of the tree node representing target elements in the refactoring preview.
  @NlsContexts.Label
  default @NotNull String targetsNodeText() {
    return RefactoringBundle.message("items.to.be.refactored");
  }

  /// @param nonCodeUsages number of non-code usages
  /// @param files number of files where non-code usages to be found
  /// @return a header of non-code usages in comments and strings group
  default @NotNull @Nls String nonCodeUsagesHeader(int nonCodeUsages, int files) {
    return RefactoringBundle.message("comments.elements.header",
                                     UsageViewBundle.getOccurencesString(nonCodeUsages, files));
  }

  /// Returns true if this refactoring can be planned for the provided request.
  /// By default, every subject must be valid and must not lie in a read-only container.
  @RequiresReadLock
  default boolean isSupported(@NotNull ModPlanRequest request) {
    ThreadingAssertions.softAssertReadAccess();
    // A single invalid or read-only subject rejects the whole request. The list is never empty
    // because the request constructor refuses that, so this check cannot pass vacuously.
    return ContainerUtil.all(request.subjects(), subject -> subject.dereference() instanceof Symbol symbol
                                                        && !isInReadOnlyContainer(symbol instanceof PsiElement element ? element : null));
  }

  /// @return `true` if the element is a [PsiCompiledElement], or is contained in a binary file
  /// or in a file on a read-only file system.
  static boolean isInReadOnlyContainer(@Nullable PsiElement element) {
    // A missing element counts as writable, so that subject is judged by isValid alone.
    if (element == null) {
      return false;
    }
    if (element instanceof PsiCompiledElement) {
      return true;
    }
    // An element with no containing file, or a file with no virtual file, counts as writable.
    VirtualFile file = element.getContainingFile() == null ? null : element.getContainingFile().getVirtualFile();
    // && binds tighter than ||, so both alternatives require a non-null file.
    return file != null && file.getFileSystem().isReadOnly() || file != null && file.getFileType().isBinary();
  }

  /// Builds the executable planning chain.
  /// Overriding methods must not return `null`.
  @RequiresReadLock
  @RequiresBackgroundThread
  @NotNull ModPlanChain<ModPlanFinalStep<ModPlan>> chain(@NotNull ModPlanChainBuilder chainBuilder);

  /// Creates the plan by running the planning chain headlessly.
  @RequiresBackgroundThread
  @RequiresReadLock
  default @NotNull ModPlan plan(@NotNull ModPlanRequest request) {
    ThreadingAssertions.softAssertReadAccess();
    ThreadingAssertions.assertBackgroundThread();
    // The chain from chain() ends in a final step. This appended link runs that step on the
    // request and passes the resulting ModPlan out as the headless result.
    var plan = ModPlanCommandInterpreter.interpretHeadless(request, chainBuilder -> chain(chainBuilder)
      .andThen((afterPlan, planStep) -> afterPlan.passValue(planStep.run(afterPlan.getRequest()))));
    return plan;
  }
}
