/*
 * Tells the platform how to build Dockerfile syntax trees: which lexer and parser to create, the
 * root node type, which tokens are comments, and how AST nodes and the file are wrapped in PSI. A
 * new lexer and parser are created on each call, so no parse state is shared between uses.
 */
package com.intellij.docker.dockerFile.parser;

import com.intellij.docker.dockerFile.DockerLanguage;
import com.intellij.docker.dockerFile.DockerPsiFile;
import com.intellij.docker.dockerFile.lexer.DockerLexer;
import com.intellij.docker.dockerFile.lexer.DockerTokenTypeSets;
import com.intellij.docker.dockerFile.lexer.DockerTokenTypes;
import com.intellij.lang.ASTNode;
import com.intellij.lang.ParserDefinition;
import com.intellij.lang.PsiParser;
import com.intellij.lexer.Lexer;
import com.intellij.openapi.project.Project;
import com.intellij.psi.FileViewProvider;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiFile;
import com.intellij.psi.tree.IFileElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

@ApiStatus.Internal
public final class DockerParserDefinition implements ParserDefinition {

  /**
   * Root node type of every Dockerfile tree, returned as the file node type below.
   */
  public static final IFileElementType DOCKER_FILE_TYPE = new IFileElementType( "DOCKER_FILE_TYPE", DockerLanguage.INSTANCE);

  @Override
  public @NotNull Lexer createLexer(Project project) {
    return new DockerLexer();
  }

  @Override
  public @NotNull PsiParser createParser(Project project) {
    return new DockerFileGeneratedParser();
  }

  @Override
  public @NotNull IFileElementType getFileNodeType() {
    return DOCKER_FILE_TYPE;
  }

  @Override
  public @NotNull TokenSet getCommentTokens() {
    // Only single-line comments; the platform skips these tokens during parsing, as it does
    // whitespace.
    return DockerTokenTypeSets.COMMENTS;
  }

  @Override
  public @NotNull TokenSet getStringLiteralElements() {
    // No token types are reported as string literals.
    return  TokenSet.EMPTY;
  }

  @Override
  public @NotNull PsiElement createElement(ASTNode node) {
    // Delegates to the generated factory, which maps each composite node type to its PSI class.
    return DockerTokenTypes.Factory.createElement(node);
  }

  @Override
  public @NotNull PsiFile createFile(@NotNull FileViewProvider viewProvider) {
    return new DockerPsiFile(viewProvider);
  }

  @Override
  public @NotNull SpaceRequirements spaceExistenceTypeBetweenTokens(ASTNode left, ASTNode right) {
    // Any two adjacent tokens may either touch or be separated by whitespace.
    return SpaceRequirements.MAY;
  }
}
