/*
 * Runs `ssh -G -vvv` for a host so that OpenSSH resolves the effective configuration, then
 * converts its printed key/value lines into an SshConnectionConfig. runToolAndGetStdio starts the
 * process, drains stdout and stderr concurrently, and throws on timeout or a non-zero exit.
 * openSshConfigViaToolImpl groups the output by lowercased key and reads each setting through
 * small Map helpers that throw ParsingError. Each setting is wrapped in catching, which records
 * the message in a shared set and substitutes the matching value from a default
 * SshConnectionConfig for the host, so one bad key does not discard the rest. The collected
 * messages are logged once, with both raw streams attached.
 */
package com.intellij.ssh.config

import com.intellij.execution.configurations.GeneralCommandLine
import com.intellij.execution.configurations.PathEnvironmentVariableUtil
import com.intellij.openapi.diagnostic.Attachment
import com.intellij.openapi.diagnostic.debug
import com.intellij.openapi.diagnostic.logger
import com.intellij.openapi.diagnostic.trace
import com.intellij.openapi.progress.runBlockingMaybeCancellable
import com.intellij.openapi.util.Disposer
import com.intellij.openapi.util.use
import com.intellij.remote.SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking
import com.intellij.ssh.OpenSshLikeHostKeyVerifier
import com.intellij.ssh.X11Forwarding
import com.intellij.ssh.config.AuthMethod.GssApi
import com.intellij.ssh.config.AuthMethod.KeyboardInteractive
import com.intellij.ssh.config.AuthMethod.Password
import com.intellij.ssh.config.AuthMethod.PublicKey
import com.intellij.util.SmartList
import com.intellij.util.SystemProperties
import com.intellij.util.io.awaitExit
import java.nio.file.Path
import java.time.Duration
import kotlin.io.path.pathString
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import org.jetbrains.annotations.TestOnly

private val LOG by lazy { logger<OpenSshConfigViaToolService>() }

@TestOnly
fun openSshConfigViaTool(host: String, customSshCommand: List<String>?, userHome: String): SshConnectionConfig {
  // Uses a one-minute timeout and keeps only the parsed config, dropping the raw output and
  // command line.
  return openSshConfigViaToolImpl(host, customSshCommand, userHome, timeout = Duration.ofMinutes(1)).result
}

/**
 * See `man ssh_config`
 *
 * Some keys from ssh_config are not presented in SshConnectionConfig.
 *
 * @throws SshConfigParseException
 */
