/*
 * Wraps a Boolean callback so that each call passes its value to the view model's setIslandStyle.
 */
package com.study.kaoyanbuddy.ui.settings

internal class IslandStyleToggle(private val viewModel: SettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(value: Boolean) = viewModel.setIslandStyle(value)
}
