/*
 * Checks the Dockerfile language support against PSI built from literal texts: file type
 * detection, parsing and error recovery, references from variables, stages and copy sources, shell
 * injection places, keyword documentation, completion, the editor banner and live template
 * substitution. Each test builds a file through `file`, then walks it through its direct children
 * filtered by command class, or through `all`, which gathers every descendant of one class in
 * document order. Tests that need real files write them into `folder` before asking for PSI or
 * virtual files. The Hub tag test sets DOCKER_HUB_URL_PROPERTY only around its own call and clears
 * it in `finally`, so other tests never see it.
 */
package com.intellij.docker.dockerFile

import com.intellij.docker.dockerFile.parser.psi.DockerFileAddOrCopyCommand
import com.intellij.docker.dockerFile.parser.psi.DockerFileArgCommand
import com.intellij.docker.dockerFile.parser.psi.DockerFileEnvCommand
import com.intellij.docker.dockerFile.parser.psi.DockerFileFromCommand
import com.intellij.docker.dockerFile.parser.psi.DockerFileRunCommand
import com.intellij.docker.dockerFile.parser.psi.DockerPsiCommand
import com.intellij.docker.dockerFile.parser.psi.DockerPsiDeclaration
import com.intellij.docker.dockerFile.parser.psi.DockerPsiVariableReference
import com.intellij.docker.agent.image.search.DOCKER_HUB_URL_PROPERTY
import com.intellij.host.HostCompletion
import com.intellij.host.HostTextDocument
import com.intellij.host.HostInjections
import com.intellij.host.HostFileSystem
import com.intellij.host.OpenProjectTestBase
import com.intellij.host.hub.HubRepository
import com.intellij.host.hub.StandInDockerHub
import com.intellij.codeInsight.completion.InsertionContext
import com.intellij.codeInsight.template.TemplateSubstitutor
import com.intellij.codeInsight.template.impl.TemplateImpl
import com.intellij.codeInsight.template.impl.TemplateSubstitutionContext
import com.intellij.lang.documentation.AbstractDocumentationProvider
import com.intellij.openapi.fileEditor.FileEditorManager
import com.intellij.openapi.fileEditor.impl.FileEditorManagerImpl
import com.intellij.openapi.util.TextRange
import com.intellij.psi.PsiElement
import com.intellij.psi.PsiErrorElement
import com.intellij.psi.PsiFile
import com.intellij.psi.util.PsiTreeUtil
import com.intellij.ui.EditorNotificationPanel
import com.intellij.ui.EditorNotifications
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Assertions.assertSame
import org.junit.jupiter.api.Assertions.assertTrue
import org.junit.jupiter.api.Test
import java.nio.file.Files
import javax.swing.JButton

/**
 * `${'$'}` yields a literal dollar so Kotlin does not interpolate. The text covers parser
 * directive comments, a `--platform` flag, a quoted ENV value, a backslash continuation, a heredoc
 * and an exec-form CMD. `trimIndent` drops the blank last line, so "\n" is appended to end the
 * text with a newline; the round-trip check in the parse test compares against exactly this
 * string.
 */
private val MULTI_STAGE = """
  # syntax=docker/dockerfile:1
  # escape=\
  ARG BASE=alpine:3.20
  FROM --platform=linux/amd64 golang:1.22 AS build
  ENV GOPATH=/go CGO_ENABLED="0"
  WORKDIR ${'$'}GOPATH/src
  COPY go.mod ./
  RUN go build \
      -o /out/app .
  RUN <<EOF
  echo one
  echo two
  EOF
  FROM ${'$'}{BASE}
  COPY --from=build /out/app /usr/bin/app
  CMD ["app", "--serve"]
""".trimIndent() + "\n"

/**
 * Tests run inside the project opened by OpenProjectTestBase and use its `folder`, `project` and
 * `application`.
 */
class DockerFileLanguageTest : OpenProjectTestBase("dockerfiles") {
  /**
   * The cast throws ClassCastException unless the name is recognized as a Dockerfile, so every
   * test uses a name such as "Dockerfile.vars" that detection accepts.
   */
  private fun file(name: String, text: String) = psiFile(name, text) as DockerPsiFile

  /**
   * `reified` is needed for the runtime `is T` check; the cast in `map` cannot fail because the
   * filter already checked the type.
   */
  private inline fun <reified T : PsiElement> DockerPsiFile.all(): List<T> =
    PsiTreeUtil.collectElements(this) { it is T }.map { it as T }