internal fun openSshConfigViaToolImpl(initialHost: String, customSshCommand: List<String>?, userHome: String = SystemProperties.getUserHome(), timeout: Duration): ToolResult {
  val sshGCommandLine = GeneralCommandLine(buildList {
    // A custom command fully replaces the PATH lookup of `ssh`; without one and without `ssh` on
    // PATH, parsing fails before anything runs.
    addAll(customSshCommand ?: listOf(PathEnvironmentVariableUtil.findFirst("ssh")?.pathString ?: throw SshConfigParseException("Can't find 'ssh' tool")))
    add("-G")
    // -vvv sets the highest verbosity level
    add("-vvv")
    add(initialHost)
    // TODO: consider adding identify file key
  })

  // Timeout or non-zero exit surfaces here as SshConfigParseException, which is not caught by the
  // per-setting fallbacks below.
  val (rawStdout, rawStderr) = runToolAndGetStdio(initialHost, sshGCommandLine, timeout)

  // Keys are lowercased and every value is kept in output order, e.g. lines `identityfile a` and
  // `identityfile b` give identityfile -> [a, b]; such repeated keys then fail any single-value
  // helper.
  val keyValue = rawStdout.lineSequence().mapNotNull { parseLine(it) }
    .groupingBy { it.first.lowercase() }
    .aggregateTo(HashMap()) { _, accumulator: SmartList<String>?, element, _ ->
      (accumulator ?: SmartList()).also { it.add(element.second) }
    }

  // Insertion-ordered set, so an identical message from several settings is reported once and in
  // parse order.
  val errors = LinkedHashSet<String>()
  // Per-setting defaults used whenever that setting fails to parse.
  val fallback = SshConnectionConfig(initialHost)

  val user = catching(errors, fallback.user) { keyValue.singleString("user") }
  val host = catching(errors, fallback.host) { keyValue.singleString("hostname") }
  // Read outside catching: a missing or repeated identityagent simply yields null and records no
  // error.
  val agent = keyValue["identityagent"]?.singleOrNull()?.let(::IdentityAgent)
  val authMethods = catching(errors, fallback.authMethods) { openSshAuthMethods(keyValue, agent, userHome) }
  val ciphers = catching(errors, fallback.ciphers) { keyValue.singleCommaDelimited("ciphers", obligatory = true) }
  val compression = catching(errors, fallback.compression) { keyValue.yesNo("compression") }
  val connectTimeout = catching(errors, fallback.connectionTimeout) { keyValue.longOrNone("connecttimeout")?.let { Duration.ofSeconds(it) } }
  // The inner catching drops only a malformed setenv entry and keeps the others; SendEnv names are
  // taken as-is.
  val environmentVariables: List<EnvironmentVariable> = catching(errors, emptyList()) {
    (keyValue["sendenv"] ?: emptyList()).map { EnvironmentVariable.Inherit(it) } +
    (keyValue["setenv"] ?: emptyList()).mapNotNull { raw -> catching(errors, null) { splitEq(raw).let { (name, value) -> EnvironmentVariable.Certain(name, value) } } }
  }
  val forwardAgent = catching(errors, fallback.agentForwarding) { keyValue.yesNo("forwardagent") }
  val hostKeyAlgorithms = catching(errors, fallback.hostKeyAlgorithms) { keyValue.singleCommaDelimited("hostkeyalgorithms", obligatory = true) }
  val hostKeyVerifier = catching(errors, fallback.hostKeyVerifier) {
    val globalKnownHostsFile = "globalknownhostsfile"
    val userKnownHostsFile = "userknownhostsfile"
    // User known-hosts files come before global ones; unparseable paths are dropped, and if none
    // remain the whole verifier falls back.
    val knownHosts = (keyValue.singleSpaceDelimited(userKnownHostsFile, obligatory = false) +
                      keyValue.singleSpaceDelimited(globalKnownHostsFile, obligatory = false))
      .mapNotNull { parsePath(it, userHome) }
      .map { it.toFile() }
      .takeIf { it.isNotEmpty() } ?: throw ParsingError("Both `$globalKnownHostsFile` and `$userKnownHostsFile` are empty")
    val strictHostKeyChecking = "stricthostkeychecking"
    // Matched case-insensitively; `off` and `false` are treated like `no`, `true` like `yes`.
    val strictChecking = when (val value = keyValue.singleString(strictHostKeyChecking).lowercase()) {
      "accept-new" -> StrictHostKeyChecking.ACCEPT_NEW
      "no" -> StrictHostKeyChecking.NO
      "ask" -> StrictHostKeyChecking.ASK
      "off" -> StrictHostKeyChecking.NO
      "yes" -> StrictHostKeyChecking.YES
      "true" -> StrictHostKeyChecking.YES
      "false" -> StrictHostKeyChecking.NO
      else -> throw ParsingError("Unexpected value for `$strictHostKeyChecking`: `$value`")
    }

    OpenSshLikeHostKeyVerifier(
      knownHostsFiles = knownHosts,
      strictHostKeyChecking = strictChecking,
      hashKnownHosts = keyValue.yesNo("hashknownhosts")
    )
  }
  // One unparseable LocalForward entry replaces the whole list with the fallback, not just that
  // entry.
  val initialLocalTcpForwardings = catching(errors, fallback.initialLocalTcpForwardings) { keyValue["localforward"]?.map { parseForward(it) } ?: emptyList() }
  val initialRemoteTcpForwardings = catching(errors, fallback.initialRemoteTcpForwardings) { keyValue["remoteforward"]?.map { parseForward(it) } ?: emptyList() }
  val kexAlgorithms = catching(errors, fallback.kexAlgorithms) { keyValue.singleCommaDelimited("kexalgorithms", obligatory = true) }
  val macs = catching(errors, fallback.macs) { keyValue.singleCommaDelimited("macs", obligatory = true) }
  // Any value that toIntOrNull rejects makes port fall back to the default.
  val port = catching(errors, fallback.port) { keyValue.singleString("port").let { raw -> raw.toIntOrNull() ?: throw ParsingError("Value of `port` is `$raw`, which is not a positive integer") } }
  // ProxyJump takes precedence over ProxyCommand
  val proxyConfig: SshProxyConfig? = (keyValue["proxyjump"]?.singleOrNull()?.let { OpenSSHConfigUtil.parseJump(it) }?.let { OpenSSHConfigUtil.toProxyCommand(it) }
                                      ?: keyValue["proxycommand"]?.singleOrNull())
    ?.takeIf { it.isNotEmpty() }?.let { SshProxyConfig.Command(it) }
  // Both keys are required; a non-positive count or interval disables keep-alives, e.g. count 3
  // with interval 0 gives null.
  val serverAlives = catching(errors, fallback.serverAlive) {
    val serverAliveCountMaxOrEmpty = "serveralivecountmax"
    val maxCount = keyValue.singleString(serverAliveCountMaxOrEmpty).let {
      it.toIntOrNull() ?: throw ParsingError("Value of `$serverAliveCountMaxOrEmpty is `${keyValue.singleString(serverAliveCountMaxOrEmpty)}`, which is not an integer")
    }

    val serverAliveIntervalOrEmpty = "serveraliveinterval"
    val intervalSec = keyValue.singleString(serverAliveIntervalOrEmpty).let {
      it.toLongOrNull() ?: throw ParsingError("Value of `$serverAliveIntervalOrEmpty is `${keyValue.singleString(serverAliveIntervalOrEmpty)}`, which is not an integer")
    }

    when {
      maxCount <= 0 -> null
      intervalSec <= 0 -> null
      else -> ServerAlive(interval = Duration.ofSeconds(intervalSec), maxCount = maxCount)
    }
  }
  // forwardx11trusted and xauthlocation are read only when forwardx11 is yes, so their absence
  // matters only then.
  val x11Forwarding = catching(errors, fallback.x11Forwarding) {
    when (keyValue.yesNo("forwardx11")) {
      false -> null
      true -> X11Forwarding(
        trusted = keyValue.yesNo("forwardx11trusted"),
        xAuthLocation = keyValue.singleString("xauthlocation"),
      )
    }
  }

  // Logged at error level once for all failed settings, with stdout and stderr as attachments.
  if (errors.isNotEmpty()) {
    errors.joinToString(prefix = "Got errors while was parsing output of `${sshGCommandLine.commandLineString}`\n", separator = "\n").let {
      LOG.error(it, Attachment("stdout.txt", rawStdout), Attachment("stderr.txt", rawStderr))
    }
  }

  // The raw streams and command line travel with the config so callers can report on them.
  return ToolResult(
    SshConnectionConfig(
      authMethods = authMethods,
      ciphers = ciphers,
      compression = compression,
      connectionTimeout = connectTimeout,
      agentForwarding = forwardAgent,
      environmentVariables = environmentVariables,
      host = host,
      hostKeyAlgorithms = hostKeyAlgorithms,
      hostKeyVerifier = hostKeyVerifier,
      identityAgent = agent,
      initialLocalTcpForwardings = initialLocalTcpForwardings,
      initialRemoteTcpForwardings = initialRemoteTcpForwardings,
      kexAlgorithms = kexAlgorithms,
      macs = macs,
      port = port,
      proxyConfig = proxyConfig,
      serverAlive = serverAlives,
      user = user,
      x11Forwarding = x11Forwarding,
    ),
    rawStdout = rawStdout,
    rawStderr = rawStderr,
    commandLineString = sshGCommandLine.commandLineString,
  )
}

