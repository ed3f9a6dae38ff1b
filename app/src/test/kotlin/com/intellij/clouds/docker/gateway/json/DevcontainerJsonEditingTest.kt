/*
 * Runs completion and documentation on devcontainer.json in a project opened by
 * OpenProjectTestBase, with a local feature at .devcontainer/features/hello whose manifest
 * declares a string option greeting with proposals and a description, and a boolean option loud.
 * complete writes that feature, makes the PSI file with the caret marker removed, and completes at
 * the marker's offset. The documentation test takes the one registered DocumentationProvider and
 * asks it about a property and its innermost leaf.
 */
package com.intellij.clouds.docker.gateway.json

import com.intellij.host.HostCompletion
import com.intellij.host.OpenProjectTestBase
import com.intellij.json.psi.JsonProperty
import com.intellij.lang.documentation.DocumentationProvider
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import java.nio.file.Files
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test

/** devcontainer.json editing in the host: the features of its folder, their options and values completed and documented. */
class DevcontainerJsonEditingTest : OpenProjectTestBase("devcontainer-json") {
  /**
   * greeting has a description and proposals; loud has neither, so only greeting's documentation
   * and string values are checked.
   */
  private val feature = """{"id": "hello", "description": "Says hello", "options": {
    "greeting": {"type": "string", "default": "hi", "proposals": ["hi", "hey"], "description": "What to say"},
    "loud": {"type": "boolean", "default": false}}}"""

  private fun writeFeature() {
    Files.createDirectories(folder.resolve(".devcontainer/features/hello"))
    Files.writeString(folder.resolve(".devcontainer/features/hello/devcontainer-feature.json"), feature)
  }

  private fun complete(text: String): List<String> {
    writeFeature()
    val file = psiFile(".devcontainer/devcontainer.json", text.replace("<caret>", ""))!!
    // The marker's index in the marked text equals the caret offset in the stripped text, as
    // everything before it is unchanged.
    return HostCompletion.complete(file, text.indexOf("<caret>")).map { it.lookupString }
  }

  private fun PsiFile.property(name: String): JsonProperty = PsiTreeUtil.collectElements(this) { it is JsonProperty && it.name == name }.single() as JsonProperty

  @Test
  fun `feature ids, the options not yet set, and option values are completed`() {
    assertEquals(listOf("./features/hello"), complete("""{"image": "x", "features": {"<caret>"}}"""))
    // loud is already set, so only greeting is offered.
    assertEquals(listOf("greeting"), complete("""{"features": {"./features/hello": {"loud": true, <caret>}}}"""))
    // A boolean option offers true and false.
    assertEquals(listOf("true", "false"), complete("""{"features": {"./features/hello": {"loud": <caret>}}}"""))
    assertEquals(listOf("hi", "hey"), complete("""{"features": {"./features/hello": {"greeting": "<caret>"}}}"""))
    // Outside features nothing is offered.
    assertEquals(emptyList<String>(), complete("""{"image": "<caret>"}"""))
  }

  @Test
  fun `a feature and its option are documented with their descriptions`() {
    writeFeature()
    val file = psiFile(".devcontainer/devcontainer.json", """{"features": {"./features/hello": {"greeting": "hey"}}, "settings": {"a": 1}}""")!!
    val provider = application.extensions("com.intellij.lang.documentationProvider").filterIsInstance<DocumentationProvider>().single()
    val feature = file.property("./features/hello")
    // Follows first children down to the innermost leaf, the token of the property's name.
    fun leaf(element: PsiElement): PsiElement = generateSequence(element) { it.firstChild }.last()
    assertEquals("Says hello", provider.generateDoc(feature, leaf(feature)))
    val option = file.property("greeting")
    assertEquals("What to say", provider.generateDoc(option, leaf(option)))
    // A property outside features gets no documentation.
    assertNull(provider.generateDoc(file.property("a"), leaf(file.property("a"))))
  }
}
