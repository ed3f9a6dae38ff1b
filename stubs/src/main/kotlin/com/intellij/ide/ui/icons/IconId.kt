// Stand-in for the IDE host's IconId: a serializable reference to an icon.
package com.intellij.ide.ui.icons

import kotlinx.serialization.Serializable

@Serializable
data class IconId(val path: String)
