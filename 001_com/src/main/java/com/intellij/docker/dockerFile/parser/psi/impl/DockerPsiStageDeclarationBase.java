/*
 * Stage declarations take their name from the last identifier token among their direct children.
 * When a declaration contains several identifiers, the final one is the stage name that naming,
 * renaming and offsets use.
 */
package com.intellij.docker.dockerFile.parser.psi.impl;

import com.intellij.docker.dockerFile.lexer.DockerTokenTypes;
import com.intellij.docker.dockerFile.parser.psi.DockerPsiStageDeclaration;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public abstract class DockerPsiStageDeclarationBase extends DockerPsiDeclarationBase implements DockerPsiStageDeclaration {
  public DockerPsiStageDeclarationBase(@NotNull ASTNode node) {
    super(node);
  }

  /**
   * @return the last PsiElement of type {@link DockerTokenTypes#IDENTIFIER} inside this
   */
  @Override
  public @NotNull PsiElement getDeclaredName() {
    final PsiElement result = findLastChildByType(DockerTokenTypes.IDENTIFIER);
    // Requires at least one identifier child, and a declaration without one fails this assertion
    // when assertions are enabled.
    assert result != null;
    return result;
  }

}
