/*
 * Parses small Dockerfile fragments outside any file into typed PSI, used here to build a
 * standalone identifier element from a name.
 */
package com.intellij.docker.dockerFile.parser;

import com.intellij.docker.dockerFile.lexer.DockerLexer;
import com.intellij.docker.dockerFile.lexer.DockerTokenTypes;
import com.intellij.docker.dockerFile.parser.psi.DockerFileEnvRegularDeclaration;
import com.intellij.lang.ASTNode;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiBuilderFactory;
import com.intellij.openapi.application.ReadAction;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;
import com.intellij.psi.util.PsiTreeUtil;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public final class DockerParserUtil {
  /**
   * Parses text with the given root rule, then wraps the root node in PSI; returns null if the
   * tree contains any error element or the result is not a targetClass instance.
   */
  @Nullable
  public static <T> T parseFromString(@NotNull String text, IElementType root, Class<T> targetClass) {
    PsiBuilderFactory factory = PsiBuilderFactory.getInstance();
    PsiBuilder psiBuilder = factory.createBuilder(new DockerParserDefinition(), new DockerLexer(), text);
    DockerFileGeneratedParser parser = new DockerFileGeneratedParser();
    // parseLight only records markers in the builder; the AST itself is produced by getTreeBuilt,
    // which is run inside a read action.
    parser.parseLight(root, psiBuilder);
    ASTNode astNode = ReadAction.computeBlocking(psiBuilder::getTreeBuilt);
    PsiElement psiResult = DockerTokenTypes.Factory.createElement(astNode);
    // An error anywhere in the tree rejects the whole result, not only an error at the root.
    if (PsiTreeUtil.hasErrorElements(psiResult)) return null;

    return targetClass.isInstance(psiResult) ? targetClass.cast(psiResult) : null;
  }

  @NotNull
  public static PsiElement createNewIdentifier(@NotNull String name) {
    // Wraps the name in a dummy assignment so it parses as an ENV declaration; for example, FOO
    // becomes FOO=42, and the declared name element holds FOO.
    String textWithNewName = name + "=42";
    DockerFileEnvRegularDeclaration declaration = parseFromString(textWithNewName, DockerTokenTypes.ENV_REGULAR_DECLARATION, DockerFileEnvRegularDeclaration.class);
    // Throws rather than returning null, because this method promises a non-null element.
    if (declaration == null) throw new IllegalStateException("Can't parse to ENV declaration: " + textWithNewName);
    return declaration.getDeclaredName();
  }
}
