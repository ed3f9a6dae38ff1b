// Stand-in for the IDE host's icon lookup by id: a blank placeholder named after the id.
package com.intellij.ide.ui.icons

import com.intellij.icons.BlankIcon
import javax.swing.Icon

fun icon(iconId: IconId): Icon = BlankIcon(iconId.path)
