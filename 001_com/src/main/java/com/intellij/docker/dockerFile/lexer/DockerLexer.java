/*
 * Adapts the generated JFlex scanner to the platform Lexer interface, one new scanner per lexer
 * instance.
 */
package com.intellij.docker.dockerFile.lexer;

import com.intellij.lexer.FlexAdapter;

import org.jetbrains.annotations.ApiStatus;

@ApiStatus.Internal
public class DockerLexer extends FlexAdapter {
  public DockerLexer() {
    super(new _DockerLexer());
  }
}
