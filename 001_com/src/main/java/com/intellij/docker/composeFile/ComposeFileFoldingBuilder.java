/*
 * Folds the top-level sections of Docker Compose YAML files whose key is a declaration group known
 * to some reference resolver, and shows the group's declared names as the placeholder. The
 * constructor indexes the resolvers by mapping name. buildLanguageFoldRegions walks each
 * document's top-level mapping and adds one region per matching non-empty section.
 * getLanguagePlaceholderText later looks up the same resolver to list the candidates.
 */
package com.intellij.docker.composeFile;

import com.intellij.lang.ASTNode;
import com.intellij.lang.folding.FoldingDescriptor;
import com.intellij.openapi.editor.Document;
import com.intellij.openapi.util.TextRange;
import com.intellij.openapi.util.text.StringUtil;
import com.intellij.psi.PsiElement;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.ObjectUtils;

import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.stream.Collectors;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;
import org.jetbrains.yaml.folding.YAMLFoldingBuilder;
import org.jetbrains.yaml.psi.YAMLDocument;
import org.jetbrains.yaml.psi.YAMLFile;
import org.jetbrains.yaml.psi.YAMLKeyValue;
import org.jetbrains.yaml.psi.YAMLMapping;
import org.jetbrains.yaml.psi.YAMLValue;

@ApiStatus.Internal
public class ComposeFileFoldingBuilder extends YAMLFoldingBuilder {
  /**
   * Keyed by declaration mapping name; if two resolvers report the same name, the later one in
   * allReferenceResolvers replaces the earlier.
   */
  private final Map<String, ComposeFileReferenceResolver> myReferenceResolvers = new HashMap<>();

  public ComposeFileFoldingBuilder() {
    for (ComposeFileReferenceResolver resolver : ComposeFileReferenceResolver.allReferenceResolvers()) {
      myReferenceResolvers.put(resolver.getDeclarationsMappingName(), resolver);
    }
  }

  @Override
  protected void buildLanguageFoldRegions(@NotNull List<FoldingDescriptor> result, @NotNull PsiElement root, @NotNull Document document,
                                          boolean quick) {
    // YAML files that are not Compose files get no regions from this override.
    if (!(root instanceof YAMLFile) || !ComposeFileUtil.isDockerComposeYamlFile((YAMLFile)root)) {
      return;
    }

    for (YAMLDocument nextDoc : ((YAMLFile)root).getDocuments()) {
      // A document with no top-level value, or whose top-level value is not a mapping, yields an
      // empty list and is skipped.
      Collection<YAMLKeyValue> topLevels = Optional.of(nextDoc)
        .map(YAMLDocument::getTopLevelValue)
        .map(o -> ObjectUtils.tryCast(o, YAMLMapping.class))
        .map(YAMLMapping::getKeyValues)
        .orElse(Collections.emptyList());
      for (YAMLKeyValue next : topLevels) {
        collectGroupFoldings(result, next);
      }
    }
  }

  private void collectGroupFoldings(@NotNull List<FoldingDescriptor> descriptors, @NotNull YAMLKeyValue keyValue) {
    // Sections whose value is a scalar, a sequence or an empty mapping are not folded.
    if (!hasChildKeys(keyValue)) {
      return;
    }
    ComposeFileReferenceResolver resolver = myReferenceResolvers.get(keyValue.getKeyText());
    if (resolver == null) {
      return;
    }
    // The region spans the whole key-value, key included, so the placeholder replaces the key as
    // well.
    descriptors.add(new FoldingDescriptor(keyValue, keyValue.getTextRange()));
  }

  @Override
  protected @Nullable String getLanguagePlaceholderText(@NotNull ASTNode node, @NotNull TextRange range) {
    PsiElement o = node.getPsi();
    // Only nodes registered by collectGroupFoldings should reach here, which means a non-empty
    // mapping and a resolver for the key.
    assert o instanceof YAMLKeyValue && hasChildKeys((YAMLKeyValue)o);

    YAMLKeyValue groupKeyValue = (YAMLKeyValue) o;

    ComposeFileReferenceResolver resolver = myReferenceResolvers.get(groupKeyValue.getKeyText());
    Collection<YAMLKeyValue> instances = resolver.listAllCandidates(PsiTreeUtil.getParentOfType(o, YAMLDocument.class));
    // For a group key whose candidates are web and db this gives the key, a colon, then "web, db";
    // blank key texts are dropped from the list.
    return groupKeyValue.getKeyText() + ": " + instances.stream().map(YAMLKeyValue::getKeyText).filter(
      keyText -> !StringUtil.isEmptyOrSpaces(keyText)).collect(Collectors.joining(", "));
  }

  private static boolean hasChildKeys(YAMLKeyValue keyValue) {
    YAMLValue value = keyValue.getValue();
    return value instanceof YAMLMapping && !((YAMLMapping)value).getKeyValues().isEmpty();
  }
}
