/*
 * Reads the major part of a Compose version string and saves Compose files that have unsaved edits
 * in the IDE. Public saving goes through DockerComposeDocumentSaver. The two package-private
 * helpers split the work by lock: collecting unsaved documents needs read access, and writing them
 * needs write access. This lets a caller collect the documents under a read lock and save them
 * later under a write lock.
 */
package com.intellij.docker.compose.configuration.beans.parse;

import com.intellij.openapi.editor.Document;
import com.intellij.openapi.fileEditor.FileDocumentManager;
import com.intellij.openapi.vfs.StandardFileSystems;
import com.intellij.openapi.vfs.VirtualFile;
import com.intellij.openapi.vfs.VirtualFileSystem;
import com.intellij.util.concurrency.ThreadingAssertions;
import com.intellij.util.concurrency.annotations.RequiresReadLock;
import com.intellij.util.concurrency.annotations.RequiresWriteLock;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;
import org.jetbrains.annotations.Nullable;

@SuppressWarnings("WeakerAccess")
public final class DockerComposeConfigurationParserUtil {

  /**
   * matches() must consume the whole string, so "3.8" gives major "3" and "2" gives "2", while
   * "3.8.1" or "v3" give null.
   */
  static final Pattern VERSION_PATTERN = Pattern.compile("(?<major>\\d+)(\\.\\d+)?");

  public static @Nullable String getMajorVersion(@NotNull String version) {
    Matcher matcher = VERSION_PATTERN.matcher(version);
    return matcher.matches() ? matcher.group("major") : null;
  }

  //<editor-fold desc="Saving Docker Compose files">
  public static void saveDockerComposeFiles(@NotNull List<String> dockerComposeFilePaths) {
    DockerComposeDocumentSaver.saveComposeFilesBlocking(dockerComposeFilePaths);
  }

  @RequiresReadLock
  static @NotNull List<Document> getUnsavedDocuments(@NotNull FileDocumentManager documentManager, @NotNull List<String> filePaths) {
    // This is only a soft check, while saveDocuments asserts write access outright.
    ThreadingAssertions.softAssertReadAccess();
    List<Document> unsavedDocuments = new ArrayList<>();
    VirtualFileSystem localFileSystem = StandardFileSystems.local();
    for (String filePath : filePaths) {
      // Paths not found in the local file system are skipped. So are files with no document or no
      // unsaved changes. Empty input gives an empty list.
      VirtualFile virtualFile = localFileSystem.findFileByPath(filePath);
      if (virtualFile != null) {
        Document document = documentManager.getDocument(virtualFile);
        if (document != null && documentManager.isDocumentUnsaved(document)) {
          unsavedDocuments.add(document);
        }
      }
    }
    return unsavedDocuments;
  }

  @RequiresWriteLock
  static void saveDocuments(@NotNull FileDocumentManager documentManager, @NotNull List<Document> documents) {
    ThreadingAssertions.assertWriteAccess();
    for (Document document : documents) {
      documentManager.saveDocument(document);
    }
  }

  //</editor-fold>
}
