// Stand-in for the IDE host's path-bound environment descriptors: an environment reached under a root path, and the kinds a descriptor may have.
package com.intellij.platform.eel

import java.nio.file.Path

interface EelPathBoundDescriptor : EelDescriptor {
  val rootPath: Path
}

/** The host's native file chooser cannot browse this environment. */
interface EelDescriptorWithoutNativeFileChooserSupport : EelDescriptor

/** The environment keeps its own workspace, apart from the local one. */
interface EelDescriptorWithIsolatedWorkspace : EelDescriptor

/** SSH agent forwarding may reach this environment. */
interface EelDescriptorWithSshForwardingEnabled : EelDescriptor {
  val name: String

  /** Whether the user is asked before the local agent answers the environment. */
  val sshForwardingConsent: SshForwardingConsentPolicy get() = SshForwardingConsentPolicy.ASK
}

enum class SshForwardingConsentPolicy { ASK, SILENT }
