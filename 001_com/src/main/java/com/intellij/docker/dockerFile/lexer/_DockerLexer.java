/*
 * Tokenizes a Dockerfile eagerly. reset runs tokenize over the whole range and stores each token
 * as a start/end pair in myTokens, with its type at the same index in myTypes; advance then just
 * steps myIndex through those lists. While scanning, the escape character, the current instruction
 * keyword, the after-ONBUILD flag and a queue of pending here-documents carry context from earlier
 * tokens into later ones. add is the one place tokens are emitted, and it moves myPos to each
 * token's end, so tokens lie back to back. yybegin and yystate only store the state number;
 * tokenizing ignores it.
 */
package com.intellij.docker.dockerFile.lexer;

import com.intellij.lexer.FlexLexer;
import com.intellij.psi.TokenType;
import com.intellij.psi.tree.IElementType;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.ApiStatus;

import static com.intellij.docker.dockerFile.lexer.DockerTokenTypes.*;

/**
 * The Dockerfile lexer. A Dockerfile's tokens depend on what came before (the escape directive, the instruction, pending
 * here-documents), so the whole range is split on reset and handed out one token at a time.
 * Line breaks and spaces are {@link TokenType#WHITE_SPACE}; a line break that ends an instruction is a token of its own
 * ("\n"), and a line continuation (the escape character, spaces, the line break) is one whitespace token.
 */
@ApiStatus.Internal
public class _DockerLexer implements FlexLexer {
  /**
   * The word is looked up upper-cased under Locale.ROOT, so from, From and FROM all match.
   */
  private static final Map<String, IElementType> KEYWORDS = Map.ofEntries(
    Map.entry("ADD", ADD), Map.entry("ARG", ARG), Map.entry("CMD", CMD), Map.entry("COPY", COPY),
    Map.entry("ENTRYPOINT", ENTRYPOINT), Map.entry("ENV", ENV), Map.entry("EXPOSE", EXPOSE), Map.entry("FROM", FROM),
    Map.entry("HEALTHCHECK", HEALTHCHECK), Map.entry("LABEL", LABEL), Map.entry("MAINTAINER", MAINTAINER),
    Map.entry("ONBUILD", ONBUILD), Map.entry("RUN", RUN), Map.entry("SHELL", SHELL), Map.entry("STOPSIGNAL", STOPSIGNAL),
    Map.entry("USER", USER), Map.entry("VOLUME", VOLUME), Map.entry("WORKDIR", WORKDIR));
  /**
   * Groups: 1 is the blanks after #, 2 the name, 3 and 4 the blanks around =, and 5 the value. For
   * "# escape=`", group 1 is one space, group 2 is escape and group 5 is the backtick.
   */
  private static final Pattern DIRECTIVE = Pattern.compile("#([ \t]*)([A-Za-z]+)([ \t]*)=([ \t]*)(\\S*)[ \t]*");
  /**
   * Group 1 is the optional - that allows tab-indented end lines, group 2 is an optional quote
   * that must close with the same quote, and group 3 is the end word; <<-"EOF" gives - and EOF.
   */
  private static final Pattern HEREDOC = Pattern.compile("<<(-?)([\"']?)([A-Za-z0-9_]+)\\2");

  private final List<int[]> myTokens = new ArrayList<>();
  private final List<IElementType> myTypes = new ArrayList<>();
  /**
   * Index of the current token. reset sets it to -1 and advance increments it before reading, so
   * the first advance yields token 0.
   */
  private int myIndex;
  private int myState;

  private CharSequence myText;
  private int myPos;
  private int myEnd;
  /**
   * Reset to backslash on each reset and changed only by an escape directive.
   */
  private char myEscape;
  /**
   * Keyword of the instruction on the current logical line, cleared at each instruction-ending
   * line break. It enables here-document markers for RUN, COPY and ADD, and the AS keyword for
   * FROM.
   */
  private IElementType myCommand;
  /**
   * Set just after ONBUILD, so the word after it is also looked up as a keyword.
   */
  private boolean myKeywordExpected;
  /**
   * Here-documents announced on the current line, each stored as {end word, "-" or ""}, in the
   * order their markers appeared.
   */
  private final Deque<String[]> myPendingHeredocs = new ArrayDeque<>();

  @Override
  public void yybegin(int state) {
    myState = state;
  }

  @Override
  public int yystate() {
    return myState;
  }

  @Override
  public int getTokenStart() {
    // Past the last token, the range is empty at myEnd.
    return myIndex < myTokens.size() ? myTokens.get(myIndex)[0] : myEnd;
  }

