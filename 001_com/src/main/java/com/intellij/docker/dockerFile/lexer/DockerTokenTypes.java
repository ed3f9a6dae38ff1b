/*
 * Declares the element types the Dockerfile lexer emits and the parser builds nodes from, and maps
 * parsed nodes to PSI classes. Each constant is a separate DockerElementType instance. The lexer
 * and the parser compare types with ==, so a type is known by its field, not by its debug name.
 * Factory.createElement turns a composite node into its PSI element; token types have no branch
 * there.
 */
package com.intellij.docker.dockerFile.lexer;

import com.intellij.docker.dockerFile.parser.psi.impl.*;
import com.intellij.lang.ASTNode;
import com.intellij.psi.PsiElement;
import com.intellij.psi.tree.IElementType;

import org.jetbrains.annotations.ApiStatus;

/**
 * The Dockerfile's element types: composite nodes made by DockerFileGeneratedParser and tokens made by _DockerLexer.
 */
@ApiStatus.Internal
public interface DockerTokenTypes {
  /**
   * Composite node types, one per instruction node or sub-structure; ADD and COPY instructions
   * both become ADD_OR_COPY_COMMAND.
   */
  IElementType ADD_OR_COPY_COMMAND = new DockerElementType("ADD_OR_COPY_COMMAND");
  IElementType ARG_COMMAND = new DockerElementType("ARG_COMMAND");
  IElementType ARG_DECLARATION = new DockerElementType("ARG_DECLARATION");
  IElementType CMD_COMMAND = new DockerElementType("CMD_COMMAND");
  IElementType ENTRYPOINT_COMMAND = new DockerElementType("ENTRYPOINT_COMMAND");
  IElementType ENV_COMMAND = new DockerElementType("ENV_COMMAND");
  IElementType ENV_REGULAR_DECLARATION = new DockerElementType("ENV_REGULAR_DECLARATION");
  IElementType ENV_UNSTRUCTURED_DECLARATION = new DockerElementType("ENV_UNSTRUCTURED_DECLARATION");
  IElementType EXPOSE_COMMAND = new DockerElementType("EXPOSE_COMMAND");
  IElementType FILE_OR_URL = new DockerElementType("FILE_OR_URL");
  IElementType FROM_COMMAND = new DockerElementType("FROM_COMMAND");
  /**
   * Wraps the AS keyword and the stage name that follows it in a FROM instruction.
   */
  IElementType FROM_STAGE_DECLARATION = new DockerElementType("FROM_STAGE_DECLARATION");
  IElementType HEALTHCHECK_COMMAND = new DockerElementType("HEALTHCHECK_COMMAND");
  /**
   * Wraps one here-document: a HEREDOC_CONTENT_BLOCK holding the content token, then the
   * HEREDOC_END token if the end line was found.
   */
  IElementType HEREDOC = new DockerElementType("HEREDOC");
  IElementType HEREDOC_CONTENT_BLOCK = new DockerElementType("HEREDOC_CONTENT_BLOCK");
  IElementType LABEL_COMMAND = new DockerElementType("LABEL_COMMAND");
  IElementType MAINTAINER_COMMAND = new DockerElementType("MAINTAINER_COMMAND");
  /**
   * The image reference after FROM, built from one run of tokens with no space between them, such
   * as node, : and 20 for node:20.
   */
  IElementType NAME_CHAIN = new DockerElementType("NAME_CHAIN");
  IElementType ONBUILD_COMMAND = new DockerElementType("ONBUILD_COMMAND");
  IElementType PARAMETERS_IN_JSON_FORM = new DockerElementType("PARAMETERS_IN_JSON_FORM");
  /**
   * A whole # name=value line at the top of the file, kept as one node up to the line break.
   */
  IElementType PARSER_DIRECTIVE = new DockerElementType("PARSER_DIRECTIVE");
  /**
   * A --name or --name=value option; when the value part is present, it is a REGULAR_VALUE.
   */
  IElementType REGULAR_OPTION = new DockerElementType("REGULAR_OPTION");
  IElementType REGULAR_VALUE = new DockerElementType("REGULAR_VALUE");
  /**
   * Like ADD and COPY, RUN may carry here-documents among its arguments.
   */
  IElementType RUN_COMMAND = new DockerElementType("RUN_COMMAND");
  IElementType SHELL_COMMAND = new DockerElementType("SHELL_COMMAND");
  IElementType STOPSIGNAL_COMMAND = new DockerElementType("STOPSIGNAL_COMMAND");
  IElementType USER_COMMAND = new DockerElementType("USER_COMMAND");
  /**
   * A $NAME or ${...} reference, including a lone $ with no name after it.
   */
  IElementType VARIABLE_REF = new DockerElementType("VARIABLE_REF");
  IElementType VOLUME_COMMAND = new DockerElementType("VOLUME_COMMAND");
  IElementType WORKDIR_COMMAND = new DockerElementType("WORKDIR_COMMAND");

