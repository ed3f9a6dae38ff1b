/*
 * Reference on a YAML key-value that is named by its key text and resolved through the resolver
 * logic in the base class.
 */
package com.intellij.docker.composeFile;

import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.yaml.psi.YAMLKeyValue;

@ApiStatus.Internal
public final class ComposeFileKeyReference extends ComposeFileReferenceBase {
  public ComposeFileKeyReference(@NotNull PsiElement yamlValueKey, @NotNull ComposeFileReferenceResolver resolver) {
    super(yamlValueKey, resolver);
  }

  @Override
  protected @NotNull String getResolvableName() {
    return getKeyValue().getKeyText();
  }

  @Override
  public @NotNull TextRange getRangeInElement() {
    // Covers just the key text, measured from the element start; for key "web" the range is 0 to
    // 3, so the colon and value fall outside it.
    return new TextRange(0, getKeyValue().getKeyText().length());
  }

  private YAMLKeyValue getKeyValue() {
    return (YAMLKeyValue)getElement();
  }
}
