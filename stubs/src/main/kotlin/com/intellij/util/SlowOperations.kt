// Stand-in for the IDE host's SlowOperations: the host stand-in does not check for slow work on the event thread.
package com.intellij.util

import com.intellij.openapi.application.AccessToken

object SlowOperations {
  @JvmStatic fun knownIssue(ytIssueId: String): AccessToken = AccessToken.EMPTY_ACCESS_TOKEN
}
