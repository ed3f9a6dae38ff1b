package com.intellij.docker.composeFile;

import com.intellij.codeInsight.completion.CompletionContributor;
import com.intellij.codeInsight.completion.CompletionType;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.ObjectPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.patterns.PsiElementPattern;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.yaml.YAMLElementTypes;
import org.jetbrains.yaml.YAMLTokenTypes;

@ApiStatus.Internal
public class ComposeFileCompletionContributor extends CompletionContributor {

  /**
   * Completion is registered only for basic completion and only at positions accepted by the
   * pattern below, so smart completion gets nothing from this class.
   */
  public ComposeFileCompletionContributor() {
    extend(CompletionType.BASIC, insertedTokenInComposeFile(), new ComposeFileCompletionProvider());
  }

  private static @NotNull ElementPattern<PsiElement> insertedTokenInComposeFile() {
    /*
    YAMLKeyValue
      YAMLKeyValue           <- grand parent
          PsiElement(key)    <- parent
          PsiErrorElement(key)
          PsiWhiteSpace( )
      YAMLKeyValue
          PsiElement(key)
          PsiWhiteSpace( )
          YAMLScalarList
              PsiElement(scalar)
      YAMLKeyValue           <- YAMLKeyValue parent
        YAMLKeyValue         <- YAMLKeyValue grand parent
            PsiElement(key)  <- YAMLKeyValue current
            PsiElement(:)
            PsiWhiteSpace( )
            PsiElement(scalar)
        PsiErrorElement(key)
      YAMLKeyValue           <- YAMLKeyValue great-grand parent

     */
    ElementPattern<PsiElement> insertedKey = PlatformPatterns.psiElement().withParent(
      PlatformPatterns.psiElement().withElementType(TokenSet.create(
        YAMLElementTypes.SCALAR_PLAIN_VALUE, // We keyed in a value before key value was saved
        YAMLElementTypes.SCALAR_QUOTED_STRING // We keyed in quoted value before key value was saved
      ))
    );
    // The caret sits in an existing key token, so the user is retyping a key that was already
    // saved.
    ElementPattern<PsiElement> updatedKey = PlatformPatterns.psiElement(YAMLTokenTypes.SCALAR_KEY);
    // Either shape is enough, but the element must also lie in a compose file, so other YAML files
    // get no compose suggestions.
    ObjectPattern<PsiElement, PsiElementPattern.Capture<PsiElement>> pattern = PlatformPatterns.psiElement()
      .andOr(insertedKey, updatedKey)
      .with(ComposeFileUtil.fromComposeFile());
    return pattern;
  }
}
