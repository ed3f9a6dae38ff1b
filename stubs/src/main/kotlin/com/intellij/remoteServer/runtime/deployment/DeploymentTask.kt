// Stand-in for the IDE host's DeploymentTask: one deployment to run.
package com.intellij.remoteServer.runtime.deployment

interface DeploymentTask<D>
