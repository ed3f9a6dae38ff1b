// Stand-in for the IDE host's ActionRemoteBehaviorSpecification: where an action runs in remote development. The host stand-in is not remote.
package com.intellij.openapi.actionSystem.remoting

interface ActionRemoteBehaviorSpecification {
  interface Duplicated : ActionRemoteBehaviorSpecification

  interface Frontend : ActionRemoteBehaviorSpecification
}
