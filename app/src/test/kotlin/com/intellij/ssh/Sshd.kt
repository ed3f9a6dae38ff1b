package com.intellij.ssh

import com.intellij.remote.SshConnectionConfigPatch.HostKeyVerifier.StrictHostKeyChecking
import com.intellij.ssh.config.AuthMethod
import com.intellij.ssh.config.AuthMethods
import com.intellij.ssh.interaction.ConstantPasswordProvider
import java.net.ServerSocket
import java.net.Socket
import java.nio.file.Files
import java.nio.file.Path
import java.util.concurrent.TimeUnit

/**
 * Debian's sshd on a free loopback port, with its own host key, config and `authorized_keys`. It runs in a
 * mount namespace of its own where /etc/shadow gives root the password [PASSWORD] and /etc/passwd a home in
 * [dir], so logins work without touching the machine's accounts or root's files; it also has the user [USER], with the same password
 * and the home [userHome] of its own, a user that can read none of the start's user's files.
 */
class Sshd(extraConfig: String = "") : AutoCloseable {
  val dir: Path = Files.createTempDirectory("sshd-")
  val port: Int = ServerSocket(0).use { it.localPort }
  val clientKey: Path = dir.resolve("id_ed25519")
  val knownHosts: Path = dir.resolve("known_hosts")
  val userHome: Path = Files.createTempDirectory("sshd-user-")
  private val process: Process

  init {
    run("ssh-keygen", "-q", "-t", "ed25519", "-N", "", "-f", dir.resolve("host_key").toString())
    run("ssh-keygen", "-q", "-t", "ed25519", "-N", "", "-f", clientKey.toString())
    Files.copy(dir.resolve("id_ed25519.pub"), dir.resolve("authorized_keys"))
    val hash = run("openssl", "passwd", "-6", PASSWORD).trim()
    Files.writeString(dir.resolve("shadow"), Files.readAllLines(Path.of("/etc/shadow")).joinToString("\n", postfix = "\n") {
      if (it.startsWith("root:")) "root:$hash:" + it.split(':', limit = 3)[2] else it
    } + "$USER:$hash:19000:0:99999:7:::\n")
    run("chown", "$USER_ID:$USER_ID", userHome.toString())
    Files.createDirectories(dir.resolve("home"))
    Files.writeString(dir.resolve("passwd"), Files.readAllLines(Path.of("/etc/passwd")).joinToString("\n", postfix = "\n") {
      if (it.startsWith("root:")) it.split(':').toMutableList().also { fields -> fields[5] = "$dir/home" }.joinToString(":") else it
    } + "$USER:x:$USER_ID:$USER_ID::$userHome:/bin/sh\n")
    Files.writeString(dir.resolve("sshd_config"), """
      Port $port
      ListenAddress 127.0.0.1
      HostKey $dir/host_key
      PidFile $dir/sshd.pid
      AuthorizedKeysFile $dir/authorized_keys
      UsePAM no
      StrictModes no
      PermitRootLogin yes
      PasswordAuthentication yes
      KbdInteractiveAuthentication no
      AllowTcpForwarding yes
      X11Forwarding yes
      Subsystem sftp /usr/lib/openssh/sftp-server
    """.trimIndent() + "\n" + extraConfig)
    Files.createDirectories(Path.of("/run/sshd"))
    process = ProcessBuilder("unshare", "-m", "sh", "-c",
                             "mount --bind $dir/shadow /etc/shadow && mount --bind $dir/passwd /etc/passwd && exec /usr/sbin/sshd -D -e -f $dir/sshd_config")
      .redirectErrorStream(true).redirectOutput(dir.resolve("sshd.log").toFile()).start()
    val deadline = System.nanoTime() + TimeUnit.SECONDS.toNanos(10)
    while (runCatching { Socket("127.0.0.1", port).close() }.isFailure) {
      check(process.isAlive && System.nanoTime() < deadline) { "sshd did not start: " + Files.readString(dir.resolve("sshd.log")) }
      Thread.sleep(50)
    }
  }

  /** A builder for root on this server, trusting its host key on first sight, with [authMethods] and [password]. */
  fun builder(authMethods: AuthMethods = AuthMethods.create(AuthMethod.PublicKey(listOf(clientKey), AuthMethod.PublicKey.Agent.NO)),
              password: String? = null): ConnectionBuilder =
    ConnectionBuilder("127.0.0.1")
      .withParsingOpenSSHConfig(false)
      .withSshPasswordProvider(ConstantPasswordProvider(unix = password))
      .withSshConnectionConfig {
        it.copy(port = port, user = "root", authMethods = authMethods,
                hostKeyVerifier = OpenSshLikeHostKeyVerifier(listOf(knownHosts.toFile()), StrictHostKeyChecking.ACCEPT_NEW, false, false))
      }

  override fun close() {
    process.destroy()
    process.waitFor(5, TimeUnit.SECONDS)
    dir.toFile().deleteRecursively()
    userHome.toFile().deleteRecursively()
  }

  companion object {
    const val PASSWORD = "test-password"
    const val USER = "eeluser"
    private const val USER_ID = 4242

    /** The remote agent's jar is run by `java`: this config line lets the shells of the server find this JDK's. */
    val JAVA_ON_PATH: String = "SetEnv PATH=${Path.of(System.getProperty("java.home"), "bin")}:/usr/bin:/bin\n"

    fun run(vararg command: String): String {
      val process = ProcessBuilder(*command).redirectErrorStream(true).start()
      val output = process.inputStream.bufferedReader().readText()
      check(process.waitFor(30, TimeUnit.SECONDS) && process.exitValue() == 0) { "${command.joinToString(" ")} failed: $output" }
      return output
    }
  }
}
