// Stand-in for the IDE host's provisioning progress shown on a progress indicator; the stand-in deployment reports no steps.
package com.intellij.platform.ijent.community.impl

import com.intellij.openapi.progress.ProgressIndicator
import com.intellij.platform.ijent.IjentProvisioningProgress
import kotlinx.coroutines.Job

class IndicatorIjentProvisioningProgress(val indicator: ProgressIndicator, val job: Job) : IjentProvisioningProgress
