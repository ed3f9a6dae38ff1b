/*
 * Builds the Dockerfile tree from the lexer's tokens through a PsiBuilder. parseLight opens one
 * root marker and, for a whole file, sends each instruction line to directive, command or rest.
 * Instruction boundaries come from atLineEnd, which looks back over raw whitespace and comment
 * tokens for a bare "\n" or "\r\n" token. It therefore relies on the lexer emitting an
 * instruction-ending break as its own token and a continuation as one longer whitespace token.
 * glued adds the no-space test that keeps options, values and words together. The loops in the
 * helpers stop at a line end, so errors in one instruction stay inside its node.
 */
package com.intellij.docker.dockerFile.parser;

import com.intellij.lang.ASTNode;
import com.intellij.lang.LightPsiParser;
import com.intellij.lang.PsiBuilder;
import com.intellij.lang.PsiParser;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.Map;

import org.jetbrains.annotations.ApiStatus;

import static com.intellij.docker.dockerFile.lexer.DockerTokenTypes.*;

/**
 * The Dockerfile parser: one instruction a logical line (continuations join lines), options, arguments, the exec
 * (JSON) and shell forms, here-documents, ENV/ARG declarations, FROM stages and variable references.
 * With the root {@code ENV_REGULAR_DECLARATION} it parses a lone NAME=value.
 */
@ApiStatus.Internal
public class DockerFileGeneratedParser implements PsiParser, LightPsiParser {
  /**
   * Maps each keyword to the node type its instruction becomes, with ADD and COPY sharing one; its
   * key set also decides which tokens can start an instruction.
   */
  private static final Map<IElementType, IElementType> COMMAND_TYPES = Map.ofEntries(
    Map.entry(ADD, ADD_OR_COPY_COMMAND), Map.entry(COPY, ADD_OR_COPY_COMMAND), Map.entry(ARG, ARG_COMMAND),
    Map.entry(CMD, CMD_COMMAND), Map.entry(ENTRYPOINT, ENTRYPOINT_COMMAND), Map.entry(ENV, ENV_COMMAND),
    Map.entry(EXPOSE, EXPOSE_COMMAND), Map.entry(FROM, FROM_COMMAND), Map.entry(HEALTHCHECK, HEALTHCHECK_COMMAND),
    Map.entry(LABEL, LABEL_COMMAND), Map.entry(MAINTAINER, MAINTAINER_COMMAND), Map.entry(ONBUILD, ONBUILD_COMMAND),
    Map.entry(RUN, RUN_COMMAND), Map.entry(SHELL, SHELL_COMMAND), Map.entry(STOPSIGNAL, STOPSIGNAL_COMMAND),
    Map.entry(USER, USER_COMMAND), Map.entry(VOLUME, VOLUME_COMMAND), Map.entry(WORKDIR, WORKDIR_COMMAND));

  @Override
  public ASTNode parse(IElementType root, PsiBuilder builder) {
    parseLight(root, builder);
    return builder.getTreeBuilt();
  }

  @Override
  public void parseLight(IElementType root, PsiBuilder builder) {
    PsiBuilder.Marker marker = builder.mark();
    if (root == ENV_REGULAR_DECLARATION) {
      // The first token is taken as the name without a type check. The = and the value count only
      // when glued, so for A=b c the declaration is A=b and c becomes an error.
      builder.advanceLexer();
      if (glued(builder) && builder.getTokenType() == EQ) builder.advanceLexer();
      value(builder);
      if (!builder.eof()) rest(builder, "End of the declaration expected");
    }
    else {
      while (!builder.eof()) {
        IElementType type = builder.getTokenType();
        // Anything at line start that is neither # nor a keyword becomes an error up to the line's
        // end.
        if (type == HASH) directive(builder);
        else if (COMMAND_TYPES.containsKey(type)) command(builder);
        else rest(builder, "Dockerfile instruction expected");
      }
    }
    marker.done(root);
  }

  /** True where the current token starts a new instruction line: a line break, not a continuation, lies before it. */
  private static boolean atLineEnd(PsiBuilder builder) {
    if (builder.eof()) return true;
    // Walks back from the previous token over whitespace and comment tokens. A continuation token,
    // such as a backslash plus line break, has longer text and does not count, so in RUN a,
    // continuation, b the b stays in the same instruction. With no earlier token, the result is
    // false.
    for (int i = -1; builder.rawLookup(i) != null && builder.isWhitespaceOrComment(builder.rawLookup(i)); i--) {
      // The token's text runs from its start to the next token's start.
      String text = builder.getOriginalText().subSequence(builder.rawTokenTypeStart(i), builder.rawTokenTypeStart(i + 1)).toString();
      if (builder.rawLookup(i) == TokenType.WHITE_SPACE && (text.equals("\n") || text.equals("\r\n"))) return true;
    }
    return false;
  }

