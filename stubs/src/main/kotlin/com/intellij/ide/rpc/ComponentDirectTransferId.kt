// Stand-in for the IDE host's transfer of a Swing component to the frontend in split mode: here the component stays where it is.
package com.intellij.ide.rpc

import com.intellij.openapi.Disposable
import java.util.UUID
import javax.swing.JComponent

/** The id under which a component is handed to the frontend. */
data class ComponentDirectTransferId(val id: String)

/** Hands this component on while [disposable] lives: with no frontend apart, it is only given an id. */
fun JComponent.setupTransfer(disposable: Disposable): ComponentDirectTransferId = ComponentDirectTransferId(UUID.randomUUID().toString())