  /**
   * Instruction keyword tokens, which the lexer matches in any letter case.
   */
  IElementType ADD = new DockerElementType("ADD");
  IElementType ARG = new DockerElementType("ARG");
  IElementType CMD = new DockerElementType("CMD");
  IElementType COPY = new DockerElementType("COPY");
  IElementType ENTRYPOINT = new DockerElementType("ENTRYPOINT");
  IElementType ENV = new DockerElementType("ENV");
  IElementType EXPOSE = new DockerElementType("EXPOSE");
  IElementType FROM = new DockerElementType("FROM");
  IElementType HEALTHCHECK = new DockerElementType("HEALTHCHECK");
  IElementType LABEL = new DockerElementType("LABEL");
  IElementType MAINTAINER = new DockerElementType("MAINTAINER");
  IElementType ONBUILD = new DockerElementType("ONBUILD");
  IElementType RUN = new DockerElementType("RUN");
  IElementType SHELL = new DockerElementType("SHELL");
  IElementType STOPSIGNAL = new DockerElementType("STOPSIGNAL");
  IElementType USER = new DockerElementType("USER");
  IElementType VOLUME = new DockerElementType("VOLUME");
  IElementType WORKDIR = new DockerElementType("WORKDIR");
  /**
   * ESCAPE is the name in an escape directive, and AS is the stage keyword after FROM; neither of
   * them can start an instruction.
   */
  IElementType ESCAPE = new DockerElementType("ESCAPE");
  IElementType AS = new DockerElementType("AS");
  /**
   * A run of letters, digits and underscores that may also hold hyphens and dots after its first
   * character, as in 22.04 or my-app.
   */
  IElementType IDENTIFIER = new DockerElementType("IDENTIFIER");
  IElementType QUOTE = new DockerElementType("QUOTE");
  IElementType STRING_PART = new DockerElementType("STRING_PART");
  /**
   * Punctuation runs that are not one of the dedicated tokens below, and also the value of a
   * parser directive.
   */
  IElementType REGULAR_SYMBOL = new DockerElementType("REGULAR_SYMBOL");
  IElementType EQ = new DockerElementType("EQ");
  /**
   * Two hyphens at the start of a word, which open an option.
   */
  IElementType DASHES = new DockerElementType("DASHES");
  IElementType DOLLAR = new DockerElementType("DOLLAR");
  IElementType LBRACE = new DockerElementType("LBRACE");
  IElementType RBRACE = new DockerElementType("RBRACE");
  IElementType LBRACKET = new DockerElementType("LBRACKET");
  IElementType RBRACKET = new DockerElementType("RBRACKET");
  IElementType COMMA = new DockerElementType("COMMA");
  IElementType HASH = new DockerElementType("HASH");
  /**
   * Here-document tokens: the <<NAME marker on the instruction line, the content from the line
   * break ending that line up to the end line, and the end line itself.
   */
  IElementType HEREDOC_MARKER = new DockerElementType("HEREDOC_MARKER");
  IElementType HEREDOC_CONTENT = new DockerElementType("HEREDOC_CONTENT");
  IElementType HEREDOC_END = new DockerElementType("HEREDOC_END");

