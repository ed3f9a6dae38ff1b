// Stand-in for the IDE host's Application.
package com.intellij.openapi.application

import com.intellij.openapi.Disposable
import com.intellij.openapi.components.ComponentManager

interface Application : ComponentManager, Disposable