  @Override
  public int getTokenEnd() {
    return myIndex < myTokens.size() ? myTokens.get(myIndex)[1] : myEnd;
  }

  @Override
  public IElementType advance() {
    myIndex++;
    return myIndex < myTypes.size() ? myTypes.get(myIndex) : null;
  }

  @Override
  public void reset(CharSequence buf, int start, int end, int initialState) {
    myTokens.clear();
    myTypes.clear();
    myIndex = -1;
    myState = initialState;
    myText = buf;
    myPos = start;
    myEnd = end;
    myEscape = '\\';
    // tokenize only appends, so earlier tokens and pending here-documents must be cleared first.
    myPendingHeredocs.clear();
    tokenize();
  }

  private void add(IElementType type, int end) {
    myTokens.add(new int[]{myPos, end});
    myTypes.add(type);
    // Moving myPos here is what lets each branch continue from the end of the token it just
    // emitted.
    myPos = end;
  }

  private char at(int pos) {
    // Returning '\0' past the range lets lookahead such as at(myPos + 1) skip bounds checks.
    return pos < myEnd ? myText.charAt(pos) : '\0';
  }

  /**
   * Returns the offset of the '\n' itself, or myEnd; a '\r' before the '\n' stays inside the line.
   */
  private int lineEnd(int pos) {
    while (pos < myEnd && myText.charAt(pos) != '\n') pos++;
    return pos;
  }

  private int skipBlanks(int pos) {
    while (at(pos) == ' ' || at(pos) == '\t') pos++;
    return pos;
  }

  private static boolean isIdentifierStart(char c) {
    return Character.isLetterOrDigit(c) || c == '_';
  }

  private static boolean isIdentifierPart(char c) {
    return isIdentifierStart(c) || c == '-' || c == '.';
  }

  private void tokenize() {
    // Directives are recognised only in the leading # lines; any other line, or an empty line,
    // turns this off for the rest of the text.
    boolean directivesAllowed = true;
    // True until the first token of a physical line that follows an instruction-ending break.
    boolean lineStart = true;
    while (myPos < myEnd) {
      char c = at(myPos);
      if (c == ' ' || c == '\t') {
        add(TokenType.WHITE_SPACE, skipBlanks(myPos));
      }
      else if (c == '\n' || c == '\r' && at(myPos + 1) == '\n') {
        // A break ending a line that announced here-documents: heredocs consumes the bodies from
        // this break on. The loop then meets the break after the last end line and handles it as
        // an ordinary instruction end.
        if (!lineStart && !myPendingHeredocs.isEmpty()) {
          heredocs();
          continue;
        }
        // A break met while still at line start means an empty line, which ends the directive
        // section: two directive lines followed by a blank line leave directives off.
        directivesAllowed &= !lineStart;
        lineStart = true;
        // Each instruction-ending break clears the instruction context.
        myCommand = null;
        myKeywordExpected = false;
        // Takes two characters for \r\n. A lone \r never takes this branch and becomes a
        // REGULAR_SYMBOL through argument.
        add(TokenType.WHITE_SPACE, myPos + (c == '\r' ? 2 : 1));
      }
      else if (lineStart && c == '#') {
        int end = lineEnd(myPos);
        // A trailing '\r' is cut off so CRLF lines can still match the directive pattern.
        int directiveEnd = at(end - 1) == '\r' ? end - 1 : end;
        Matcher directive = DIRECTIVE.matcher(myText.subSequence(myPos, directiveEnd));
        // # escape=` on the first line becomes directive tokens; the same text after any
        // instruction or plain comment line is a comment.
        if (directivesAllowed && directive.matches()) {
          directive(directive);
        }
        else {
          directivesAllowed = false;
          add(DockerTokenTypeSets.SINGLE_LINE_COMMENT, lineEnd(myPos));
        }
        lineStart = false;
      }
      else if (lineStart || myKeywordExpected) {
        // A keyword may stand only at line start, or in the word right after ONBUILD.
        lineStart = false;
        directivesAllowed = false;
        int wordEnd = myPos;
        while (wordEnd < myEnd && Character.isLetter(myText.charAt(wordEnd))) wordEnd++;
        // A letter run counts as a keyword only when no digit, underscore, hyphen or dot follows
        // it, so RUN2 and copy-x are arguments while run is RUN.
        IElementType keyword = isIdentifierPart(at(wordEnd)) ? null
                               : KEYWORDS.get(myText.subSequence(myPos, wordEnd).toString().toUpperCase(Locale.ROOT));
        // Only ONBUILD sets this, so in ONBUILD RUN make the word RUN is a keyword too.
        myKeywordExpected = keyword == ONBUILD;
        if (keyword != null) {
          myCommand = keyword;
          add(keyword, wordEnd);
        }
        else {
          // A word at line start that is not a keyword is lexed as an ordinary argument, and the
          // parser reports it.
          argument();
        }
      }
      else {
        argument();
      }
    }
  }

