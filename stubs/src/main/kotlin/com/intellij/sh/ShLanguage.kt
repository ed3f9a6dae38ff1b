// Stand-in for the Shell Script plug-in's language: only its id, which injections name; no shell parser.
package com.intellij.sh

import com.intellij.lang.Language

object ShLanguage : Language("Shell Script")
