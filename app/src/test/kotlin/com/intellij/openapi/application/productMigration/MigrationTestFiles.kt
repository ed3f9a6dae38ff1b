/*
 * Builds fixtures for the migration tests: SVG bytes of one colour, and a minimal .app bundle
 * whose product-info.json names a product code and a launcherPath per OS, next to an executable
 * shell launcher.
 */
package com.intellij.openapi.application.productMigration

import java.nio.file.Files
import java.nio.file.Path
import java.nio.file.attribute.PosixFilePermissions

/** A small SVG image of [color]. */
fun testSvg(color: String): ByteArray =
  """<svg xmlns="http://www.w3.org/2000/svg" width="16" height="16"><rect width="16" height="16" fill="$color"/></svg>""".toByteArray()

/**
 * An application bundle `<folder>/<name>.app` of the product [productCode], whose launcher runs [launcherScript]
 * (with `$@`, its arguments).
 */
fun testApp(folder: Path, name: String, productCode: String, launcherScript: String): Path {
  val app = folder.resolve("$name.app")
  val resources = Files.createDirectories(app.resolve("Contents/Resources"))
  Files.writeString(resources.resolve("product-info.json"),
                    """{"productCode": "$productCode", "launch": [{"os": "Linux", "launcherPath": "../bin/x"}, {"os": "macOS", "launcherPath": "../MacOS/$name"}]}""")
  val launcher = Files.createDirectories(app.resolve("Contents/MacOS")).resolve(name)
  Files.writeString(launcher, "#!/bin/sh\n$launcherScript\n")
  // Tests that run the launcher need it executable; setting POSIX permissions needs a file system
  // that supports them.
  Files.setPosixFilePermissions(launcher, PosixFilePermissions.fromString("rwxr-xr-x"))
  return app
}