/**
 * Runs the tool, collecting stdout and stderr concurrently, and returns both when the process exits with code 0.
 */
private fun runToolAndGetStdio(host: String, sshGCommandLine: GeneralCommandLine, timeout: Duration): Pair<String, String> {
  // The process lives inside a disposable that `use` disposes when this block exits.
  return Disposer.newDisposable("Read ssh_config for $host via OpenSSH").use {
    val stdoutBuilder = StringBuilder()
    val process = sshGCommandLine.createProcess()
    try {
      val stderrBuilder = StringBuilder()
      // runBlockingMaybeCancellable returns only after its launched readers finish, so both
      // builders are complete before they are read below.
      val exitCode = runBlockingMaybeCancellable {
        listOf(
          process.inputStream to stdoutBuilder,
          process.errorStream to stderrBuilder,
        ).forEach { (stream, destination) ->
          launch(Dispatchers.IO) {
            stream.bufferedReader().useLines {
              it.forEach {
                // Appends happen on IO threads and the reads below on the caller thread, so both
                // sides lock the same builder.
                synchronized(destination) {
                  destination.append(it).append('\n')
                }
              }
            }
          }
        }
        // A null result means the timeout elapsed; destroying the process closes its streams,
        // which lets the reader coroutines end.
        withTimeoutOrNull(timeout.toMillis()) {
          process.awaitExit()
        }.also { if (it == null) process.destroy() }
      }
      val stderr = synchronized(stderrBuilder) { stderrBuilder.toString() }
      if (stderr.isNotBlank()) {
        LOG.debug{"stderr of ${sshGCommandLine.commandLineString}:\n$stderr"}
      }
      val stdout = synchronized(stdoutBuilder) { stdoutBuilder.toString() }
      LOG.trace{"stdout of ${sshGCommandLine.commandLineString}:\n$stdout"}
      when (exitCode) {
        // A timeout is reported as an exception with a null exit code.
        null -> throw SshConfigParseException(sshGCommandLine.commandLineString, null, stderr = stderr)
        0 ->  stdout to stderr
        else -> throw SshConfigParseException(sshGCommandLine.commandLineString, exitCode, stderr = stderr)
      }
    }
    finally {
      // Runs on every path, including cancellation or exceptions, so the ssh process is always
      // destroyed.
      process.destroy()
    }
  }
}

