/*
 * Base class for references from an element of a compose file to a declaration under a top-level
 * group; a subclass supplies only the name to look up. resolve and getVariants hand the element to
 * the resolver, which searches the element's YAML document. Rename and rebind always throw, so
 * these names are never rewritten through the reference.
 */
package com.intellij.docker.composeFile;

import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.util.IncorrectOperationException;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

/**
 * A name in a compose file that refers to a declaration of a top-level group; the resolver finds it.
 */
@ApiStatus.Internal
public abstract class ComposeFileReferenceBase implements PsiReference {
  private final PsiElement myElement;
  private final ComposeFileReferenceResolver myResolver;

  protected ComposeFileReferenceBase(@NotNull PsiElement element, @NotNull ComposeFileReferenceResolver resolver) {
    myElement = element;
    myResolver = resolver;
  }

  /**
   * The text compared with declaration keys; for example, "web" resolves to the key "web" under
   * services.
   */
  protected abstract @NotNull String getResolvableName();

  @Override
  public @NotNull PsiElement getElement() {
    return myElement;
  }

  @Override
  public @Nullable PsiElement resolve() {
    return myResolver.resolve(myElement, getResolvableName());
  }

  @Override
  public @NotNull String getCanonicalText() {
    return getResolvableName();
  }

  @Override
  public PsiElement handleElementRename(String newElementName) throws IncorrectOperationException {
    throw new IncorrectOperationException("Compose names are not renamed here");
  }

  @Override
  public PsiElement bindToElement(PsiElement element) throws IncorrectOperationException {
    throw new IncorrectOperationException("Compose names are not rebound here");
  }

  @Override
  public boolean isReferenceTo(PsiElement element) {
    // Each call resolves again, so the reference points to an element only while a declaration
    // with that name exists.
    return element != null && element.equals(resolve());
  }

  @Override
  public Object @NotNull [] getVariants() {
    // Completion offers every name declared in the group in the element's document, duplicates
    // included.
    return myResolver.createValueLookups(myElement).toArray();
  }

  @Override
  public boolean isSoft() {
    // The reference is not soft, so an unresolved name can be reported instead of being accepted
    // silently.
    return false;
  }
}
