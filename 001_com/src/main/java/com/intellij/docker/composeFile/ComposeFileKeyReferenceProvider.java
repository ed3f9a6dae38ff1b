/*
 * Gives a YAML key-value one reference when its Compose meta-type field accepts arbitrary key
 * names, letting that field build the reference from the key; otherwise it gives none.
 */
package com.intellij.docker.composeFile;

import com.intellij.docker.composeFile.model.ComposeMetaTypeProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.util.ProcessingContext;

import java.util.Optional;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.yaml.meta.impl.YamlMetaTypeProvider;
import org.jetbrains.yaml.meta.model.Field;
import org.jetbrains.yaml.psi.YAMLKeyValue;

@ApiStatus.Internal
public class ComposeFileKeyReferenceProvider extends PsiReferenceProvider {
  @SuppressWarnings("DataFlowIssue")
  @Override
  public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element, @NotNull ProcessingContext context) {
    // The cast relies on this provider being registered only for YAML key-values.
    YAMLKeyValue keyValue = (YAMLKeyValue)element;
    YamlMetaTypeProvider.MetaTypeProxy meta = ComposeMetaTypeProvider.getInstance().getKeyValueMetaType(keyValue);
    // Any step can empty the Optional: no meta type, no field, a field with fixed names, or a null
    // reference from getReferenceFromKey all end in the empty array.
    PsiReference[] references =
      Optional.ofNullable(meta)
        .map(YamlMetaTypeProvider.MetaTypeProxy::getField)
        .filter(Field::isAnyNameAllowed)
        .map(m -> m.getReferenceFromKey(keyValue))
        .map(ref -> new PsiReference[]{ref})
        .orElse(PsiReference.EMPTY_ARRAY);
    return references;
  }
}
