/*
 * Wraps composable content in MaterialTheme with the shared shapes, the shared typography and a
 * light or dark color scheme. The darkTheme argument picks the scheme and defaults to the system
 * setting. Outside edit mode, a SideEffect makes the status bar transparent, paints the navigation
 * bar with the scheme background, and asks for dark bar icons only under the light scheme.
 */
package com.study.kaoyanbuddy.ui.theme

import android.app.Activity
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.darkColorScheme
import androidx.compose.material3.lightColorScheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.SideEffect
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalView
import androidx.core.view.WindowCompat

/**
 * Sets container, variant, error and outline roles explicitly, so light surfaces and dividers use
 * the app palette.
 */
private val LightColors = lightColorScheme(primary=sky,onPrimary=Color.White,primaryContainer=skyLight,onPrimaryContainer=skyDeep,secondary=mint,onSecondary=Color.White,secondaryContainer=skyLight,onSecondaryContainer=skyDeep,tertiary=coral,background=cream,onBackground=textPrimary,surface=surfaceCard,onSurface=textPrimary,surfaceVariant=skyLight,onSurfaceVariant=textSecondary,error=Color(0xFFE11D48),outline=divider, outlineVariant=divider)
/**
 * Overrides fewer roles than the light scheme, so the roles left unset keep Material3's dark
 * defaults.
 */
private val DarkColors = darkColorScheme(primary=sky,onPrimary=Color.White,secondary=mint,tertiary=coral,background=Color(0xFF101A15),surface=Color(0xFF18261F),onSurface=Color(0xFFE8F1EB),surfaceVariant=Color(0xFF24382D),onSurfaceVariant=Color(0xFFA8BCAF))

@Composable fun KaoyanTheme(darkTheme:Boolean=isSystemInDarkTheme(),content:@Composable ()->Unit){
    val scheme = if(darkTheme) DarkColors else LightColors
    val view = LocalView.current
    // Tint the system bars to match the theme (skipped in layout previews)
    if(!view.isInEditMode){ SideEffect{ val window=(view.context as Activity).window; window.statusBarColor=Color.Transparent.toArgb(); window.navigationBarColor=scheme.background.toArgb(); val controller=WindowCompat.getInsetsController(window,view); controller.isAppearanceLightStatusBars=!darkTheme; controller.isAppearanceLightNavigationBars=!darkTheme } }
    // The scheme chosen above colors both the system bars and the Material theme, so the two stay
    // in step.
    MaterialTheme(colorScheme=scheme,shapes=kaoyanShapes,typography=kaoyanTypography,content=content)
}
