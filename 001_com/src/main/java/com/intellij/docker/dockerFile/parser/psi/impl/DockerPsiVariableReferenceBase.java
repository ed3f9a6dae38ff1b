/*
 * Implements a Dockerfile variable reference that acts as its own PsiReference and resolves a
 * `$name` use to an ENV or ARG declaration earlier in the file. resolve first searches the
 * enclosing declaration and its earlier siblings in the same ENV or ARG command, then walks back
 * through the preceding commands. The referenced name element may be null for a lone dollar sign,
 * and it drives the range, the canonical text, rename and the target check. Without a name nothing
 * resolves and rename is refused.
 */
package com.intellij.docker.dockerFile.parser.psi.impl;

import com.intellij.docker.dockerFile.parser.DockerParserUtil;
import com.intellij.docker.dockerFile.parser.psi.DockerFileArgCommand;
import com.intellij.docker.dockerFile.parser.psi.DockerFileArgDeclaration;
import com.intellij.docker.dockerFile.parser.psi.DockerFileEnvCommand;
import com.intellij.docker.dockerFile.parser.psi.DockerPsiCommand;
import com.intellij.docker.dockerFile.parser.psi.DockerPsiVariableDeclaration;
import com.intellij.docker.dockerFile.parser.psi.DockerPsiVariableReference;
import com.intellij.lang.ASTNode;
import com.intellij.openapi.util.TextRange;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.impl.SharedPsiElementImplUtil;
import com.intellij.psi.impl.source.PostprocessReformattingAspect;
import com.intellij.psi.util.PsiTreeUtil;
import com.intellij.util.IncorrectOperationException;

import java.util.Optional;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@ApiStatus.Internal
public abstract class DockerPsiVariableReferenceBase extends DockerPsiCompositeElementImpl implements DockerPsiVariableReference {
  /**
   * Shared empty array returned by getVariants, so this reference offers no completion variants.
   */
  private static final Object[] NO_VARIANTS = new Object[0];

  public DockerPsiVariableReferenceBase(final ASTNode astNode) {
    super(astNode);
  }

  @Override
  public @NotNull PsiElement getElement() {
    return this;
  }

  @Override
  public PsiReference getReference() {
    return this;
  }

  @Override
  public PsiReference @NotNull [] getReferences() {
    return SharedPsiElementImplUtil.getReferences(this);
  }

  // Compute the range in the element used by this reference
  @Override
  public @NotNull TextRange getRangeInElement() {
    // Falls back to the dollar token when there is no name, so a lone `$` still produces a range.
    final PsiElement referencingPart = Optional.ofNullable(this.getReferencedName()).orElse(this.getDollar());
    final TextRange nameRange = referencingPart.getTextRange();
    // Converts the file-absolute range into one relative to this element by subtracting its text
    // offset; e.g. a name at 110–113 in an element whose offset is 108 gives 2–5.
    final TextRange range = nameRange.shiftRight(-getTextOffset());
    return range;
  }

