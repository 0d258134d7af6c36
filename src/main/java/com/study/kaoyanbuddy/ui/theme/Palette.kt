/*
 * Defines the app's fixed colour values, the list of accents that plans pick from by index, and
 * rounded shapes at 12, 18 and 24 dp. Typography is left as the Material 3 default.
 */
package com.study.kaoyanbuddy.ui.theme

import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Shapes
import androidx.compose.material3.Typography
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.unit.dp

val sky = Color(0xFF0EA5E9)
val skyLight = Color(0xFFE0F2FE)
val skyDeep = Color(0xFF0369A1)
val mint = Color(0xFF10B981)
val coral = Color(0xFFF97362)
val cream = Color(0xFFF8FAFC)
val textPrimary = Color(0xFF0F172A)
val textSecondary = Color(0xFF475569)
val surfaceCard = Color(0xFFFFFFFF)
val divider = Color(0xFFE2E8F0)

/** Card accents a plan picks by index. */
val planColors = listOf(sky, mint, coral, Color(0xFFF59E0B), Color(0xFF8B5CF6), Color(0xFF64748B))

val kaoyanShapes = Shapes(
    small = RoundedCornerShape(12.dp),
    medium = RoundedCornerShape(18.dp),
    large = RoundedCornerShape(24.dp),
)

val kaoyanTypography = Typography()