  /**
   * Builds PSI elements for composite nodes.
   */
  final class Factory {
    /**
     * Tests the node type against each composite constant in turn, by identity. CMD, ENTRYPOINT
     * and SHELL share DockerFileExecOrShellCommandImpl. The nine other instructions without a
     * dedicated class (EXPOSE, HEALTHCHECK, LABEL, MAINTAINER, ONBUILD, STOPSIGNAL, USER, VOLUME,
     * WORKDIR) share DockerFileCommandImpl.
     */
    public static PsiElement createElement(ASTNode node) {
      IElementType type = node.getElementType();
      if (type == ADD_OR_COPY_COMMAND) return new DockerFileAddOrCopyCommandImpl(node);
      if (type == ARG_COMMAND) return new DockerFileArgCommandImpl(node);
      if (type == ARG_DECLARATION) return new DockerFileArgDeclarationImpl(node);
      if (type == CMD_COMMAND) return new DockerFileExecOrShellCommandImpl(node);
      if (type == ENTRYPOINT_COMMAND) return new DockerFileExecOrShellCommandImpl(node);
      if (type == ENV_COMMAND) return new DockerFileEnvCommandImpl(node);
      if (type == ENV_REGULAR_DECLARATION) return new DockerFileEnvRegularDeclarationImpl(node);
      if (type == ENV_UNSTRUCTURED_DECLARATION) return new DockerFileEnvUnstructuredDeclarationImpl(node);
      if (type == EXPOSE_COMMAND) return new DockerFileCommandImpl(node);
      if (type == FILE_OR_URL) return new DockerFileFileOrUrlImpl(node);
      if (type == FROM_COMMAND) return new DockerFileFromCommandImpl(node);
      if (type == FROM_STAGE_DECLARATION) return new DockerFileFromStageDeclarationImpl(node);
      if (type == HEALTHCHECK_COMMAND) return new DockerFileCommandImpl(node);
      if (type == HEREDOC) return new DockerFileHeredocImpl(node);
      if (type == HEREDOC_CONTENT_BLOCK) return new DockerFileHeredocContentBlockImpl(node);
      if (type == LABEL_COMMAND) return new DockerFileCommandImpl(node);
      if (type == MAINTAINER_COMMAND) return new DockerFileCommandImpl(node);
      if (type == NAME_CHAIN) return new DockerFileNameChainImpl(node);
      if (type == ONBUILD_COMMAND) return new DockerFileCommandImpl(node);
      if (type == PARAMETERS_IN_JSON_FORM) return new DockerFileParametersInJsonFormImpl(node);
      // Parser directives get the generic composite element rather than a class of their own.
      if (type == PARSER_DIRECTIVE) return new DockerPsiCompositeElementImpl(node);
      if (type == REGULAR_OPTION) return new DockerFileRegularOptionImpl(node);
      if (type == REGULAR_VALUE) return new DockerFileRegularValueImpl(node);
      if (type == RUN_COMMAND) return new DockerFileRunCommandImpl(node);
      if (type == SHELL_COMMAND) return new DockerFileExecOrShellCommandImpl(node);
      if (type == STOPSIGNAL_COMMAND) return new DockerFileCommandImpl(node);
      if (type == USER_COMMAND) return new DockerFileCommandImpl(node);
      if (type == VARIABLE_REF) return new DockerFileVariableRefImpl(node);
      if (type == VOLUME_COMMAND) return new DockerFileCommandImpl(node);
      if (type == WORKDIR_COMMAND) return new DockerFileCommandImpl(node);
      // A token type, or any composite type added above without a branch here, ends in an
      // AssertionError.
      throw new AssertionError("Unknown element type: " + type);
    }
  }
}