  /** True where no whitespace lies before the current token on the same line. */
  private static boolean glued(PsiBuilder builder) {
    // Also false at an instruction start.
    return !atLineEnd(builder) && DockerFileGeneratedParserUtil.notSkippedSpace(builder, 0);
  }

  /** The tokens up to the line's end as one error element. */
  private static void rest(PsiBuilder builder, String message) {
    PsiBuilder.Marker error = builder.mark();
    // The do-while consumes at least one token, so the top-level loop cannot stall on a token it
    // could not place.
    do builder.advanceLexer();
    while (!atLineEnd(builder));
    error.error(message);
  }

  /**
   * Keeps the whole directive line as one PARSER_DIRECTIVE node without checking its inner tokens.
   */
  private static void directive(PsiBuilder builder) {
    PsiBuilder.Marker marker = builder.mark();
    do builder.advanceLexer();
    while (!atLineEnd(builder));
    marker.done(PARSER_DIRECTIVE);
  }

  private static void command(PsiBuilder builder) {
    IElementType keyword = builder.getTokenType();
    PsiBuilder.Marker marker = builder.mark();
    builder.advanceLexer();
    // The keyword token is inside the command node. ONBUILD followed by a keyword nests a complete
    // command node; followed by anything else, it takes the generic branch.
    if (keyword == FROM) from(builder);
    else if (keyword == ENV) env(builder);
    else if (keyword == ARG) {
      // An ARG with nothing after it gets an error but still becomes an ARG_COMMAND node.
      if (atLineEnd(builder)) builder.error("Variable name expected");
      while (!atLineEnd(builder)) declaration(builder, ARG_DECLARATION);
    }
    else if (keyword == ONBUILD && !atLineEnd(builder) && COMMAND_TYPES.containsKey(builder.getTokenType())) command(builder);
    else {
      options(builder);
      // The exec form applies only when [ is the first token after the options.
      if (builder.getTokenType() == LBRACKET && !atLineEnd(builder)) jsonForm(builder);
      else if (keyword == ADD || keyword == COPY) {
        while (!atLineEnd(builder)) {
          // In ADD and COPY, the marker token stays bare, content becomes a here-document node,
          // and every other word becomes a FILE_OR_URL.
          if (builder.getTokenType() == HEREDOC_MARKER) builder.advanceLexer();
          else if (builder.getTokenType() == HEREDOC_CONTENT) heredoc(builder);
          else word(builder, FILE_OR_URL);
        }
      }
      else arguments(builder);
    }
    // Tokens left on the line become one error element inside the command node.
    if (!atLineEnd(builder)) rest(builder, "End of the instruction expected");
    marker.done(COMMAND_TYPES.get(keyword));
  }

  private static void from(PsiBuilder builder) {
    options(builder);
    if (atLineEnd(builder)) {
      builder.error("Image name expected");
      return;
    }
    // For FROM --platform=linux node:20 AS build, options takes --platform=linux, this takes
    // node:20 as a NAME_CHAIN, and AS build becomes the stage declaration.
    word(builder, NAME_CHAIN);
    if (!atLineEnd(builder) && builder.getTokenType() == AS) {
      PsiBuilder.Marker stage = builder.mark();
      builder.advanceLexer();
      if (!atLineEnd(builder) && builder.getTokenType() == IDENTIFIER) {
        builder.advanceLexer();
        stage.done(FROM_STAGE_DECLARATION);
      }
      else {
        // Without a name, the AS token stays in the command and not in a stage node.
        stage.drop();
        builder.error("Stage name expected");
      }
    }
  }

  /** NAME=value ... declarations, or the legacy NAME value... form. */
  private static void env(PsiBuilder builder) {
    if (atLineEnd(builder) || builder.getTokenType() != IDENTIFIER) {
      builder.error("Variable name expected");
      return;
    }
    // rawLookup sees whitespace too, so A=1 takes the NAME=value branch, while A =1 and A 1 take
    // the legacy one.
    if (builder.rawLookup(1) == EQ) {
      while (!atLineEnd(builder)) declaration(builder, ENV_REGULAR_DECLARATION);
    }
    else {
      // The whole rest of the line, here-documents included, goes into one unstructured
      // declaration.
      PsiBuilder.Marker declaration = builder.mark();
      builder.advanceLexer();
      arguments(builder);
      declaration.done(ENV_UNSTRUCTURED_DECLARATION);
    }
  }

