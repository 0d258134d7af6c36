package com.study.kaoyanbuddy.ui

import android.app.Application
import androidx.compose.foundation.layout.padding
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.rounded.BarChart
import androidx.compose.material.icons.rounded.EditNote
import androidx.compose.material.icons.rounded.Home
import androidx.compose.material.icons.rounded.Settings
import androidx.compose.material.icons.rounded.TaskAlt
import androidx.compose.material3.Icon
import androidx.compose.material3.NavigationBar
import androidx.compose.material3.NavigationBarItem
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.navigation.compose.NavHost
import androidx.navigation.compose.currentBackStackEntryAsState
import androidx.navigation.compose.rememberNavController

private val tabs = listOf(
    Triple("home", "首页", Icons.Rounded.Home),
    Triple("plans", "计划", Icons.Rounded.TaskAlt),
    Triple("stats", "统计", Icons.Rounded.BarChart),
    Triple("notebook", "笔记", Icons.Rounded.EditNote),
    Triple("settings", "设置", Icons.Rounded.Settings),
)

/** The app's frame: the bottom bar and the navigation graph; [openRoute] is opened once on start. */
@Composable
fun KaoyanRoot(app: Application, openRoute: String? = null) {
    val navController = rememberNavController()
    val factory = remember { KaoyanViewModelFactory(app) }
    val entry by navController.currentBackStackEntryAsState()
    val graph = remember {
        KaoyanNavGraph(
            factory = factory,
            openTimer = { navController.navigate("timer") },
            openPlans = { navController.navigate("plans") },
            openHome = { navController.navigate("home") { popUpTo("home") { inclusive = true } } },
            navController = navController,
        )
    }
    // The graph is set once the NavHost has composed, which the first back stack entry shows.
    val graphSet = entry != null
    LaunchedEffect(graphSet) { if (graphSet) openRoute?.let { navController.navigate(it) } }
    Scaffold(
        bottomBar = {
            NavigationBar {
                tabs.forEach { (route, label, icon) ->
                    NavigationBarItem(
                        selected = entry?.destination?.route == route,
                        onClick = { navController.navigate(route) { popUpTo("home"); launchSingleTop = true } },
                        icon = { Icon(icon, contentDescription = null) },
                        label = { Text(label) },
                    )
                }
            }
        },
    ) { padding ->
        NavHost(navController, startDestination = "home", modifier = Modifier.padding(padding), builder = graph)
    }
}