/**
 * Splits at the first space only, e.g. `ciphers a,b` gives (ciphers, a,b); a line without a space,
 * including a blank one, gets an empty value.
 */
private fun parseLine(line: String): Pair<String, String>? {
  val split = line.split(' ', limit = 2)
  return when (split.size) {
    0 -> null
    1 -> Pair(split[0], "")
    else -> Pair(split[0], split[1])
  }
}

/**
 * Accepts yes/true/no/false in any case; a missing or repeated key returns the fallback if given,
 * otherwise throws.
 */
private fun Map<String, List<String>>.yesNo(key: String, fallback: Boolean? = null): Boolean {
  return when (val value = this[key]?.singleOrNull()?.lowercase()) {
    "no", "false" -> false
    "yes", "true" -> true
    null -> fallback ?: throw ParsingError( "Value of `$key` is not set, while expected `yes` or `no`")
    else -> throw ParsingError( "Value of `$key` is `$value`, which is neither `yes`, nor `no`")
  }
}

/**
 * Throws when the key is absent and also when it appeared more than once.
 */
private fun Map<String, List<String>>.singleString(key: String) = this[key]?.singleOrNull() ?: throw ParsingError("No single `$key` in output")

/**
 * Splits on commas, e.g. `aes128-ctr,aes256-ctr` gives two entries; an optional missing key gives
 * an empty list.
 */
private fun Map<String, List<String>>.singleCommaDelimited(key: String, obligatory: Boolean): List<String> {
  return this[key]?.singleOrNull()?.split(',') ?: if (obligatory) throw ParsingError("No single `$key` in output") else emptyList()
}

private fun Map<String, List<String>>.singleSpaceDelimited(key: String, obligatory: Boolean = true): List<String> {
  return this[key]?.singleOrNull()?.split(' ') ?: if (obligatory) throw ParsingError("No single `$key` in output") else emptyList()
}

