/*
 * Resolves a stage reference, written as the value of a from option, to the stage declaration of
 * an earlier FROM command. Resolution starts at the command enclosing the value and walks back
 * through preceding sibling FROM commands. A value made only of digits is matched as a zero-based
 * index, and any other value is matched as a stage name. Renaming rewrites the value node in
 * place, and the reference is soft, so an unresolved value is not reported as an error.
 */
package com.intellij.docker.dockerFile.parser.psi.impl;

import com.intellij.docker.dockerFile.parser.DockerParserUtil;
import com.intellij.docker.dockerFile.parser.psi.DockerFileFromCommand;
import com.intellij.docker.dockerFile.parser.psi.DockerFileFromStageDeclaration;
import com.intellij.docker.dockerFile.parser.psi.DockerFileRegularOption;
import com.intellij.docker.dockerFile.parser.psi.DockerFileRegularValue;
import com.intellij.docker.dockerFile.parser.psi.DockerPsiCommand;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.project.Project;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.LinkedList;
import java.util.Optional;
import java.util.regex.Pattern;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public final class DockerPsiStageReferenceImpl implements PsiReference {
  private static final Object[] NO_VARIANTS = new Object[0];

  /**
   * A stage referenced by its index, for instance: 1
   */
  private static final Pattern BY_INDEX_REF = Pattern.compile("\\d+");

  private final DockerFileRegularValue myValue;
  private final DockerFileRegularOption myHost;

  public DockerPsiStageReferenceImpl(@NotNull DockerFileRegularOption host) {
    myHost = host;
    myValue = host.getRegularValue();
    // The host must already hold a value, which DockerPsiRegularOptionBase checks before
    // constructing this.
    assert myValue != null;
  }

  @Override
  public @NotNull PsiElement getElement() {
    return myHost;
  }

  @Override
  public @NotNull TextRange getRangeInElement() {
    final TextRange hostRange = myHost.getTextRange();
    final TextRange valueRange = myValue.getTextRange();

    // Converts the value's absolute range into one relative to the host. For a host starting at
    // 100 and a value spanning 107 to 112, the result is 7 to 12.
    final TextRange range = valueRange.shiftRight(-hostRange.getStartOffset());
    return range;
  }

  @Override
  public @Nullable PsiElement resolve() {
    final String lookup = getReferencedName();
    final DockerPsiCommand contextCommand = PsiTreeUtil.getParentOfType(myValue, DockerPsiCommand.class);
    if (contextCommand == null) return null;

    // Text such as 0 or 2 is treated as an index and anything else as a name, so a stage whose
    // name is all digits is resolved by position.
    final DockerFileFromCommand targetFromCommand = BY_INDEX_REF.matcher(lookup).matches() ? resolveByIndex(lookup, contextCommand)
                                                                                    : resolveByStageName(lookup, contextCommand);

    // The found FROM command may itself have no stage declaration, in which case null is returned.
    return Optional.ofNullable(targetFromCommand).map(DockerFileFromCommand::getFromStageDeclaration).orElse(null);
  }

  private static @Nullable DockerFileFromCommand resolveByStageName(String lookup, DockerPsiCommand context) {
    // Walks backwards from the context command, so the nearest earlier stage with a matching name
    // wins, and FROM commands after the context command are never considered.
    for (DockerFileFromCommand curFrom = previousFrom(context); curFrom != null; curFrom = previousFrom(curFrom)) {
      final DockerFileFromStageDeclaration curStageDeclaration = curFrom.getFromStageDeclaration();
      if (curStageDeclaration != null && curStageDeclaration.isDeclarationForName(lookup)) {
        return curFrom;
      }
    }
    return null;
  }

  private static @Nullable DockerFileFromCommand resolveByIndex(String lookup, DockerPsiCommand context) {
    final int index;
    try {
      // A digit string too large for an int throws here and resolves to nothing instead of
      // failing.
      index = Integer.parseInt(lookup);
    }
    catch (NumberFormatException e) {
      return null;
    }

    if (index < 0) return null;

    final LinkedList<DockerFileFromCommand> fromsBefore = new LinkedList<>();
    // Prepending while walking backwards leaves the earlier FROM commands in file order, so index
    // 0 is the first one. With three earlier FROM commands, 2 picks the last of them and 3 yields
    // null.
    for (DockerFileFromCommand curFrom = previousFrom(context); curFrom != null; curFrom = previousFrom(curFrom)) {
      fromsBefore.addFirst(curFrom);
    }

    return index < fromsBefore.size() ? fromsBefore.get(index) : null;
  }

  @Override
  public @NotNull String getCanonicalText() {
    final String text = myValue.getText();
    return text;
  }

  @Override
  public PsiElement handleElementRename(@NotNull String newElementName) throws IncorrectOperationException {
    final ASTNode curNode = myValue.getNode();
    final ASTNode lastChild = curNode.getLastChildNode();
    final ASTNode firstChild = curNode.getFirstChildNode();

    PostprocessReformattingAspect
      .getInstance(getProject())
      .disablePostprocessFormattingInside(() -> {
        // Removes every child before the last one; removeRange stops before its second node. When
        // the value has a single child, first and last are the same node and nothing is removed.
        if (lastChild != firstChild) curNode.removeRange(firstChild, lastChild);
        // Swaps the remaining last child for the new identifier, so the value ends up holding
        // exactly that one node.
        curNode.replaceChild(lastChild, DockerParserUtil.createNewIdentifier(newElementName).getNode());
      });

    // Returns the value element, not the host option.
    return myValue;
  }

  @Override
  public PsiElement bindToElement(@NotNull PsiElement element) throws IncorrectOperationException {
    return myValue;
  }

  @Override
  public boolean isReferenceTo(@NotNull PsiElement element) {
    // Only stage declarations qualify, and they are checked by name against the trimmed value
    // text, without regard to their position in the file.
    if (element instanceof DockerFileFromStageDeclaration stage) {
      return stage.isDeclarationForName(getReferencedName());
    }
    return false;
  }

  @Override
  public Object @NotNull [] getVariants() {
    return NO_VARIANTS;
  }

  @Override
  public boolean isSoft() {
    return true;
  }

  private @NotNull String getReferencedName() {
    // Trimmed so that surrounding whitespace does not affect name or index matching, while
    // getCanonicalText keeps the raw text.
    return myValue.getText().trim();
  }

  private Project getProject() {
    return myValue.getProject();
  }

  private static @Nullable DockerFileFromCommand previousFrom(@NotNull DockerPsiCommand cmd) {
    // Only preceding siblings are examined, so a FROM command counts only if it shares a parent
    // with the given command, and other commands in between are skipped.
    return PsiTreeUtil.getPrevSiblingOfType(cmd, DockerFileFromCommand.class);
  }

}
