// Stand-in for the host Git plug-in's HTTP authenticator: asks for the user name and password of a URL, forgets the password after a failed login.
package git4idea.commands

interface GitHttpAuthenticator {
  fun askPassword(url: String): String?
  fun askUsername(url: String): String?
  fun forgetPassword()
}
