// Stand-in for the IDE host's remote agent loggers: write to stderr through the host Logger.
package com.intellij.platform.ijent

import com.intellij.openapi.diagnostic.Logger

class IjentLog(val category: String) {
  private val logger = Logger(category)

  /**
   * In this stub, trace is always off and trace messages are dropped, whatever level the
   * category's Logger has.
   */
  val isTraceEnabled: Boolean get() = false

  val isDebugEnabled: Boolean get() = logger.isDebugEnabled()

  fun trace(message: String) = Unit

  inline fun trace(message: () -> String) = Unit

  fun debug(message: String, t: Throwable? = null) = logger.debug(message, t)

  inline fun debug(message: () -> String) {
    if (isDebugEnabled) debug(message())
  }

  fun info(message: String) = logger.info(message)

  fun warn(message: String, t: Throwable? = null) = logger.warn(message, t)

  fun error(message: String, t: Throwable? = null) = logger.error(message, t)

  fun error(t: Throwable) = logger.error(t)

  companion object {
    fun getInstance(cls: Class<*>): IjentLog = IjentLog("#" + cls.name)

    fun getInstance(category: String): IjentLog = IjentLog(category)

    inline fun <reified T : Any> getInstance(): IjentLog = getInstance(T::class.java)
  }
}

object IjentLogger {
  val CONN_MGR_LOG: IjentLog = IjentLog("#com.intellij.platform.ijent.connection")
  val ENV_VAR_LOG: IjentLog = IjentLog("#com.intellij.platform.ijent.env")
  val EXEC_LOG: IjentLog = IjentLog("#com.intellij.platform.ijent.exec")
  val EXT_CLI_LOG: IjentLog = IjentLog("#com.intellij.platform.ijent.external.cli")
  val LIFETIME_LOG: IjentLog = IjentLog("#com.intellij.platform.ijent.lifetime")
  val FS_LOG: IjentLog = IjentLog("#com.intellij.platform.ijent.fs")
  val FS_FILE_CONTENT_LOG: IjentLog = IjentLog("#com.intellij.platform.ijent.fs.content")
  val FILE_WATCHER_LOG: IjentLog = IjentLog("#com.intellij.platform.ijent.file.watcher")
  val GRPC_LOG: IjentLog = IjentLog("#com.intellij.platform.ijent.grpc")
  val TUNNELS_LOG: IjentLog = IjentLog("#com.intellij.platform.ijent.tunnels")
  val OTHER_LOG: IjentLog = IjentLog("#com.intellij.platform.ijent")

  /** Every logger above by its category. */
  val ALL_LOGGERS: Map<String, IjentLog> = listOf(CONN_MGR_LOG, ENV_VAR_LOG, EXEC_LOG, EXT_CLI_LOG, FILE_WATCHER_LOG, FS_LOG,
                                                  FS_FILE_CONTENT_LOG, GRPC_LOG, TUNNELS_LOG, OTHER_LOG).associateBy { it.category }
}
