// Stand-in for the IDE host's Unix signals: their names and numbers, and the exit code of a process that a signal ended.
package com.intellij.execution.process

enum class UnixSignal(val number: Int) {
  SIGHUP(1), SIGINT(2), SIGQUIT(3), SIGILL(4), SIGTRAP(5), SIGABRT(6), SIGBUS(7), SIGFPE(8), SIGKILL(9), SIGUSR1(10), SIGSEGV(11),
  SIGUSR2(12), SIGPIPE(13), SIGALRM(14), SIGTERM(15), SIGCHLD(17), SIGCONT(18), SIGSTOP(19), SIGTSTP(20), SIGTTIN(21), SIGTTOU(22),
  SIGURG(23), SIGXCPU(24), SIGXFSZ(25), SIGVTALRM(26), SIGPROF(27), SIGWINCH(28), SIGIO(29), SIGSYS(31);

  fun asExitCode(isDumped: Boolean): Int = 128 + number
}
