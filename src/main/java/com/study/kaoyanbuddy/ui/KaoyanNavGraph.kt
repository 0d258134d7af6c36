/*
 * Registers six screen destinations on a navigation graph, each built from one shared view-model
 * factory; the caller's lambdas handle moves to home, plans and timer, while the held controller
 * is used directly to reach the notebook.
 */
package com.study.kaoyanbuddy.ui

import androidx.navigation.NavGraphBuilder
import androidx.navigation.NavHostController
import androidx.navigation.compose.composable
import com.study.kaoyanbuddy.ui.home.HomeRoute
import com.study.kaoyanbuddy.ui.notebook.NotebookRoute
import com.study.kaoyanbuddy.ui.plans.PlansRoute
import com.study.kaoyanbuddy.ui.settings.SettingsRoute
import com.study.kaoyanbuddy.ui.stats.StatsRoute
import com.study.kaoyanbuddy.ui.timer.TimerRoute

/**
 * Implementing the function type lets an instance be passed wherever a NavGraphBuilder lambda is
 * expected.
 */
class KaoyanNavGraph(
    private val factory: KaoyanViewModelFactory,
    private val openTimer: () -> Unit,
    private val openPlans: () -> Unit,
    private val openHome: () -> Unit,
    private val navController: NavHostController
) : (NavGraphBuilder) -> Unit {
  override fun invoke(graph: NavGraphBuilder) {
    graph.composable("home") { HomeRoute(factory, openTimer, openPlans) }
    graph.composable("plans") { PlansRoute(factory) }
    graph.composable("timer") { TimerRoute(factory, openHome) }
    // Stats and settings navigate by the literal string "notebook", which must match the route
    // registered on the next line, or the jump fails.
    graph.composable("stats") { StatsRoute(factory, { navController.navigate("notebook") }) }
    graph.composable("notebook") { NotebookRoute(factory) }
    graph.composable("settings") { SettingsRoute(factory) { navController.navigate("notebook") } }
  }
}