  @Test
  fun `Dockerfiles are known by name or by their first line`() {
    // The first three names are recognized by name alone, with empty text. "build" and "image" are
    // recognized by content: a comment then FROM, or FROM then a blank line. "LICENSE" also starts
    // with the word FROM, yet is expected to be rejected, so a leading FROM alone is not enough.
    val texts = mapOf("Dockerfile" to "", "Dockerfile.dev" to "", "app.dockerfile" to "", "build" to "# base\nFROM alpine\nRUN true\n",
                      "image" to "FROM alpine\n\nRUN true\n", "notes" to "hello world\n", "LICENSE" to "FROM the authors\n")
    texts.forEach { (name, text) -> Files.writeString(folder.resolve(name), text) }
    // `mapOf` keeps insertion order, so the filtered keys come out in the order of the expected
    // list.
    val detected = texts.keys.filter { HostFileSystem.findFile(folder.resolve(it))!!.fileType === DockerFileType.DOCKER_FILE_TYPE }
    assertEquals(listOf("Dockerfile", "Dockerfile.dev", "app.dockerfile", "build", "image"), detected)
  }

  @Test
  fun `a multi-stage file parses into its instructions`() {
    val file = file("Dockerfile", MULTI_STAGE)
    // The PSI text equals the input exactly, so the parser loses no characters, including the
    // continuation and heredoc lines.
    assertEquals(MULTI_STAGE, file.text)
    // Each command's first child is its keyword token. The two directive comment lines are not
    // commands, so ten commands remain.
    assertEquals(listOf("ARG", "FROM", "ENV", "WORKDIR", "COPY", "RUN", "RUN", "FROM", "COPY", "CMD"),
                 file.children.filterIsInstance<DockerPsiCommand>().map { it.firstChild!!.text })
    assertTrue(file.all<PsiErrorElement>().isEmpty())
    val from = file.children.filterIsInstance<DockerFileFromCommand>()
    // The joined name chain gives only the image reference, without the `--platform` flag or the
    // `AS build` part.
    assertEquals("golang:1.22", from[0].nameChainList.joinToString("") { it.text })
    assertEquals("build", from[0].fromStageDeclaration!!.name)
    assertEquals(listOf("GOPATH", "CGO_ENABLED"), file.children.filterIsInstance<DockerFileEnvCommand>().single().envRegularDeclarationList.map { it.name })
    val runs = file.children.filterIsInstance<DockerFileRunCommand>()
    // "\\\n" is a backslash followed by a newline, so the RUN text keeps the continuation and the
    // next line's indentation as written.
    assertEquals("go build \\\n    -o /out/app .", runs[0].text.removePrefix("RUN "))
    // The content block runs from the newline after `<<EOF` up to the closing EOF line, so it
    // begins and ends with a newline.
    assertEquals("\necho one\necho two\n", runs[1].heredocList.single().heredocContentBlock.text)
    // Index 1 is the second COPY; its path list holds the source and the destination, not the
    // `--from` option.
    assertEquals(listOf("/out/app", "/usr/bin/app"), file.children.filterIsInstance<DockerFileAddOrCopyCommand>()[1].fileOrUrlList.map { it.text })
  }

  @Test
  fun `a broken line gives an error element`() {
    // Line one parses; a bare FROM, an unknown word and an unclosed JSON array give one error
    // each, reported in line order.
    val file = file("Dockerfile.broken", "FROM alpine\nFROM\nUNKNOWN thing\nRUN [\"a\"\n")
    assertEquals(listOf("Image name expected", "Dockerfile instruction expected", "']' expected"),
                 file.all<PsiErrorElement>().map { it.errorDescription })
  }

  @Test
  fun `a variable reference resolves to its declaration and a rename changes both`() {
    // The three references are braced, bare and undeclared, in that order.
    val file = file("Dockerfile.vars", "ARG VERSION=1\nENV HOME_DIR=/opt/app\nRUN echo ${'$'}{VERSION} ${'$'}HOME_DIR ${'$'}UNKNOWN\n")
    // Destructuring relies on `all` returning references in document order.
    val (version, home, unknown) = file.all<DockerPsiVariableReference>()
    assertSame(file.children.filterIsInstance<DockerFileArgCommand>().single().argDeclaration, version.resolve())
    assertNull(unknown.resolve())
    val declaration = home.resolve() as DockerPsiDeclaration
    // The rename is done in two steps, the declaration first and then the reference text; the ARG
    // line is left untouched.
    declaration.setName("APP_DIR")
    home.handleElementRename("APP_DIR")
    assertEquals("ARG VERSION=1\nENV APP_DIR=/opt/app\nRUN echo ${'$'}{VERSION} ${'$'}APP_DIR ${'$'}UNKNOWN\n", file.text)
    // The same declaration object still resolves after `setName`, so it keeps its identity.
    assertSame(declaration, home.resolve())
  }

