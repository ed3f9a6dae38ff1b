/*
 * Encodes each commit check request to JSON with its kotlinx serializer, decodes it back and
 * checks it equals the original.
 */
package com.intellij.platform.vcs

import com.intellij.ide.vfs.VirtualFileId
import com.intellij.platform.vcs.impl.shared.CodeSmellDto
import com.intellij.platform.vcs.impl.shared.ShowCodeSmellRequest
import com.intellij.platform.vcs.impl.shared.ShowCommitCheckTodosRequest
import kotlinx.serialization.json.Json
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Test

class VcsRpcDtoTest {
  @Test fun `the commit check requests round-trip`() {
    // One VirtualFileId built from a file URL serves both requests, inside a CodeSmellDto and as a
    // plain list entry.
    val file = VirtualFileId("file:///project/src/Main.kt")
    val smells = ShowCodeSmellRequest(listOf(CodeSmellDto("Unused variable", file, 3)), "Code Smells")
    assertEquals(smells, Json.decodeFromString(ShowCodeSmellRequest.serializer(), Json.encodeToString(ShowCodeSmellRequest.serializer(), smells)))
    val todos = ShowCommitCheckTodosRequest("TODO items", listOf(file))
    assertEquals(todos, Json.decodeFromString(ShowCommitCheckTodosRequest.serializer(), Json.encodeToString(ShowCommitCheckTodosRequest.serializer(), todos)))
  }
}