/**
 * `none` maps to null, meaning no limit; any other value must parse as a Long, e.g. `30` gives 30.
 */
private fun Map<String, List<String>>.longOrNone(key: String): Long? {
  return when (val raw = this[key]?.singleOrNull()?.lowercase()) {
    "none" -> null
    null -> throw ParsingError("No single `$key` in output")
    else -> raw.toLongOrNull() ?: throw ParsingError("Key `$key` doesn't contain a long")
  }
}


/**
 * Candidates are added in a fixed order: GssApi, PublicKey, Password, KeyboardInteractive. Only
 * gssapiauthentication defaults to false; the other flags must be present.
 */
private fun openSshAuthMethods(keyValue: Map<String, List<String>>, identityAgent: IdentityAgent?, userHome: String): AuthMethods {
  return ArrayList<AuthMethod>().apply {
    if (keyValue.yesNo("gssapiauthentication", fallback = false)) {
      add(GssApi)
    }
    if (keyValue.yesNo("pubkeyauthentication")) {
      add(PublicKey(
        privateKeys = keyValue["identityfile"]?.mapNotNull { parsePath(it, userHome) } ?: emptyList(),
        agent = when {
          identityAgent?.type == IdentityAgent.Type.NONE -> PublicKey.Agent.NO
          keyValue.yesNo("identitiesonly") ->  PublicKey.Agent.ONLY_MENTIONED
          else -> PublicKey.Agent.ALL
        }
      ))
    }
    if (keyValue.yesNo("passwordauthentication")) {
      add(Password)
    }
    if (keyValue.yesNo("kbdinteractiveauthentication")) {
      add(KeyboardInteractive)
    }
    // A non-empty PreferredAuthentications both filters and reorders, e.g. `password,publickey`
    // keeps Password then PublicKey and drops the rest.
    keyValue.singleCommaDelimited("preferredauthentications", obligatory = false).also {
      if (it.isNotEmpty()) {
        removeIf { method -> method.openSshLabel !in it }
        sortBy { method -> it.indexOf(method.openSshLabel) }
      }
    }
  }.let(AuthMethods.Companion::create)
}


/**
 * Splits at the first `=` only, e.g. `A=b=c` gives (A, b=c); without `=` it throws.
 */
private fun splitEq(raw: String): Pair<String, String> {
  return raw.split('=', limit = 2).also {
    if (it.size != 2) throw ParsingError("Failed to find '=' in $raw")
  }.let { (key, value) ->
    key to value
  }
}

private fun parseForward(raw: String): OpenSshConfigForwardInfo {
  return runCatching {
    Regex("(?:\\[(.*)]:)?(\\d+) \\[(.*)]:?(\\d+)").matchEntire(raw)?.groupValues?.let { (_, bindAddressRaw, bindPortRaw, targetHostRaw, targetPortRaw) ->
      OpenSshConfigForwardInfo(
        bindAddress = bindAddressRaw.ifEmpty { "127.0.0.1" },
        bindPort = bindPortRaw.toInt(),
        targetHost = targetHostRaw.ifEmpty { "127.0.0.1" },
        targetPort = targetPortRaw.toInt(),
      )
    }
  }.getOrNull() ?: throw ParsingError("Failed to parse port forwarding `$raw`")
}

/**
 * Expands a leading `~/` or `~\`, e.g. `~/.ssh/id` with home /h becomes /h/.ssh/id; an invalid
 * path is logged and returned as null so callers drop it.
 */
private fun parsePath(path: String, userHome: String): Path? {
  return try {
    path.let { if (it.startsWith("~/") || it.startsWith("~\\")) userHome + it.substring(1) else it }
      .let { Path.of(it) }
  } catch (err: IllegalArgumentException) {
    LOG.warn("Failed to parse path $path")
    null
  }
}

/**
 * Only ParsingError is turned into a fallback; any other exception propagates to the caller.
 */
private inline fun <T> catching(errors: MutableSet<String>, fallbackValue: T, handler: () -> T): T {
  return try {
    handler()
  } catch (err: ParsingError) {
    errors.add(err.message!!)
    fallbackValue
  }
}
