package com.intellij.openapi.application.productMigration

import com.intellij.openapi.application.PathManager
import com.intellij.openapi.diagnostic.logger
import com.intellij.util.io.PreemptiveSafeFileOutputStream
import java.io.IOException
import java.nio.file.Files
import java.nio.file.Path
import org.jetbrains.annotations.ApiStatus

private val LOG = logger<MigrationState>()

private const val STATE_FILE_NAME: String = "migration-state.json"

private const val STATUS: String = "status"
private const val APP: String = "app"
private const val PRODUCT: String = "product"

@ApiStatus.Internal
enum class MigrationStatus(val id: String) {
  /** The Unified IDE is installed and this IDE offers to restart into it. */
  INSTALLED("installed"),
  /** This IDE has restarted into the Unified IDE; its later starts are redirected there. */
  MOVED("moved"),
}

/**
 * The migration of this IDE to the Unified IDE at [app], whose product code is [product].
 */
@ApiStatus.Internal
class MigrationState(val status: MigrationStatus, val app: Path, val product: String) {
  fun withStatus(status: MigrationStatus): MigrationState = MigrationState(status, app, product)
}

/**
 * Returns this state when [installed], the product found at [MigrationState.app], is the product it names;
 * otherwise the state no longer holds, and [stateFile] is deleted.
 */
@ApiStatus.Internal
fun MigrationState.validateMigrationState(stateFile: Path, installed: InstalledProductInfo?): MigrationState? {
  if (installed != null && installed.productCode == product) return this
  LOG.info("$app is not an installed $product (found ${installed?.productCode}), the migration state is dropped")
  deleteMigrationState(stateFile)
  return null
}

@ApiStatus.Internal
fun migrationStateFile(): Path = PathManager.getConfigDir().resolve(STATE_FILE_NAME)

/** Reads the state of [file] and checks it against the product installed at its app. */
@ApiStatus.Internal
fun readMigrationState(file: Path): MigrationState? {
  val state = readUncheckedMigrationState(file) ?: return null
  return state.validateMigrationState(file, readInstalledProductInfo(state.app))
}

/** Reads the state of [file] as it is written; a missing or invalid file gives null. */
@ApiStatus.Internal
fun readUncheckedMigrationState(file: Path): MigrationState? {
  val text = readMigrationFile(file, LOG) ?: return null
  return try {
    var status: String? = null
    var app: String? = null
    var product: String? = null
    parseMigrationJson(text) { parser, name ->
      when (name) {
        STATUS -> status = parser.stringOrNull()
        APP -> app = parser.stringOrNull()
        PRODUCT -> product = parser.stringOrNull()
        else -> parser.skipChildren()
      }
    }
    MigrationState(
      status = MigrationStatus.entries.firstOrNull { it.id == status } ?: invalidMigrationJson("unknown '$STATUS': $status"),
      app = Path.of(app?.takeIf { it.isNotBlank() } ?: invalidMigrationJson("no '$APP'")),
      product = product?.takeIf { it.isNotBlank() } ?: invalidMigrationJson("no '$PRODUCT'"),
    )
  }
  catch (e: InvalidMigrationJsonException) {
    LOG.warn("the migration state $file is ignored: ${e.message}")
    null
  }
}

@ApiStatus.Internal
@Throws(IOException::class)
fun writeMigrationState(state: MigrationState, file: Path) {
  val text = formatMigrationJson {
    writeStringProperty(STATUS, state.status.id)
    writeStringProperty(APP, state.app.toString())
    writeStringProperty(PRODUCT, state.product)
  }
  Files.createDirectories(file.parent)
  PreemptiveSafeFileOutputStream(file).use { out -> out.write(text.toByteArray()) }
}

@ApiStatus.Internal
fun deleteMigrationState(file: Path) {
  file.deleteLogged()
}
