// Stand-in for the IDE host's icons: blank placeholders.
package com.intellij.icons

import java.awt.Component
import java.awt.Graphics
import javax.swing.Icon

/**
 * Paints nothing and reports a fixed 16 by 16 size, unlike the platform's AllIcons, whose icons
 * draw their images.
 */
class BlankIcon(private val name: String) : Icon {
  override fun paintIcon(c: Component?, g: Graphics?, x: Int, y: Int) {}
  override fun getIconWidth(): Int = 16
  override fun getIconHeight(): Int = 16
  override fun toString(): String = name
}

object AllIcons {
  object Ide {
    @JvmField val FatalError: Icon = BlankIcon("Ide.FatalError")
  }

  object Actions {
    @JvmField val Refresh: Icon = BlankIcon("Actions.Refresh")
    @JvmField val Annotate: Icon = BlankIcon("Actions.Annotate")
    @JvmField val Copy: Icon = BlankIcon("Actions.Copy")
    @JvmField val Compile: Icon = BlankIcon("Actions.Compile")
    @JvmField val EditSource: Icon = BlankIcon("Actions.EditSource")
    @JvmField val FindAndShowNextMatches: Icon = BlankIcon("Actions.FindAndShowNextMatches")
    @JvmField val Restart: Icon = BlankIcon("Actions.Restart")
    @JvmField val Suspend: Icon = BlankIcon("Actions.Suspend")
    @JvmField val Execute: Icon = BlankIcon("Actions.Execute")
    @JvmField val Download: Icon = BlankIcon("Actions.Download")
    @JvmField val AddList: Icon = BlankIcon("Actions.AddList")
  }

  object General {
    @JvmField val Error: Icon = BlankIcon("General.Error")
    @JvmField val ArrowRight: Icon = BlankIcon("General.ArrowRight")
    @JvmField val ContextHelp: Icon = BlankIcon("General.ContextHelp")
    @JvmField val InspectionsOK: Icon = BlankIcon("General.InspectionsOK")
    @JvmField val Information: Icon = BlankIcon("General.Information")
    @JvmField val Remove: Icon = BlankIcon("General.Remove")
  }

  object FileTypes {
    @JvmField val Text: Icon = BlankIcon("FileTypes.Text")
    @JvmField val Unknown: Icon = BlankIcon("FileTypes.Unknown")
    @JvmField val Any_type: Icon = BlankIcon("FileTypes.Any_type")
  }

  object Debugger {
    @JvmField val Db_db_object: Icon = BlankIcon("Debugger.Db_db_object")
    @JvmField val Frame: Icon = BlankIcon("Debugger.Frame")
  }

  object Nodes {
    @JvmField val Alias: Icon = BlankIcon("Nodes.Alias")
    @JvmField val Folder: Icon = BlankIcon("Nodes.Folder")
    @JvmField val Tag: Icon = BlankIcon("Nodes.Tag")
  }

  object RunConfigurations {
    @JvmField val TestPassed: Icon = BlankIcon("RunConfigurations.TestPassed")

    object TestState {
      @JvmField val Run: Icon = BlankIcon("RunConfigurations.TestState.Run")
      @JvmField val Run_run: Icon = BlankIcon("RunConfigurations.TestState.Run_run")
      @JvmField val Yellow2: Icon = BlankIcon("RunConfigurations.TestState.Yellow2")
    }
  }
}
