/*
 * Groups Dockerfile token types into sets that other code tests membership against: instruction
 * keywords, comments, and the pieces of quoted text.
 */
package com.intellij.docker.dockerFile.lexer;

import com.intellij.psi.tree.IElementType;
import com.intellij.psi.tree.TokenSet;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public interface DockerTokenTypeSets {
  /**
   * Comment token type defined here rather than among the generated token types; it is the sole
   * member of COMMENTS, which the parser definition hands to the platform as its comment tokens.
   */
  IElementType SINGLE_LINE_COMMENT = new DockerElementType("SINGLE_LINE_COMMENT");

  /**
   * Instruction keyword tokens, including ESCAPE; a keyword left out of this set is not treated as
   * a command by code that checks it.
   */
  TokenSet COMMANDS = TokenSet.create(DockerTokenTypes.CMD,
                                      DockerTokenTypes.ENTRYPOINT,
                                      DockerTokenTypes.RUN,
                                      DockerTokenTypes.EXPOSE,
                                      DockerTokenTypes.USER,
                                      DockerTokenTypes.MAINTAINER,
                                      DockerTokenTypes.STOPSIGNAL,
                                      DockerTokenTypes.VOLUME,
                                      DockerTokenTypes.ADD,
                                      DockerTokenTypes.COPY,
                                      DockerTokenTypes.WORKDIR,
                                      DockerTokenTypes.ENV,
                                      DockerTokenTypes.ARG,
                                      DockerTokenTypes.LABEL,
                                      DockerTokenTypes.FROM,
                                      DockerTokenTypes.SHELL,
                                      DockerTokenTypes.HEALTHCHECK,
                                      DockerTokenTypes.ONBUILD,
                                      DockerTokenTypes.ESCAPE);
  TokenSet COMMENTS = TokenSet.create(SINGLE_LINE_COMMENT);
  /**
   * Quote characters and the text fragments between them, so a quoted string can be recognised
   * token by token.
   */
  TokenSet STRING_PARTS = TokenSet.create(DockerTokenTypes.QUOTE, DockerTokenTypes.STRING_PART);
}
