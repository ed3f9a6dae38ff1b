package com.intellij.platform.settings.v2.impl.providers

import com.intellij.platform.settings.v2.LayerLocality
import com.intellij.platform.settings.v2.SettingsValue.MapValue
import com.intellij.platform.settings.v2.impl.JsonSettingsCodec
import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.FileTime
import kotlin.time.Duration.Companion.seconds
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/** A settings file on disk, in JSON; blocking, so callers run it on `Dispatchers.IO`. */
internal object JsonConfigFile {
  /** The settings of [path]; a missing file holds none. Throws [com.intellij.platform.settings.v2.impl.SettingsDecodingException] for malformed JSON. */
  fun read(path: Path): MapValue =
    if (Files.isRegularFile(path)) JsonSettingsCodec.decode(Files.readString(path)) else MapValue(emptyMap())

  fun write(path: Path, data: MapValue) {
    Files.createDirectories(path.parent)
    Files.writeString(path, toJson(data))
  }

  fun toJson(data: MapValue): String = JsonSettingsCodec.encode(data)
}

/** The name of [locality]'s file beside [baseName]: `name.json` for the team, `name.<locality>.json` for the others. */
internal fun localityFileName(baseName: String, locality: LayerLocality): String =
  if (locality == LayerLocality.TEAM) baseName
  else "${baseName.substringBeforeLast('.')}.${locality.name.lowercase()}.${baseName.substringAfterLast('.')}"

/** Calls [onChange] whenever [path] appears, changes or goes away, until this scope is cancelled; returns at once, so one caller watches several files. */
internal fun CoroutineScope.watchConfigFile(path: Path, onChange: () -> Unit) {
  launch {
    var lastSeen = withContext(Dispatchers.IO) { modificationTime(path) }
    while (true) {
      delay(1.seconds)
      val seen = withContext(Dispatchers.IO) { modificationTime(path) }
      if (seen != lastSeen) {
        lastSeen = seen
        onChange()
      }
    }
  }
}

private fun modificationTime(path: Path): FileTime? = if (Files.exists(path)) Files.getLastModifiedTime(path) else null
