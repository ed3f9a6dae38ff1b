/*
 * Attaches soft file-path references to the first argument of Dockerfile ADD and COPY commands, so
 * that source path can be navigated and completed against files. The contributor registers a
 * provider for file-or-URL elements sitting directly under such a command. The provider rechecks
 * that shape, keeps only the command's first argument, and hands the element to
 * PathReferenceManager along with a custom static path provider. That provider builds a
 * FileReferenceSet that accepts relative paths, allows a trailing slash, treats the text as
 * URL-encoded and never offers relative/absolute conversion.
 */
package com.intellij.docker.dockerFile;

import com.intellij.docker.dockerFile.parser.psi.DockerFileAddOrCopyCommand;
import com.intellij.docker.dockerFile.parser.psi.DockerFileFileOrUrl;
import com.intellij.openapi.paths.PathReferenceManager;
import com.intellij.openapi.paths.PathReferenceProvider;
import com.intellij.openapi.paths.StaticPathReferenceProvider;
import com.intellij.patterns.ElementPattern;
import com.intellij.patterns.PlatformPatterns;
import com.intellij.psi.PsiElement;
import com.intellij.psi.PsiReference;
import com.intellij.psi.PsiReferenceContributor;
import com.intellij.psi.PsiReferenceProvider;
import com.intellij.psi.PsiReferenceRegistrar;
import com.intellij.psi.impl.source.resolve.reference.impl.providers.FileReferenceSet;
import com.intellij.util.ProcessingContext;
import com.intellij.util.containers.ContainerUtil;

import java.util.Collections;
import java.util.List;

import org.jetbrains.annotations.ApiStatus;
import org.jetbrains.annotations.NotNull;

/**
 * <h2>Contributor for a reference pointing to a file.</h2>
 * It creates a reference from ADD/COPY arguments.
 */
@ApiStatus.Internal
public final class DockerFilePathReferenceContributor extends PsiReferenceContributor {

  @Override
  public void registerReferenceProviders(@NotNull PsiReferenceRegistrar registrar) {
    // The pattern matches only file-or-URL nodes whose direct parent is an ADD or COPY command;
    // deeper nesting is not matched.
    final ElementPattern<? extends PsiElement> pattern =
      PlatformPatterns
        .psiElement(DockerFileFileOrUrl.class)
        .withParent(DockerFileAddOrCopyCommand.class);

    registrar.registerReferenceProvider(pattern, new DockerFilePathReferenceProvider());
  }

  private static class DockerFilePathReferenceProvider extends PsiReferenceProvider {

    private final PathReferenceProvider myPathReferenceProvider = new PathReferenceProviderImpl();

    @Override
    public PsiReference @NotNull [] getReferencesByElement(@NotNull PsiElement element,
                                                           @NotNull ProcessingContext context) {
      // Both checks repeat the registration pattern, so any other element passed in gets an empty
      // reference array.
      if (!(element instanceof DockerFileFileOrUrl fileOrUrl)) return PsiReference.EMPTY_ARRAY;
      if (!(element.getParent() instanceof DockerFileAddOrCopyCommand)) return PsiReference.EMPTY_ARRAY;
      DockerFileAddOrCopyCommand command = (DockerFileAddOrCopyCommand)fileOrUrl.getParent();
      // Only the first argument is the source; in COPY a b /dest, a gets references while b and
      // /dest get none. Identity comparison works because the element itself is an item of that
      // list.
      if (fileOrUrl != ContainerUtil.getFirstItem(command.getFileOrUrlList())) return PsiReference.EMPTY_ARRAY;
      // The true flag makes the references soft, so an unresolved path is not reported as an
      // error.
      return PathReferenceManager.getInstance()
        .createCustomReferences(element, true, myPathReferenceProvider);
    }
  }


  private static class PathReferenceProviderImpl extends StaticPathReferenceProvider {
    private static final boolean ENDING_SLASH_NOT_ALLOWED = false;

    PathReferenceProviderImpl() {
      super(null);
      // ENDING_SLASH_NOT_ALLOWED is false, so a path ending in a slash, such as a directory source
      // dir/, is still accepted.
      setEndingSlashNotAllowed(ENDING_SLASH_NOT_ALLOWED);
      setRelativePathsAllowed(true);
    }

    @Override
    public boolean createReferences(@NotNull PsiElement psiElement, int offset, String text,
                                    @NotNull List<? super PsiReference> references,
                                    final boolean soft) {
      // The set is case-sensitive, places no ending-slash restriction and applies no file-type
      // filter; the offset locates the path text inside the element.
      final FileReferenceSet set = new FileReferenceSet(text, psiElement, offset, null, true, false, null) {

        @Override
        protected boolean isUrlEncoded() {
          // Treating the text as URL-encoded means percent-escaped characters in the path are
          // decoded when matched against file names.
          return true;
        }

        @Override
        protected boolean isSoft() {
          // Softness follows the caller's flag, which the provider above passes as true.
          return soft;
        }

        @Override
        public boolean couldBeConvertedTo(boolean relative) {
          // Prevent automatic conversion of relative paths to absolute ones
          return false;
        }
      };

      // The set yields one reference per path segment, and all of them are added; the method
      // returns true even when the set produced none.
      Collections.addAll(references, set.getAllReferences());
      return true;
    }
  }
}
