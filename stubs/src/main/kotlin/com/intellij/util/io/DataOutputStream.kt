// Stand-in for the IDE host's DataOutputStream: java.io's.
package com.intellij.util.io

import java.io.OutputStream

class DataOutputStream(out: OutputStream) : java.io.DataOutputStream(out)