  private static void declaration(PsiBuilder builder, IElementType type) {
    if (builder.getTokenType() != IDENTIFIER) {
      // A non-identifier consumes the rest of the line as an error, which also ends the caller's
      // loop.
      rest(builder, "Variable name expected");
      return;
    }
    PsiBuilder.Marker declaration = builder.mark();
    builder.advanceLexer();
    // A bare NAME is a declaration, and so is A= with nothing glued after it, which gets an empty
    // value.
    if (glued(builder) && builder.getTokenType() == EQ) {
      builder.advanceLexer();
      value(builder);
    }
    declaration.done(type);
  }

  /** The tokens that follow with no whitespace between them. */
  private static void value(PsiBuilder builder) {
    while (glued(builder)) token(builder);
  }

  private static void options(PsiBuilder builder) {
    // Each --name[=value] becomes a REGULAR_OPTION; in --from=build, the value build becomes a
    // REGULAR_VALUE.
    while (!atLineEnd(builder) && builder.getTokenType() == DASHES) {
      PsiBuilder.Marker option = builder.mark();
      builder.advanceLexer();
      // A missing name is reported, but the option node is still closed.
      if (glued(builder) && builder.getTokenType() == IDENTIFIER) builder.advanceLexer();
      else builder.error("Option name expected");
      if (glued(builder) && builder.getTokenType() == EQ) {
        builder.advanceLexer();
        // --name= with nothing glued after it leaves no value node.
        if (glued(builder)) {
          PsiBuilder.Marker value = builder.mark();
          value(builder);
          value.done(REGULAR_VALUE);
        }
      }
      option.done(REGULAR_OPTION);
    }
  }

  /** One whitespace-separated argument. */
  private static void word(PsiBuilder builder, IElementType type) {
    PsiBuilder.Marker word = builder.mark();
    // Here-document content that follows a word with no space is left out, so it can become its
    // own here-document node.
    token(builder);
    while (glued(builder) && builder.getTokenType() != HEREDOC_CONTENT) token(builder);
    word.done(type);
  }

  private static void arguments(PsiBuilder builder) {
    while (!atLineEnd(builder)) {
      // Here-document content becomes a node; other tokens stay flat, except variable references.
      if (builder.getTokenType() == HEREDOC_CONTENT) heredoc(builder);
      else token(builder);
    }
  }

  private static void token(PsiBuilder builder) {
    // A $ becomes a VARIABLE_REF node; any other token is consumed as it is.
    if (builder.getTokenType() == DOLLAR) variable(builder);
    else builder.advanceLexer();
  }

  private static void variable(PsiBuilder builder) {
    PsiBuilder.Marker reference = builder.mark();
    builder.advanceLexer();
    // For ${...}: the optional name, then any tokens up to }, with nested references such as $B in
    // ${A:-$B} becoming their own nodes through token. For $NAME: just the name. A lone $ stays a
    // reference holding only the DOLLAR.
    if (glued(builder) && builder.getTokenType() == LBRACE) {
      builder.advanceLexer();
      if (glued(builder) && builder.getTokenType() == IDENTIFIER) builder.advanceLexer();
      while (!atLineEnd(builder) && builder.getTokenType() != RBRACE) token(builder);
      if (!atLineEnd(builder)) builder.advanceLexer();
      else builder.error("'}' expected");
    }
    else if (glued(builder) && builder.getTokenType() == IDENTIFIER) {
      builder.advanceLexer();
    }
    reference.done(VARIABLE_REF);
  }

  /**
   * Consumes the bracketed list flat up to ]; the tokens between the brackets are not checked.
   */
  private static void jsonForm(PsiBuilder builder) {
    PsiBuilder.Marker json = builder.mark();
    builder.advanceLexer();
    while (!atLineEnd(builder) && builder.getTokenType() != RBRACKET) builder.advanceLexer();
    if (!atLineEnd(builder)) builder.advanceLexer();
    else builder.error("']' expected");
    json.done(PARAMETERS_IN_JSON_FORM);
  }

  private static void heredoc(PsiBuilder builder) {
    PsiBuilder.Marker heredoc = builder.mark();
    // The inner marker holds just the content token; the outer one adds HEREDOC_END when the lexer
    // found an end line.
    PsiBuilder.Marker content = builder.mark();
    builder.advanceLexer();
    content.done(HEREDOC_CONTENT_BLOCK);
    if (builder.getTokenType() == HEREDOC_END) builder.advanceLexer();
    heredoc.done(HEREDOC);
  }
}
