/*
 * Reads an application bundle's product-info.json with the streaming migration parser and keeps
 * only the product code and the launcher path of the first macOS launch entry that has one. A
 * missing or unreadable file gives null through readMigrationFile. Malformed JSON, a non-array
 * launch, a blank product code or an unusable launcher path is logged at info level and also gives
 * null.
 */
package com.intellij.openapi.application.productMigration

import com.intellij.openapi.diagnostic.logger
import java.nio.file.InvalidPathException
import java.nio.file.Path
import org.jetbrains.annotations.ApiStatus
import tools.jackson.core.JsonToken

private val LOG = logger<InstalledProductInfo>()

private const val PRODUCT_INFO_PATH: String = "Contents/Resources/product-info.json"
private const val MAC_OS: String = "macOS"

/**
 * What the product-info.json of an installed application tells: its product code and its macOS launcher.
 */
@ApiStatus.Internal
class InstalledProductInfo(val productCode: String, val macLauncher: Path?)

/** Reads the product-info.json of the application bundle [app]; null when it has none or it is invalid. */
@ApiStatus.Internal
fun readInstalledProductInfo(app: Path): InstalledProductInfo? {
  val file = app.resolve(PRODUCT_INFO_PATH)
  val text = readMigrationFile(file, LOG) ?: return null
  return try {
    var productCode: String? = null
    var launcherPath: String? = null
    parseMigrationJson(text) { parser, name ->
      when (name) {
        "productCode" -> productCode = parser.stringOrNull()
        "launch" -> {
          // The parser sits on the property's value here, and each loop step moves to the next
          // array element, which readMigrationJsonObject requires to be an object.
          if (parser.currentToken() != JsonToken.START_ARRAY) invalidMigrationJson("'launch' is not an array")
          while (parser.nextToken() != JsonToken.END_ARRAY) {
            var os: String? = null
            var path: String? = null
            parser.readMigrationJsonObject { p, launchName ->
              when (launchName) {
                "os" -> os = p.stringOrNull()
                "launcherPath" -> path = p.stringOrNull()
                else -> p.skipChildren()
              }
            }
            // Only the first macOS entry with a path counts: for windows, macOS and macos entries,
            // the macOS one wins. An entry without launcherPath sets nothing, so a later match can
            // still fill it.
            if (os.equals(MAC_OS, ignoreCase = true) && launcherPath == null) launcherPath = path
          }
        }
        else -> parser.skipChildren()
      }
    }
    InstalledProductInfo(
      productCode = productCode?.takeIf { it.isNotBlank() } ?: invalidMigrationJson("no 'productCode'"),
      // The launcher path is relative to the directory of product-info.json.
      macLauncher = launcherPath?.let { file.resolveSibling(it).normalize() },
    )
  }
  catch (e: InvalidPathException) {
    LOG.info("the product information $file is ignored: ${e.message}")
    null
  }
  catch (e: InvalidMigrationJsonException) {
    LOG.info("the product information $file is ignored: ${e.message}")
    null
  }
}
