package com.intellij.station.frontend.split

import com.intellij.openapi.diagnostic.Logger
import com.intellij.platform.diagnostic.telemetry.Scope

/** The telemetry scope of the thin client's link session with the launcher app. */
val STATION_FLOW: Scope = Scope("station.flow")

internal val logger: Logger = Logger.getInstance("#com.intellij.station.frontend.split")