  @Test
  fun `COPY --from resolves to its stage by name or index`() {
    // "base" is stage 0 and "build" stage 1. `--from=build` resolves by name to stage 1,
    // `--from=0` by index to stage 0, and `--from=missing` to null.
    val file = file("Dockerfile.stages", "FROM alpine AS base\nFROM base AS build\nCOPY --from=build /a /a\nCOPY --from=0 /b /b\nCOPY --from=missing /c /c\n")
    val stages = file.children.filterIsInstance<DockerFileFromCommand>().map { it.fromStageDeclaration }
    // Each COPY has exactly one option, its `--from`; `reference!!` requires a reference object
    // even when it resolves to nothing.
    val resolved = file.children.filterIsInstance<DockerFileAddOrCopyCommand>().map { it.regularOptionList.single().reference!!.resolve() }
    assertEquals(listOf(stages[1], stages[0], null), resolved)
  }

  @Test
  fun `the ADD or COPY source resolves to a file in the folder`() {
    Files.createDirectories(folder.resolve("src"))
    Files.writeString(folder.resolve("src/app.py"), "print(1)\n")
    val file = file("Dockerfile.copy", "COPY src/app.py /app/\nCOPY src/missing.py /app/\n")
    val (present, missing) = file.children.filterIsInstance<DockerFileAddOrCopyCommand>().map { it.fileOrUrlList }
    assertEquals("app.py", (present[0].references.last().resolve() as PsiFile).virtualFile!!.name)
    // The source path gets one reference per segment, "src" at 0..3 and "app.py" at 4..10, and
    // only the last one resolves to the file.
    assertEquals(listOf(TextRange(0, 3), TextRange(4, 10)), present[0].references.map { it.rangeInElement })
    assertNull(missing[0].references.last().resolve())
    // Index 1 is the destination "/app/", which carries no references.
    assertTrue(present[1].references.isEmpty())
  }

  @Test
  fun `the RUN shell body and heredoc content are offered for shell injection`() {
    // The first RUN has two spaces after the keyword, so its shell body starts at offset 5.
    val file = file("Dockerfile.inject", "RUN  echo \$HOME && ls\nRUN [\"ls\"]\nRUN <<EOF\nset -e\nEOF\n")
    val (shell, json, heredoc) = file.children.filterIsInstance<DockerFileRunCommand>()
    val places = HostInjections.places(shell)
    // Only the shell form is injected, from the body start to the command's end.
    assertEquals(listOf("Shell Script" to TextRange(5, shell.textLength)), places.map { it.language.id to it.range })
    assertTrue(HostInjections.places(json).isEmpty())
    assertTrue(HostInjections.places(heredoc).isEmpty())
    val content = heredoc.heredocList.single().heredocContentBlock
    // The heredoc RUN itself has no injection place; its content block does, from offset 1, which
    // skips the block's leading newline.
    assertEquals(listOf(TextRange(1, content.textLength)), HostInjections.places(content).map { it.range })
  }

  @Test
  fun `documentation is produced for an instruction keyword`() {
    val file = file("Dockerfile.doc", "HEALTHCHECK CMD true\n")
    // Picks the one documentation provider registered for the "Dockerfile" language; `single`
    // fails if there are none or several.
    val provider = application.extensions("com.intellij.lang.documentationProvider").single { application.extensionAttributes(it)["language"] == "Dockerfile" } as AbstractDocumentationProvider
    // The file's first child is the HEALTHCHECK command, and that command's first child is its
    // keyword token.
    val doc = provider.generateDoc(file.firstChild!!.firstChild, null)!!
    assertTrue("healthy" in doc && "builder/#healthcheck" in doc && "rgb(0, 0, 128)'>CMD</span>" in doc, doc)
    // The command's last child gets no documentation; only the keyword does.
    assertNull(provider.generateDoc(file.firstChild!!.lastChild, null))
  }