  /** # name=value among the first lines; the escape directive sets the escape character. */
  private void directive(Matcher directive) {
    int start = myPos;
    add(HASH, start + 1);
    // Whitespace tokens are emitted only for non-empty blank groups; the match offsets are shifted
    // by the line start.
    if (directive.end(1) > directive.start(1)) add(TokenType.WHITE_SPACE, start + directive.end(1));
    add("escape".equalsIgnoreCase(directive.group(2)) ? ESCAPE : IDENTIFIER, start + directive.end(2));
    if (directive.end(3) > directive.start(3)) add(TokenType.WHITE_SPACE, start + directive.end(3));
    // After the previous add, myPos sits on the = sign.
    add(EQ, myPos + 1);
    if (directive.end(4) > directive.start(4)) add(TokenType.WHITE_SPACE, start + directive.end(4));
    if (!directive.group(5).isEmpty()) {
      // Only the first character of the value is taken, so escape=` makes the backtick the
      // continuation and escape character.
      if ("escape".equalsIgnoreCase(directive.group(2))) myEscape = directive.group(5).charAt(0);
      add(REGULAR_SYMBOL, start + directive.end(5));
    }
    // Covers the trailing blanks matched after the value.
    if (myPos < start + directive.end()) add(TokenType.WHITE_SPACE, start + directive.end());
  }

  /** The content of each pending here-document, from the line break before it, then its end marker. */
  private void heredocs() {
    while (!myPendingHeredocs.isEmpty()) {
      // Bodies are read in marker order, so with <<A <<B the A body comes first and the B body
      // starts right after A's end line.
      String[] heredoc = myPendingHeredocs.poll();
      // Scanning starts at the line after the break at myPos.
      int line = lineEnd(myPos) + 1;
      while (line < myEnd) {
        int end = lineEnd(line);
        String text = myText.subSequence(line, end).toString().replaceAll("\r$", "");
        // Before comparing with the end word, a \r at the end of the candidate line is dropped,
        // and for the <<- form leading tabs are dropped too.
        if ((heredoc[1].isEmpty() ? text : text.replaceAll("^\t+", "")).equals(heredoc[0])) break;
        line = end + 1;
      }
      // Content runs from the break at myPos to the start of the end line. With no end line, it
      // reaches myEnd and no HEREDOC_END follows.
      add(HEREDOC_CONTENT, Math.min(line, myEnd));
      // The end token stops before its line break, which the main loop handles next.
      if (myPos < myEnd) add(HEREDOC_END, lineEnd(myPos));
    }
  }

  private void argument() {
    char c = at(myPos);
    // Continuation check: the escape character, optional blanks, then \n or \r\n. For example, a
    // backslash, two spaces and a line break become one whitespace token, and myCommand is kept,
    // so the instruction goes on.
    int continuation = skipBlanks(myPos + 1);
    if (c == myEscape && (at(continuation) == '\n' || at(continuation) == '\r' && at(continuation + 1) == '\n')) {
      add(TokenType.WHITE_SPACE, continuation + (at(continuation) == '\r' ? 2 : 1));
      // Comment lines inside a continued instruction are dropped, line break included.
      while (at(skipBlanks(myPos)) == '#') {
        if (skipBlanks(myPos) > myPos) add(TokenType.WHITE_SPACE, skipBlanks(myPos));
        // The comment token takes its line break with it, so no break token ends the instruction
        // there.
        add(DockerTokenTypeSets.SINGLE_LINE_COMMENT, Math.min(lineEnd(myPos) + 1, myEnd));
      }
    }
    else if (c == '"' || c == '\'') {
      string(c);
    }
    else if (c == '$') {
      variable();
    }
    else if (c == '=') add(EQ, myPos + 1);
    else if (c == '[') add(LBRACKET, myPos + 1);
    else if (c == ']') add(RBRACKET, myPos + 1);
    else if (c == ',') add(COMMA, myPos + 1);
    else if (c == '-' && at(myPos + 1) == '-' && wordStart()) add(DASHES, myPos + 2);
    else if (c == '<' && wordStart() && (myCommand == RUN || myCommand == COPY || myCommand == ADD) && heredocMarker()) {
      // heredocMarker added the token
    }
    else if (myCommand == FROM && wordStart() && (c == 'a' || c == 'A') && (at(myPos + 1) == 's' || at(myPos + 1) == 'S')
             && !isIdentifierPart(at(myPos + 2)) && at(myPos + 2) != myEscape) {
      // AS is matched in any case, at a word start inside FROM, and not when an identifier
      // character or the escape character follows; so as and AS match but assets does not.
      add(AS, myPos + 2);
    }
    else if (isIdentifierStart(c)) {
      // For ubuntu:22.04 this branch yields ubuntu, then : comes as a symbol, then 22.04.
      int end = myPos;
      while (end < myEnd && isIdentifierPart(myText.charAt(end))) end++;
      add(IDENTIFIER, end);
    }
    else {
      // A symbol run always takes its first character, then stops before identifier starts,
      // blanks, line breaks, $, quotes, =, brackets, commas and the escape character; /app gives /
      // and app.
      int end = myPos + 1;
      while (end < myEnd && !isIdentifierStart(at(end)) && " \t\r\n$\"'=[],".indexOf(at(end)) < 0 && at(end) != myEscape) end++;
      add(REGULAR_SYMBOL, end);
    }
  }

