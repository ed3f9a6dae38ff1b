// Stand-in for the IDE host's environment API (eel): the operating system and architecture of an environment.
package com.intellij.platform.eel

interface EelPlatform {
  interface Posix : EelPlatform

  interface Windows : EelPlatform
}