  @Test
  fun `completion offers keywords at a line start, the earlier stage names and images`() {
    val text = "FROM alpine AS base\nFROM base AS build\nCOPY --from=b /a /a\nFROM b\n\n"
    val file = file("Dockerfile.complete", text)
    // The offset lands just after the "b" of `--from=b`: earlier stage names come first, followed
    // by images such as busybox.
    val from = HostCompletion.complete(file, text.indexOf("=b") + 2).map { it.lookupString }
    assertTrue(from.first() == "base" && "busybox" in from, from.toString())
    // The offset lands just after the "b" of the last FROM. `toMap` keeps the last element for a
    // duplicate lookup string.
    val image = HostCompletion.complete(file, text.indexOf("FROM b\n") + 6).map { it.lookupString to it }.toMap()
    assertTrue(image.keys.containsAll(listOf("base", "build", "busybox")), image.keys.toString())
    val document = HostTextDocument(text)
    // The context spans the single "b" (start +5, end +6) in a separate document built from the
    // same text, and inserting busybox replaces it.
    image.getValue("busybox").handleInsert(InsertionContext(file, document, text.indexOf("FROM b\n") + 5, text.indexOf("FROM b\n") + 6))
    assertTrue("\nFROM busybox\n" in document.immutableCharSequence, document.immutableCharSequence.toString())
    // `text.length - 1` is the empty last line, a line start, so instructions are offered, but not
    // the directive name ESCAPE.
    val keywords = HostCompletion.complete(file, text.length - 1).map { it.lookupString }
    assertTrue(keywords.containsAll(listOf("FROM", "RUN", "COPY", "HEALTHCHECK")) && "ESCAPE" !in keywords, keywords.toString())
  }

  @Test
  fun `completion after a FROM's image name and colon offers that image's tags`() {
    val hub = StandInDockerHub(listOf(HubRepository("library/nginx", "web server", listOf("1.25", "latest"))))
    System.setProperty(DOCKER_HUB_URL_PROPERTY, hub.url)
    try {
      val text = "FROM nginx:1\n"
      // Of the Hub's tags 1.25 and latest, only 1.25 matches the typed "1"; the offset is just
      // before the final newline.
      assertEquals(listOf("nginx:1.25"), HostCompletion.complete(file("Dockerfile.tag", text), text.length - 1).map { it.lookupString })
    }
    finally {
      System.clearProperty(DOCKER_HUB_URL_PROPERTY)
      hub.close()
    }
  }

  @Test
  fun `an open Dockerfile shows the missing Shell plugin banner until it is dismissed`() {
    val editors = FileEditorManager.getInstance(project) as FileEditorManagerImpl
    // `openFile` is called with `false` for its second argument.
    val dockerfile = editors.openFile(file("Dockerfile.banner", "FROM alpine\n").virtualFile!!, false)
    // The text file starts with FROM but is named notes.txt, so it serves as the non-Dockerfile
    // editor that must show no banner.
    Files.writeString(folder.resolve("notes.txt"), "FROM the notes\n")
    val notes = editors.openFile(HostFileSystem.findFile(folder.resolve("notes.txt"))!!, false)
    val banners = EditorNotifications.getInstance(project).banners
    assertTrue(banners.getValue(notes).isEmpty())
    val actions = (banners.getValue(dockerfile).single() as EditorNotificationPanel).components.filterIsInstance<JButton>()
    assertEquals(listOf("Install Shell Script plugin", "Do not show again"), actions.map { it.text })
    // Clicking the last button, "Do not show again", removes the banner from the Dockerfile's
    // editor.
    actions.last().doClick()
    assertTrue(banners.getValue(dockerfile).isEmpty())
  }

  @Test
  fun `a multi-line live template in a RUN is joined with continuations`() {
    // The RUN already spans two lines joined by a backslash continuation.
    val text = "FROM alpine\nRUN set -e; \\\n    true\n"
    val file = file("Dockerfile.template", text)
    val substitutor = application.extensions("com.intellij.liveTemplateSubstitutor").single() as TemplateSubstitutor
    val template = TemplateImpl("loop", "for f in *; do\n  echo ${'$'}f\ndone", "shell")
    val substituted = substitutor.substituteTemplate(TemplateSubstitutionContext(file, text.indexOf("set")), template)!!
    // Each template newline becomes a space, backslash, newline and four spaces, and the
    // template's own two-space indent is dropped, so "done" is indented like the other lines.
    assertEquals("for f in *; do \\\n    echo ${'$'}f \\\n    done", substituted.string)
    // The original template keeps its text, so substitution works on a copy.
    assertEquals("for f in *; do\n  echo ${'$'}f\ndone", template.string)
    // Offset 1 lies inside FROM, not a RUN, so the same template comes back unchanged.
    assertSame(template, substitutor.substituteTemplate(TemplateSubstitutionContext(file, 1), template))
  }
}
