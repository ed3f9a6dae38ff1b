/*
 * Saves unsaved editor documents, either those for a given list of Docker Compose file paths or
 * every unsaved document in "as is" mode. The suspend entry point looks up the documents under a
 * read lock and takes the EDT write lock only when something needs saving. The blocking entry
 * points go through saveBlocking, which picks a path by thread. On the dispatch thread it saves at
 * once inside a write action; during a background write action it logs a warning and saves
 * nothing; otherwise it blocks on the suspend variant.
 */
package com.intellij.docker.compose.configuration.beans.parse

import com.intellij.openapi.application.ApplicationManager
import com.intellij.openapi.application.WriteAction
import com.intellij.openapi.application.edtWriteAction
import com.intellij.openapi.application.readAndEdtWriteAction
import com.intellij.openapi.diagnostic.Logger
import com.intellij.openapi.fileEditor.FileDocumentManager
import com.intellij.openapi.progress.runBlockingMaybeCancellable
import org.jetbrains.annotations.ApiStatus

@ApiStatus.Internal
object DockerComposeDocumentSaver {

  /**
   * Saves the unsaved documents that relate to the files with [filePaths].
   */
  suspend fun saveComposeFiles(filePaths: List<String>) {
    val documentManager = FileDocumentManager.getInstance()
    readAndEdtWriteAction {
      val documents = DockerComposeConfigurationParserUtil.getUnsavedDocuments(documentManager, filePaths)
      if (LOGGER.isDebugEnabled) {
        LOGGER.debug("Unsaved documents related to Docker Compose configuration found: $documents")
      }
      // When nothing is unsaved, returning a plain value ends the call without taking the write
      // lock.
      if (documents.isEmpty()) {
        value(Unit)
      }
      else {
        // The documents found during the read phase are saved here under the EDT write lock.
        writeAction {
          if (LOGGER.isDebugEnabled) {
            LOGGER.debug("Saving documents related to Docker Compose configuration: $documents")
          }
          DockerComposeConfigurationParserUtil.saveDocuments(documentManager, documents)
        }
      }
    }
  }

  /**
   * Blocking variant of [saveComposeFiles].
   * Nothing is saved if this method is invoked from a background thread inside a write action.
   */
  @JvmStatic
  fun saveComposeFilesBlocking(filePaths: List<String>) {
    // The first lambda is used on the dispatch thread and the suspend lambda on other threads.
    saveBlocking({ saveComposeFilesInPlace(filePaths) }) {
      saveComposeFiles(filePaths)
    }
  }

  /**
   * Saves all unsaved documents with "as is" mode.
   * Nothing is saved if this method is invoked from a background thread inside a write action.
   * 
   * See [FileDocumentManager.saveAllDocuments]
   */
  @JvmStatic
  fun saveAllDocumentsAsIsBlocking() {
    // Off the dispatch thread, the same in-place save is wrapped in edtWriteAction so it still
    // runs on the EDT with write access.
    saveBlocking(::saveAllDocumentsAsIsInPlace) {
      edtWriteAction {
        saveAllDocumentsAsIsInPlace()
      }
    }
  }

  /**
   * The dispatch-thread check comes first, so on the EDT the save runs synchronously even when
   * write access is also allowed there.
   */
  private fun saveBlocking(saveInPlace: () -> Unit, save: suspend () -> Unit) {
    val application = ApplicationManager.getApplication()
    when {
      application.isDispatchThread -> {
        WriteAction.run { saveInPlace() }
      }
      application.isWriteAccessAllowed -> {
        LOGGER.warn("The documents are not saved, because a background write action is in progress")
      }
      else -> runBlockingMaybeCancellable { save() }
    }
  }

  /**
   * This is reached only from saveBlocking's dispatch-thread branch, inside WriteAction.run, so
   * lookup and save happen in one step. An empty list is passed on to saveDocuments unchanged.
   */
  private fun saveComposeFilesInPlace(filePaths: List<String>) {
    val documentManager = FileDocumentManager.getInstance()
    val documents = DockerComposeConfigurationParserUtil.getUnsavedDocuments(documentManager, filePaths)
    if (LOGGER.isDebugEnabled) {
      LOGGER.debug("Saving documents related to Docker Compose configuration: $documents")
    }
    DockerComposeConfigurationParserUtil.saveDocuments(documentManager, documents)
  }

  /**
   * This runs only with write access, either from WriteAction.run or from edtWriteAction.
   */
  private fun saveAllDocumentsAsIsInPlace() {
    val documentManager = FileDocumentManager.getInstance()
    for (document in documentManager.unsavedDocuments) {
      documentManager.saveDocumentAsIs(document)
    }
  }
}

private val LOGGER = Logger.getInstance(DockerComposeDocumentSaver::class.java)
