/*
 * Adds a predicate that grammar rules can call to require that no whitespace or comment precedes
 * the current position.
 */
package com.intellij.docker.dockerFile.parser;

import com.intellij.lang.PsiBuilder;
import com.intellij.lang.parser.GeneratedParserUtilBase;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public class DockerFileGeneratedParserUtil extends GeneratedParserUtilBase  {

  /**
   * rawLookup(-1) sees the token just consumed, even a skipped one, so this is false right after
   * whitespace or a comment.
   */
  public static boolean notSkippedSpace(PsiBuilder builder, int level) {
    IElementType justConsumed = builder.rawLookup(-1);
    return !isWhitespaceOrComment(builder, justConsumed);
  }

}
