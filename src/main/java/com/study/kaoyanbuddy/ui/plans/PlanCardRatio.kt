/*
 * Progress supplier for a plan card that clamps ratio into 0..1, so 1.3 becomes 1 and -0.2 becomes
 * 0.
 */
package com.study.kaoyanbuddy.ui.plans

import com.study.kaoyanbuddy.data.PlanProgress

internal class PlanCardRatio(private val progress: PlanProgress) :
    () -> Float {
    override fun invoke(): Float = progress.ratio.coerceIn(0f, 1f)
}