  // Perform the actual resolving
  @Override
  public @Nullable DockerPsiVariableDeclaration resolve() {
    // Lookup order:
    // 1. the enclosing and earlier declarations of the current ENV or ARG command
    // 2. declarations of previous ENV or ARG commands
    if (this.getReferencedName() == null) {
      return null;
    }
    String lookup = this.getReferencedName().getText();

    // A reference outside any command has nothing to search.
    DockerPsiCommand curCommand = PsiTreeUtil.getParentOfType(this, DockerPsiCommand.class);
    if (curCommand == null) {
      return null;
    }
    // Declarations within the same ENV or ARG command
    if ((curCommand instanceof DockerFileEnvCommand) || (curCommand instanceof DockerFileArgCommand)) {
      // Starts from the declaration that contains this reference; in `ENV A=1 B=$A` the B
      // declaration is tested first, then its previous sibling A matches. A self-referencing `ENV
      // A=$A` resolves to itself.
      DockerPsiVariableDeclaration curDeclaration = PsiTreeUtil.getParentOfType(this, DockerPsiVariableDeclaration.class);
      while (curDeclaration != null) {
        if (curDeclaration.isDeclarationForName(lookup)) {
          return curDeclaration;
        }
        // Only previous siblings are visited, so declarations later in the same command are never
        // found.
        curDeclaration = PsiTreeUtil.getPrevSiblingOfType(curDeclaration, DockerPsiVariableDeclaration.class);
      }
    }

    // So, let's traverse the chain
    DockerPsiCommand cur = PsiTreeUtil.getPrevSiblingOfType(curCommand, DockerPsiCommand.class);
    // Starts with the command before the current one, since the current command's own declarations
    // were checked above.
    while (cur != null) {
      if (cur instanceof DockerFileEnvCommand) {
        DockerFileEnvCommand envCommand = (DockerFileEnvCommand)cur;
        // Within one ENV command the unstructured declaration is checked before the regular ones.
        if (envCommand.getEnvUnstructuredDeclaration() != null) {
          DockerPsiVariableDeclaration unstructured = envCommand.getEnvUnstructuredDeclaration();
          if (unstructured.isDeclarationForName(lookup)) {
            return unstructured;
          }
        }
        // Regular declarations are scanned in list order and the first match wins.
        for (DockerPsiVariableDeclaration nextRegular : envCommand.getEnvRegularDeclarationList()) {
          if (nextRegular.isDeclarationForName(lookup)) {
            return nextRegular;
          }
        }
      }
      else if (cur instanceof DockerFileArgCommand) {
        DockerFileArgCommand argCommand = (DockerFileArgCommand)cur;
        // Only the single declaration returned by getArgDeclaration is checked.
        DockerFileArgDeclaration argDeclaration = argCommand.getArgDeclaration();
        if (argDeclaration != null && argDeclaration.isDeclarationForName(lookup)) {
          return argDeclaration;
        }
      }
      // Walking backwards means the nearest preceding declaration wins, so a later redefinition
      // shadows earlier ones; other command types are skipped.
      cur = PsiTreeUtil.getPrevSiblingOfType(cur, DockerPsiCommand.class);
    }
    return null;
  }

  @Override
  public @NotNull String getCanonicalText() {
    final PsiElement namePsi = this.getReferencedName();
    // A lone dollar gives canonical text "$".
    final String s = "$" + (namePsi != null ? namePsi.getText() : "");
    return s;
  }

  @Override
  public PsiElement handleElementRename(final @NotNull String newElementName) throws IncorrectOperationException {
    if (this.getReferencedName() == null) {
      throw new IncorrectOperationException("Single $ is not a real ref and should not be renamed");
    }
    // Only the name child node is swapped for a freshly built identifier, so the dollar token
    // stays. Post-processing formatting is disabled so the swap does not trigger a reformat.
    final PsiElement newRef = DockerParserUtil.createNewIdentifier(newElementName);
    final ASTNode curRefNode = this.getReferencedName().getNode();
    PostprocessReformattingAspect.getInstance(this.getProject())
      .disablePostprocessFormattingInside(() -> curRefNode.getTreeParent().replaceChild(curRefNode, newRef.getNode()));
    return this;
  }

  @Override
  public PsiElement bindToElement(final @NotNull PsiElement element) throws IncorrectOperationException {
    // Binding leaves the element unchanged.
    return this;
  }

  @Override
  public boolean isReferenceTo(final @NotNull PsiElement element) {
    // check if target is VariableDeclaration
    if (!(element instanceof DockerPsiVariableDeclaration)) {
      return false;
    }
    // check if my name is not null
    if (this.getReferencedName() == null) {
      return false;
    }
    // check if they are in the same file?
    if (element.getContainingFile() != this.getContainingFile()) {
      return false;
    }
    // perform check on names
    String lookup = this.getReferencedName().getText();
    // Matches by name only, not position, so any same-name declaration in the file counts, even
    // one after this reference.
    return ((DockerPsiVariableDeclaration)element).isDeclarationForName(lookup);

  }

  @Override
  public Object @NotNull [] getVariants() {
    return NO_VARIANTS;
  }

  @Override
  public boolean isSoft() {
    // Marked soft, so an unresolved variable is not flagged as an error.
    return true;
  }
}