  /**
   * Gates -- options, here-document markers and AS, so -- inside a word is not an option; any
   * whitespace character before myPos counts, line breaks included.
   */
  private boolean wordStart() {
    return myPos == 0 || Character.isWhitespace(myText.charAt(myPos - 1));
  }

  /**
   * The marker must fit on the current line; it is queued for heredocs and emitted as one token,
   * covering all six characters of <<-EOF. When no marker matches, the chain in argument goes on
   * and < is lexed as a symbol run.
   */
  private boolean heredocMarker() {
    Matcher marker = HEREDOC.matcher(myText.subSequence(myPos, lineEnd(myPos)));
    if (!marker.lookingAt()) return false;
    myPendingHeredocs.add(new String[]{marker.group(3), marker.group(1)});
    add(HEREDOC_MARKER, myPos + marker.end());
    return true;
  }

  /** A quoted string; a double-quoted one may hold variables. An unclosed one ends at the line's end. */
  private void string(char quote) {
    add(QUOTE, myPos + 1);
    // Stops at the closing quote or at a line break, so an unclosed string never spans lines.
    while (myPos < myEnd && at(myPos) != quote && at(myPos) != '\n') {
      if (quote == '"' && at(myPos) == '$') {
        variable();
        continue;
      }
      int end = myPos;
      while (end < myEnd && at(end) != quote && at(end) != '\n' && !(quote == '"' && at(end) == '$')) {
        // The escape character takes the next character with it unless that character is a line
        // break, so \" does not close a double-quoted string.
        end += at(end) == myEscape && end + 1 < myEnd && at(end + 1) != '\n' ? 2 : 1;
      }
      add(STRING_PART, end);
    }
    // An unclosed string gets no closing QUOTE token.
    if (at(myPos) == quote) add(QUOTE, myPos + 1);
  }

  /** $NAME, ${NAME...} or a lone $. */
  private void variable() {
    add(DOLLAR, myPos + 1);
    boolean braced = at(myPos) == '{';
    if (braced) add(LBRACE, myPos + 1);
    // The name starts with a letter or underscore; $1 gives a lone DOLLAR, and the 1 is lexed
    // separately.
    if (Character.isLetter(at(myPos)) || at(myPos) == '_') {
      int end = myPos;
      while (end < myEnd && (Character.isLetterOrDigit(at(end)) || at(end) == '_')) end++;
      add(IDENTIFIER, end);
    }
    if (!braced) return;
    // Inside braces, blanks, nested $ references and other runs are split out until } or the
    // line's end: ${VAR:-x} gives DOLLAR, LBRACE, VAR, :-x and RBRACE.
    while (myPos < myEnd && at(myPos) != '}' && at(myPos) != '\n') {
      if (at(myPos) == ' ' || at(myPos) == '\t') add(TokenType.WHITE_SPACE, skipBlanks(myPos));
      else if (at(myPos) == '$') variable();
      else {
        int end = myPos + 1;
        while (end < myEnd && " \t\n}$".indexOf(at(end)) < 0) end++;
        add(REGULAR_SYMBOL, end);
      }
    }
    // With no } before the line's end, no RBRACE is emitted.
    if (at(myPos) == '}') add(RBRACE, myPos + 1);
  }
}
