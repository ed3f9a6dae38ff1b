// Stand-in for the IDE host's JBTable: the Swing table.
package com.intellij.ui.table

import javax.swing.JTable
import javax.swing.table.TableModel

open class JBTable(model: TableModel) : JTable(model)
