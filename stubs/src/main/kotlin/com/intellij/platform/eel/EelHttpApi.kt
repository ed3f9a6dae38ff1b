// Stand-in for the IDE host's environment API (eel): HTTP requests made from an environment.
package com.intellij.platform.eel

interface EelHttpApi
