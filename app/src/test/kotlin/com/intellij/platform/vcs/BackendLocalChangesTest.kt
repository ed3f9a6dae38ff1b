/*
 * Tests the backend side of the local Changes view for a client session. BackendLocalChangesHost
 * creates a handler for each Changes window in the client's protocol model and drops it when the
 * window is removed. Availability follows whether a VCS is active. The backend action data
 * provider turns a window's selection into the grouping support, the selected changes and the
 * places to open for a backend action. Empty invokeAndWait calls let events already queued on the
 * event thread run before the checks.
 */
package com.intellij.platform.vcs

import com.intellij.host.HostClientProjectSession
import com.intellij.host.HostFileSystem
import com.intellij.host.Launcher
import com.intellij.host.vcs.GitContentRevision
import com.intellij.openapi.actionSystem.CommonDataKeys
import com.intellij.openapi.actionSystem.DataKey
import com.intellij.openapi.actionSystem.DataSink
import com.intellij.openapi.actionSystem.DataSnapshot
import com.intellij.openapi.fileEditor.OpenFileDescriptor
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.vcs.ProjectLevelVcsManager
import com.intellij.openapi.vcs.VcsDataKeys
import com.intellij.openapi.vcs.changes.Change
import com.intellij.openapi.vcs.changes.ui.ChangesBrowserChangeNode
import com.intellij.openapi.vcs.changes.ui.ChangesBrowserFileNode
import com.intellij.openapi.vcs.changes.ui.ChangesGroupingSupport
import com.intellij.platform.vcs.backend.split.BackendLocalChangesHost
import com.intellij.platform.vcs.backend.split.LocalChangesSelection
import com.intellij.platform.vcs.backend.split.VcsBackendDataKeys
import com.jetbrains.rd.ide.model.LocalChangesWindowModel
import com.jetbrains.rd.ide.model.localChangesModel
import com.jetbrains.rdserver.actions.BackendActionDataProvider
import com.jetbrains.rdserver.core.protocolModel
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNotNull
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.io.TempDir
import java.nio.file.Files
import java.nio.file.Path
import javax.swing.SwingUtilities

class BackendLocalChangesTest {
  @Test fun `a client's Changes windows get a handler each while they last, and availability follows the active VCS`(@TempDir folder: Path) {
    // An empty .git folder is enough here for the project to report an active VCS.
    Files.createDirectory(folder.resolve(".git"))
    val application = Launcher.load()
    try {
      val session = HostClientProjectSession(application.openProject(folder))
      val model = session.protocolModel.localChangesModel
      val host = BackendLocalChangesHost.getInstance(session)
      SwingUtilities.invokeAndWait {}
      // The model and the handlers are checked on the event thread.
      SwingUtilities.invokeAndWait {
        assertEquals(true, model.isAvailable.value)
        model.windows[1] = LocalChangesWindowModel(1)
        assertNotNull(host.getHandler(1))
        model.windows.remove(1)
        assertNull(host.getHandler(1))
      }
      Files.delete(folder.resolve(".git"))
      // Deleting .git changes nothing until the VCS configuration change is published.
      session.project.messageBus.syncPublisher(ProjectLevelVcsManager.VCS_CONFIGURATION_CHANGED).directoryMappingChanged()
      SwingUtilities.invokeAndWait {}
      assertEquals(false, model.isAvailable.value)
    }
    finally {
      Disposer.dispose(application)
    }
  }

  @Test fun `a backend action gets the selected window's grouping, the selected changes and places in their files`(@TempDir folder: Path) {
    val a = Files.writeString(folder.resolve("a.txt"), "a")
    val b = Files.writeString(folder.resolve("b.txt"), "b")
    val application = Launcher.load()
    try {
      val project = application.openProject(folder)
      val session = HostClientProjectSession(project)
      val change = Change(null, GitContentRevision(folder, a))
      val window = LocalChangesWindowModel(7)
      // Node 1 is a change for a.txt and node 2 is a plain file node for b.txt; the selection
      // below also names 3, which has no node.
      window.nodes[1] = ChangesBrowserChangeNode(change)
      window.nodes[2] = ChangesBrowserFileNode(HostFileSystem.findFile(b)!!)
      val host = BackendLocalChangesHost.getInstance(session)
      SwingUtilities.invokeAndWait {}
      SwingUtilities.invokeAndWait { session.protocolModel.localChangesModel.windows[7] = window }

      val published = HashMap<String, Any?>()
      // Records each published value under its key name, so assertions can look values up by
      // DataKey name.
      val sink = object : DataSink {
        override fun <T : Any> set(key: DataKey<T>, data: T?) {
          published[key.name] = data
        }
      }
      fun snapshot(selection: LocalChangesSelection) = object : DataSnapshot {
        @Suppress("UNCHECKED_CAST")
        override fun <T : Any> get(key: DataKey<T>): T? = when (key) {
          CommonDataKeys.PROJECT -> project as T
          VcsBackendDataKeys.LOCAL_CHANGES_SELECTION -> selection as T
          else -> null
        }
      }
      val provider = application.extensions("com.intellij.backendActionDataProvider").single() as BackendActionDataProvider
      provider.dataSnapshot(sink, snapshot(LocalChangesSelection(session, 7, listOf(1, 2, 3))))
      assertSame(host.getHandler(7)!!.groupingSupport, published[ChangesGroupingSupport.KEY.name])
      // Only the change node gives a change; the file node for b.txt adds none.
      assertEquals(listOf(change), (published[VcsDataKeys.CHANGES.name] as Array<*>).toList())
      // Both nodes give a place to open, in selection order: a.txt, then b.txt.
      assertEquals(listOf(a, b).map { HostFileSystem.findFile(it) },
                   (published[CommonDataKeys.NAVIGATABLE_ARRAY.name] as Array<*>).map { (it as OpenFileDescriptor).file })

      published.clear()
      // Window 8 was never added, so nothing is published for it.
      provider.dataSnapshot(sink, snapshot(LocalChangesSelection(session, 8, listOf(1))))
      assertEquals(emptyMap<String, Any?>(), published)
    }
    finally {
      Disposer.dispose(application)
    }
  }
}
