// Stand-in for the host Git plug-in's HTTP authentication service, which makes the authenticator that asks for a URL's credentials; the Git plug-in registers its implementation.
package git4idea.commands

import com.intellij.externalProcessAuthHelper.AuthenticationGate
import com.intellij.externalProcessAuthHelper.AuthenticationMode
import com.intellij.openapi.project.Project
import java.nio.file.Path

abstract class GitHttpAuthService {
  abstract fun createAuthenticator(project: Project, urls: Collection<String>, workingDirectory: Path,
                                   authenticationGate: AuthenticationGate, authenticationMode: AuthenticationMode): GitHttpAuthenticator
}
