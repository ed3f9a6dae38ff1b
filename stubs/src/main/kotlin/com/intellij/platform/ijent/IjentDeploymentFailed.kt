// Stand-in for the IDE host's remote agent errors: the agent could not be deployed, for a reason not otherwise known.
package com.intellij.platform.ijent

import com.intellij.platform.eel.EelUnavailableException

class IjentDeploymentFailed(message: String, cause: Throwable?) : EelUnavailableException.Conclusive(message, cause)
