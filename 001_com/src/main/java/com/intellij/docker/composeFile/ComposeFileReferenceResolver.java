/*
 * Resolves names in compose files against the declarations of one top-level group, with one shared
 * instance for each of services, networks, volumes, secrets and configs. A lookup uses the YAML
 * document around the context and takes the key-values of that group's mapping. When no document
 * encloses the context, it searches every document of the file. resolve returns the first key
 * whose text equals the name, and createValueLookups turns each key into a completion item.
 */
package com.intellij.docker.composeFile;

import com.intellij.codeInsight.lookup.LookupElement;
import com.intellij.codeInsight.lookup.LookupElementBuilder;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.util.PsiTreeUtil;

import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Optional;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.yaml.psi.YAMLDocument;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;
import org.jetbrains.yaml.psi.YAMLMapping;

/**
 * Resolves names against the declarations of one top-level group of a compose file, such as the keys of
 * {@code services:}.
 */
@ApiStatus.Internal
public final class ComposeFileReferenceResolver {
  /**
   * The private constructor makes these five constants the only instances; the string is the
   * top-level key whose mapping holds the declarations.
   */
  public static final ComposeFileReferenceResolver SERVICES = new ComposeFileReferenceResolver("services");
  public static final ComposeFileReferenceResolver NETWORKS = new ComposeFileReferenceResolver("networks");
  public static final ComposeFileReferenceResolver VOLUMES = new ComposeFileReferenceResolver("volumes");
  public static final ComposeFileReferenceResolver SECRETS = new ComposeFileReferenceResolver("secrets");
  public static final ComposeFileReferenceResolver CONFIGS = new ComposeFileReferenceResolver("configs");

  private final String myDeclarationsMappingName;

  private ComposeFileReferenceResolver(@NotNull String declarationsMappingName) {
    myDeclarationsMappingName = declarationsMappingName;
  }

  /**
   * Returns an immutable list in the same order as the constants.
   */
  public static @NotNull List<ComposeFileReferenceResolver> allReferenceResolvers() {
    return List.of(SERVICES, NETWORKS, VOLUMES, SECRETS, CONFIGS);
  }

  public @NotNull String getDeclarationsMappingName() {
    return myDeclarationsMappingName;
  }

  /**
   * The key-values of the document's top-level group; empty when the document has none, or it is no mapping.
   */
  public @NotNull Collection<YAMLKeyValue> listAllCandidates(@Nullable YAMLDocument document) {
    // Any missing step yields an empty list: a null document, a top-level value that is not a
    // mapping, a missing group key or value, or a group value that is not a mapping, such as
    // services: ~ or a list.
    return Optional.ofNullable(document)
      .map(YAMLDocument::getTopLevelValue)
      .filter(YAMLMapping.class::isInstance)
      .map(top -> ((YAMLMapping)top).getKeyValueByKey(myDeclarationsMappingName))
      .map(YAMLKeyValue::getValue)
      .filter(YAMLMapping.class::isInstance)
      .map(group -> ((YAMLMapping)group).getKeyValues())
      .orElse(Collections.emptyList());
  }

  public @NotNull Collection<YAMLKeyValue> resolveAll(@NotNull PsiFile file) {
    if (!(file instanceof YAMLFile)) return Collections.emptyList();
    // Non-YAML files yield nothing. Candidates are joined in document order, so a name declared in
    // two documents of one file appears twice.
    return ((YAMLFile)file).getDocuments().stream().flatMap(document -> listAllCandidates(document).stream()).toList();
  }

  /**
   * The declaration of {@code name} in the document of {@code context}.
   */
  public @Nullable YAMLKeyValue resolve(@NotNull PsiElement context, @NotNull String name) {
    // Key text is compared exactly and case-sensitively. With duplicate keys, the first in
    // document order wins, and a name with no match gives null.
    return candidates(context).stream().filter(keyValue -> keyValue.getKeyText().equals(name)).findFirst().orElse(null);
  }

  public @NotNull List<LookupElement> createValueLookups(@NotNull PsiElement context) {
    // Makes one lookup item per declared key, in document order, with no removal of duplicates.
    return candidates(context).stream().map(keyValue -> (LookupElement)LookupElementBuilder.create(keyValue.getKeyText())).toList();
  }

  /**
   * Within a document, its declarations; a file gives those of all its documents.
   */
  private @NotNull Collection<YAMLKeyValue> candidates(@NotNull PsiElement context) {
    // The context may itself be the document; getParentOfType is strict by default and would not
    // return it.
    YAMLDocument document = context instanceof YAMLDocument ? (YAMLDocument)context : PsiTreeUtil.getParentOfType(context, YAMLDocument.class);
    // A context that lies in no document, such as the file itself, falls back to searching every
    // document of its file.
    return document != null ? listAllCandidates(document) : resolveAll(context.getContainingFile());
  }
}
