/*
 * Checks dev-container logic that runs without an engine. It tests how a feature reference string
 * is split into registry, namespace, name and tag, and how the sources mount path follows from
 * where devcontainer.json sits. It also tests how a parsed model has its variables substituted and
 * its command forms read. Each test builds its input inline and compares the results field by
 * field.
 */
package com.intellij.docker.agent.devcontainers

import com.intellij.docker.agent.devcontainers.feautures.DevcontainerResource
import com.intellij.docker.agent.devcontainers.model.DevcontainerProperties.LifecycleScript.Command
import java.nio.file.Path
import org.junit.jupiter.api.Assertions.assertEquals
import org.junit.jupiter.api.Assertions.assertNull
import org.junit.jupiter.api.Test
import org.junit.jupiter.api.assertThrows

/** The pure rules of dev containers: feature references, the sources mount path, model normalisation. */
class DevcontainerRulesTest {
  @Test
  fun `feature references, OCI with a registry port and tag, local paths, tarballs, builtins, legacy ids, and the refused forms`() {
    // With a registry port, the first colon does not start the tag. Everything up to the first
    // slash is the registry, the last segment is the feature name, and the segments in between
    // form the namespace.
    assertEquals(DevcontainerResource.Ref("localhost:5000", "ns/sub", "feat", "2"), DevcontainerResource.Ref("localhost:5000/ns/sub/feat:2"))
    // A reference with no tag gets "latest".
    assertEquals(DevcontainerResource.Ref("localhost:5000", "ns", "feat", "latest"), DevcontainerResource.Ref("localhost:5000/ns/feat"))
    // A path starting with "./" is a local feature, and its dependency id is the path as written.
    val local = DevcontainerResource.Ref("./features/hello")
    assertEquals(DevcontainerResource.SourceType.Local, local.getSource())
    assertEquals("./features/hello", local.getDependencyId())
    // For a tarball URL the registry slot holds "tarball" and the host plus folders form the
    // namespace. The name "go" is cut from the "devcontainer-feature-go.tgz" file name.
    val tarball = DevcontainerResource.Ref("https://example.com/a/b/devcontainer-feature-go.tgz")
    assertEquals(DevcontainerResource.Ref("tarball", "example.com/a/b", "go", "latest"), tarball)
    // The "builtin:" prefix fills the registry slot, and the rest splits like an OCI reference.
    assertEquals(DevcontainerResource.Ref("builtin:", "ns", "go", "1"), DevcontainerResource.Ref("builtin:ns/go:1"))
    // A bare id with no slash is placed under ghcr.io and devcontainers/features.
    assertEquals(DevcontainerResource.Ref("ghcr.io", "devcontainers/features", "node", "1"), DevcontainerResource.Ref("node:1"))
    // Three inputs are refused with IllegalStateException: a tarball URL with a ".." segment, a
    // file not named like a feature tarball, and a local path with no folder name.
    assertThrows<IllegalStateException> { DevcontainerResource.Ref("https://example.com/a/../devcontainer-feature-go.tgz") }
    assertThrows<IllegalStateException> { DevcontainerResource.Ref("https://example.com/a/feature-go.zip") }
    assertThrows<IllegalStateException> { DevcontainerResource.Ref("./") }
  }

  @Test
  fun `the sources mount path is the folder above the devcontainer folder or beside a dot file`() {
    // Whether devcontainer.json sits directly in .devcontainer or in a folder below it, the mount
    // is the folder that holds .devcontainer. A root-level .devcontainer.json mounts its own
    // folder.
    assertEquals(Path.of("/p/a"), DevcontainerPaths.computeSourcesMountPath(Path.of("/p/a/.devcontainer/devcontainer.json")))
    assertEquals(Path.of("/p/a"), DevcontainerPaths.computeSourcesMountPath(Path.of("/p/a/.devcontainer/py/devcontainer.json")))
    assertEquals(Path.of("/p/a"), DevcontainerPaths.computeSourcesMountPath(Path.of("/p/a/.devcontainer.json")))
    // A relative path with nothing above its ".devcontainer" folder gives null.
    assertNull(DevcontainerPaths.computeSourcesMountPath(Path.of("./.devcontainer/devcontainer.json")))
  }

  @Test
  fun `model normalisation puts in local env, workspace folders and the id, keeps unknown variables, and reads every command form`() {
    // The JSON carries a comment, so the parser must accept comments. ${'$'} stops Kotlin from
    // interpolating and leaves "${...}" for the normaliser.
    val model = DevcontainerJsonModel.fromString("""
      {
        // comments are allowed
        "image": "img:${'$'}{localEnv:TAG:latest}",
        "workspaceMount": "source=${'$'}{localWorkspaceFolder},target=/w/${'$'}{localWorkspaceFolderBasename},type=bind",
        "containerEnv": { "HOME_DIR": "${'$'}{localEnv:HOME_DIR}", "ID": "${'$'}{devcontainerId}", "WS": "${'$'}{containerWorkspaceFolder}" },
        "remoteEnv": { "X": "${'$'}{unknownVar}" },
        "postCreateCommand": "echo a b",
        "onCreateCommand": ["echo", "a b"],
        "postStartCommand": { "one": "ls", "two": ["pwd"] }
      }""")
    // The normaliser is given the devcontainer id "abc", the local environment, the local
    // workspace folder and the container workspace folder "/w/proj".
    val normalized = DevcontainerJsonModel.ModelNormalizer("abc", mapOf("HOME_DIR" to "/home/me"), Path.of("/src/proj"), "/w/proj").normalizeModel(model)
    // TAG is missing from the given environment, so the default after the second colon, "latest",
    // is used.
    assertEquals("img:latest", normalized.image)
    assertEquals("/src/proj", normalized.workspaceMount!!.source)
    // The basename of /src/proj is "proj", which gives the target "/w/proj".
    assertEquals("/w/proj", normalized.workspaceMount!!.target)
    assertEquals(mapOf("HOME_DIR" to "/home/me", "ID" to "abc", "WS" to "/w/proj"), normalized.containerEnv)
    // An unknown variable stays as written; it is not removed or emptied.
    assertEquals(mapOf("X" to "\${unknownVar}"), normalized.remoteEnv)
    // A string command becomes one shell command (true). An array becomes one exec-form command
    // (false) in which "a b" stays a single argument. An object gives one command per entry, each
    // in its own form.
    assertEquals(listOf(Command(true, listOf("echo a b"))), normalized.postCreateCommand!!.commands)
    assertEquals(listOf(Command(false, listOf("echo", "a b"))), normalized.onCreateCommand!!.commands)
    assertEquals(listOf(Command(true, listOf("ls")), Command(false, listOf("pwd"))), normalized.postStartCommand!!.commands)
  }
}
