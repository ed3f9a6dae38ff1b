/*
 * Builds file path references for Compose values. Optional settings are chained on one instance:
 * folder-only completion, a custom base-path evaluator for relative paths, and a predicate that
 * raises matching completion variants. createReferences splits the text into a FileReferenceSet.
 * When the predicate is set, it wraps each segment in PrioritizedFileReference.
 */
package com.intellij.docker.composeFile;

import com.intellij.codeInsight.completion.PrioritizedLookupElement;
import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.openapi.fileTypes.FileType;
import com.intellij.openapi.paths.StaticPathReferenceProvider;
import com.intellij.openapi.util.Condition;
import com.intellij.openapi.util.Conditions;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.PsiFileSystemItem;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReference;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.util.Function;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public class ComposeFilePathReferenceProvider extends StaticPathReferenceProvider {

  @FunctionalInterface
  public interface DefaultPathEvaluator extends Function<PsiFile, Collection<PsiFileSystemItem>> {
  }

  /**
   * Null leaves the reference set with its default base directories.
   */
  private Function<PsiFile, Collection<PsiFileSystemItem>> myDefaultPathEvaluator;
  private boolean myOnlyFolders;
  /**
   * Null disables prioritization; otherwise it is applied to each variant's lookup string.
   */
  private Function<String, Boolean> myPriorityEvaluator;

  public ComposeFilePathReferenceProvider() {
    this(null);
  }

  public ComposeFilePathReferenceProvider(FileType @Nullable [] suitableFileTypes) {
    super(suitableFileTypes);
    // Accepts a trailing slash, as in "./data/", and relative paths such as "../config".
    setEndingSlashNotAllowed(false);
    setRelativePathsAllowed(true);
  }

  public ComposeFilePathReferenceProvider withOnlyFolders(boolean onlyFolders) {
    this.myOnlyFolders = onlyFolders;
    return this;
  }

  public ComposeFilePathReferenceProvider withDefaultPathEvaluator(@NotNull DefaultPathEvaluator defaultPathEvaluator) {
    myDefaultPathEvaluator = defaultPathEvaluator;
    return this;
  }

  public ComposeFilePathReferenceProvider withPriorityEvaluator(Function<String, Boolean> priorityEvaluator) {
    myPriorityEvaluator = priorityEvaluator;
    return this;
  }

  @Override
  public boolean createReferences(@NotNull final PsiElement psiElement,
                                  final int offset,
                                  final String text,
                                  @NotNull final List<? super PsiReference> references,
                                  final boolean soft) {
    // Case-sensitive, trailing slash allowed, with no provider and no file-type restriction;
    // offset places the references inside psiElement's text.
    final FileReferenceSet set = new FileReferenceSet(text, psiElement, offset, null, true, false, null) {
      @Override
      protected boolean isSoft() {
        return soft;
      }

      @Override
      public boolean couldBeConvertedTo(final boolean relative) {
        // Turns off converting these references between relative and absolute forms.
        return false;
      }

      @Override
      protected Condition<PsiFileSystemItem> getReferenceCompletionFilter() {
        // Read when completion runs, so the current flag applies; with folders only, completion
        // lists directories alone.
        return myOnlyFolders ? DIRECTORY_FILTER : Conditions.alwaysTrue();
      }
    };

    if (myDefaultPathEvaluator != null) {
      // The evaluator supplies the base directories that relative paths resolve against.
      set.addCustomization(FileReferenceSet.DEFAULT_PATH_EVALUATOR_OPTION, myDefaultPathEvaluator);
    }

    if (myPriorityEvaluator != null) {
      // Each segment reference is copied into a prioritized wrapper instead of being added as is;
      // both branches report success.
      PsiReference[] prioritized = Stream.of(set.getAllReferences())
        .map(ref -> new PrioritizedFileReference(ref, myPriorityEvaluator))
        .toArray(PsiReference[]::new);
      Collections.addAll(references, prioritized);
      return true;
    }

    Collections.addAll(references, set.getAllReferences());
    return true;
  }

  /**
   * FileReference copy whose completion variants get priority 1.0 when the evaluator accepts their
   * lookup string; resolution is inherited from the copied reference.
   */
  private static class PrioritizedFileReference extends FileReference {
    private final Function<String, Boolean> myPriorityEvaluator;

    private PrioritizedFileReference(FileReference original, Function<String, Boolean> myPriorityEvaluator) {
      super(original);
      this.myPriorityEvaluator = myPriorityEvaluator;
    }

    @Override
    public Object @NotNull [] getVariants() {
      return Stream.of(super.getVariants())
        .map(variant -> {
          // Variants that are not LookupElements pass through untouched; an accepted lookup such
          // as "docker" ranks above variants with default priority.
          if (variant instanceof LookupElement && myPriorityEvaluator.apply(((LookupElement)variant).getLookupString()))
            return PrioritizedLookupElement.withPriority(((LookupElement)variant), 1.0);
          return variant;
        }).toArray();
    }
  }
}
