/*
 * Shows the user's study plans as a scrolling list of cards, with a floating button, a
 * bottom-sheet editor for new or existing plans, and a confirmation dialog for deletion.
 * PlansRoute reads the view model's state and keeps three pieces of screen state: the plan being
 * edited, a flag for creating a new plan, and the plan awaiting delete confirmation. It passes
 * these holders to the list content and click helpers, which write them to open the sheet or
 * dialog. PlanCard draws one PlanProgress entry. PlanEditorSheet collects the form fields and
 * hands them back through onSave, which calls vm.savePlan.
 */
package com.study.kaoyanbuddy.ui.plans

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.DatePicker
import androidx.compose.material3.DatePickerDialog
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.IconButton
import androidx.compose.material3.LinearProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.rememberDatePickerState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableLongStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.lifecycle.viewmodel.compose.viewModel
import com.study.kaoyanbuddy.data.PlanProgress
import com.study.kaoyanbuddy.data.db.entity.StudyPlanEntity
import com.study.kaoyanbuddy.ui.KaoyanViewModelFactory
import com.study.kaoyanbuddy.ui.theme.planColors
import java.time.LocalDate
import java.time.ZoneOffset

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun PlansRoute(factory: KaoyanViewModelFactory) {
    // viewModel() scopes the instance to the nearest ViewModelStoreOwner, so the same
    // PlansViewModel outlives recomposition and is built through the given factory only when none
    // exists yet.
    val vm: PlansViewModel = viewModel(factory = factory)
    // The collected State object is kept apart from its delegated read so it can be handed to
    // PlansLazyColumnContent, while this function reads the value through state.
    val uiState = vm.state.collectAsState()
    val state by uiState
    // The holders are remembered as MutableState objects rather than plain delegates so the helper
    // actions below can receive them and write to them; the delegates that follow read and write
    // the same holders.
    val editingState = remember { mutableStateOf<StudyPlanEntity?>(null) }
    val creatingState = remember { mutableStateOf(false) }
    val deleteTargetState = remember { mutableStateOf<StudyPlanEntity?>(null) }
    var editing by editingState
    var creating by creatingState
    val deleteTarget by deleteTargetState

    // The sheet is open while either a plan is being edited or a new one is being created, so
    // clearing both values closes it.
    val openSheet = editing != null || creating
    // skipPartiallyExpanded makes the sheet open straight to full height instead of stopping at a
    // half-expanded state.
    val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)

    // The effect restarts each time the message value changes, and any non-null message is passed
    // to consumeMessage.
    LaunchedEffect(state.message) {
        if (state.message != null) vm.consumeMessage()
    }

    Scaffold(
        floatingActionButton = {
            FloatingActionButton(
                onClick = NewPlanClick(creatingState, editingState),
                shape = CircleShape,
                containerColor = MaterialTheme.colorScheme.primary,
                contentColor = MaterialTheme.colorScheme.onPrimary
            ) {
                Text("+", style = MaterialTheme.typography.headlineSmall)
            }
        },
        containerColor = MaterialTheme.colorScheme.background
    ) { padding ->
        LazyColumn(
            modifier = Modifier
                .fillMaxSize()
                .padding(padding)
                .padding(horizontal = 18.dp),
            verticalArrangement = Arrangement.spacedBy(12.dp),
            contentPadding = PaddingValues(top = 12.dp, bottom = 110.dp),
            content = PlansLazyColumnContent(uiState, editingState, creatingState, deleteTargetState, vm)
        )
    }

    if (openSheet) {
        ModalBottomSheet(
            onDismissRequest = ClearEditorAction(editingState, creatingState),
            sheetState = sheetState,
            shape = RoundedCornerShape(topStart = 28.dp, topEnd = 28.dp)
        ) {
            // editing is null when creating, so the editor starts from its defaults; otherwise it
            // is filled from the chosen plan.
            PlanEditorSheet(
                initial = editing,
                saving = state.saving,
                onSave = { id, createdAt, title, detail, start, total, minutes, colorIdx ->
                    vm.savePlan(id, createdAt, title, detail, start, total, minutes, colorIdx) {
                        editing = null
                        creating = false
                    }
                },
                onClose = ClearEditorAction(editingState, creatingState)
            )
        }
    }

    // The dialog exists only while a delete target is set. The target is captured here so the
    // confirm action deletes that exact plan.
    deleteTarget?.let { target ->
        AlertDialog(
            onDismissRequest = ClearDeleteTargetAction(deleteTargetState),
            confirmButton = {
                TextButton(onClick = DeletePlanAction(vm, target, deleteTargetState)) { Text("删除") }
            },
            dismissButton = {
                TextButton(onClick = ClearDeleteTargetAction(deleteTargetState)) { Text("取消") }
            },
            title = { Text("删除计划？") },
            text = {
                Text("「${target.title}」将被移除，已记录的学习计时仍会保留，每日完成记录会一并删除。")
            }
        )
    }
}

/**
 * Draws one plan as a tinted card: tapping the card calls onEdit, the trash button calls onDelete,
 * and the full-width button calls onToggleToday. The card shows the date range, the daily target,
 * a progress bar, a completed-days count and today's minutes.
 */
@Composable
internal fun PlanCard(
    progress: PlanProgress,
    onEdit: () -> Unit,
    onDelete: () -> Unit,
    onToggleToday: () -> Unit
) {
    val plan = progress.plan
    // mod wraps the stored index into the palette and, unlike %, never returns a negative value.
    // With a palette of 6 colors, index 7 picks color 1 and index -1 picks color 5.
    val accent = planColors[plan.colorIndex.mod(planColors.size)]
    val today = progress.todayCompleted

    // The card's background is the plan's accent color at 13% alpha, so each plan keeps its color
    // while the text stays readable.
    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickable { onEdit() },
        shape = RoundedCornerShape(22.dp),
        colors = CardDefaults.cardColors(
            containerColor = accent.copy(alpha = 0.13f)
        )
    ) {
        Column(Modifier.padding(16.dp)) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Row(verticalAlignment = Alignment.CenterVertically) {
                    Box(
                        modifier = Modifier
                            .size(10.dp)
                            .clip(CircleShape)
                            .background(accent)
                    )
                    Spacer(Modifier.size(8.dp))
                    Text(
                        plan.title,
                        style = MaterialTheme.typography.titleMedium,
                        fontWeight = FontWeight.SemiBold
                    )
                }
                IconButton(onClick = onDelete) {
                    Text(
                        "🗑",
                        color = MaterialTheme.colorScheme.error,
                        style = MaterialTheme.typography.labelLarge
                    )
                }
            }
            // The detail line is drawn only when it has visible text, so blank or whitespace-only
            // details add no empty space.
            if (plan.detail.isNotBlank()) {
                Text(
                    plan.detail,
                    style = MaterialTheme.typography.bodySmall,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.padding(top = 4.dp)
                )
            }
            Spacer(Modifier.size(8.dp))
            // Both ends are stored as epoch days. LocalDate's toString prints them as yyyy-MM-dd,
            // for example epoch day 0 prints 1970-01-01.
            val start = LocalDate.ofEpochDay(plan.startEpochDay)
            val end = LocalDate.ofEpochDay(plan.endEpochDay)
            Text(
                "$start ~ $end · 建议每日 ${plan.targetMinutesPerDay} 分钟",
                style = MaterialTheme.typography.labelLarge,
                color = MaterialTheme.colorScheme.onSurfaceVariant
            )
            Spacer(Modifier.size(8.dp))
            LinearProgressIndicator(
                progress = PlanCardRatio(progress),
                modifier = Modifier
                    .fillMaxWidth()
                    .height(8.dp)
                    .clip(RoundedCornerShape(4.dp)),
                color = accent
            )
            Spacer(Modifier.size(6.dp))
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // The percentage is truncated, not rounded: a ratio of 0.666 gives 66.6, which
                // toInt turns into 66%.
                Text(
                    "进度 ${progress.completedDays}/${progress.totalDays} 天 · ${
                        (progress.ratio * 100).toInt()
                    }%",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant,
                    modifier = Modifier.weight(1f)
                )
                Text(
                    "今日 ${progress.todayMinutes} 分钟",
                    style = MaterialTheme.typography.labelMedium,
                    color = MaterialTheme.colorScheme.onSurfaceVariant
                )
            }
            Spacer(Modifier.size(10.dp))
            Button(
                onClick = onToggleToday,
                modifier = Modifier.fillMaxWidth(),
                shape = RoundedCornerShape(14.dp),
                colors = if (today) {
                    ButtonDefaults.buttonColors(
                        containerColor = accent,
                        contentColor = Color.White
                    )
                } else {
                    ButtonDefaults.buttonColors(
                        containerColor = accent.copy(alpha = 0.18f),
                        contentColor = accent
                    )
                }
            ) {
                PlanCardButtonContent(today)
            }
        }
    }
}

/**
 * Form for creating or editing a plan. Each field starts from initial or a default: blank title
 * and detail, start today, 30 days, 120 minutes, color 0. Number fields clamp what is typed, and a
 * dialog picks the start date. Save passes the current values to onSave, with id 0 and a null
 * creation time for a new plan.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun PlanEditorSheet(
    initial: StudyPlanEntity?,
    saving: Boolean,
    onSave: (
        id: Long,
        createdAtMillis: Long?,
        title: String,
        detail: String,
        startEpochDay: Long,
        totalDays: Int,
        targetMinutesPerDay: Int,
        colorIndex: Int
    ) -> Unit,
    onClose: () -> Unit
) {
    // The date picker works in UTC days, so its millis are converted in UTC.
    val zone = ZoneOffset.UTC
    // Keyed by plan id so the fields reset when a different plan is opened.
    var title by remember(initial?.id) { mutableStateOf(initial?.title ?: "") }
    var detail by remember(initial?.id) { mutableStateOf(initial?.detail ?: "") }
    // The start day is kept as a State object, not only a delegate, so DatePickerConfirm can
    // receive it and write the picked day into it.
    val startEpochDayState = remember(initial?.id) {
        mutableLongStateOf(initial?.startEpochDay ?: LocalDate.now().toEpochDay())
    }
    val startEpochDay by startEpochDayState
    // The day count includes both ends of the stored range: start day 100 and end day 129 give 129
    // - 100 + 1 = 30 days.
    var totalDays by remember(initial?.id) {
        mutableIntStateOf(
            initial?.let { (it.endEpochDay - it.startEpochDay + 1).toInt() } ?: 30
        )
    }
    var targetMinutes by remember(initial?.id) {
        mutableIntStateOf(initial?.targetMinutesPerDay ?: 120)
    }
    var colorIndex by remember(initial?.id) {
        mutableIntStateOf(initial?.colorIndex ?: 0)
    }
    // This flag is not keyed on the plan id, unlike the form fields above.
    val showDatePickerState = remember { mutableStateOf(false) }
    var showDatePicker by showDatePickerState

    // The picker state is remembered only while the dialog is shown, so each opening starts from
    // the current start day instead of an earlier selection.
    if (showDatePicker) {
        // The start day is turned into millis at UTC midnight. The confirm button reads the
        // selection back with the same zone.
        val pickerState = rememberDatePickerState(
            initialSelectedDateMillis = LocalDate.ofEpochDay(startEpochDay)
                .atStartOfDay(zone)
                .toInstant()
                .toEpochMilli()
        )
        DatePickerDialog(
            onDismissRequest = DatePickerDismiss(showDatePickerState),
            confirmButton = {
                TextButton(onClick = DatePickerConfirm(pickerState, zone, startEpochDayState, showDatePickerState)) { Text("确定") }
            },
            dismissButton = {
                TextButton(onClick = DatePickerDismiss(showDatePickerState)) { Text("取消") }
            }
        ) {
            DatePicker(pickerState)
        }
    }

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = 20.dp)
            .padding(bottom = 28.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(
            if (initial == null) "新建学习计划" else "编辑计划",
            style = MaterialTheme.typography.titleLarge,
            fontWeight = FontWeight.Bold
        )
        OutlinedTextField(
            value = title,
            onValueChange = { title = it },
            label = { Text("标题") },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            shape = RoundedCornerShape(18.dp)
        )
        OutlinedTextField(
            value = detail,
            onValueChange = { detail = it },
            label = { Text("补充说明（可选）") },
            modifier = Modifier.fillMaxWidth(),
            minLines = 3,
            shape = RoundedCornerShape(18.dp)
        )
        // The field always shows totalDays, so blank input is ignored and the old value stays.
        // Non-numeric input is ignored too, and numbers are clamped: typing 0 gives 1 and typing
        // 1000 gives 730.
        OutlinedTextField(
            value = totalDays.toString(),
            onValueChange = { raw ->
                if (raw.isBlank()) return@OutlinedTextField
                raw.toIntOrNull()?.let { totalDays = it.coerceIn(1, 730) }
            },
            label = { Text("总天数（自开始日起计）") },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            shape = RoundedCornerShape(18.dp)
        )
        // Same handling as the day count, clamped to 5..960 minutes: typing 3 gives 5 and typing
        // 2000 gives 960.
        OutlinedTextField(
            value = targetMinutes.toString(),
            onValueChange = { raw ->
                if (raw.isBlank()) return@OutlinedTextField
                raw.toIntOrNull()?.let { targetMinutes = it.coerceIn(5, 960) }
            },
            label = { Text("建议每日时长（分钟）") },
            modifier = Modifier.fillMaxWidth(),
            singleLine = true,
            shape = RoundedCornerShape(18.dp)
        )
        Row(
            modifier = Modifier.fillMaxWidth(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                "开始日期：${LocalDate.ofEpochDay(startEpochDay)}",
                style = MaterialTheme.typography.bodyLarge
            )
            // Setting the flag brings up the DatePickerDialog on the next recomposition.
            TextButton(onClick = { showDatePicker = true }) { Text("选择") }
        }
        Text("卡片颜色", style = MaterialTheme.typography.labelLarge)
        Row(
            horizontalArrangement = Arrangement.spacedBy(10.dp),
            verticalAlignment = Alignment.CenterVertically,
            modifier = Modifier.fillMaxWidth()
        ) {
            // One circular swatch is drawn for each palette color. The swatch whose index equals
            // colorIndex gets a 3dp ring in the onSurface color, and tapping a swatch stores its
            // index.
            planColors.forEachIndexed { idx, c ->
                val selected = colorIndex == idx
                Box(
                    modifier = Modifier
                        .size(38.dp)
                        .clip(CircleShape)
                        .background(c)
                        .then(
                            if (selected) {
                                Modifier.border(
                                    width = 3.dp,
                                    color = MaterialTheme.colorScheme.onSurface,
                                    shape = CircleShape
                                )
                            } else {
                                Modifier
                            }
                        )
                        .clickable { colorIndex = idx }
                )
            }
        }
        Spacer(Modifier.size(8.dp))
        Row(
            horizontalArrangement = Arrangement.spacedBy(12.dp)
        ) {
            // Cancel and Save are both disabled while saving is true, so a save already in
            // progress can't be sent again or abandoned from these buttons.
            TextButton(
                onClick = onClose,
                enabled = !saving
            ) { Text("取消") }
            Button(
                onClick = {
                    onSave(
                        initial?.id ?: 0,
                        initial?.createdAtMillis,
                        title,
                        detail,
                        startEpochDay,
                        totalDays,
                        targetMinutes,
                        colorIndex
                    )
                },
                enabled = !saving
            ) { Text("保存") }
        }
    }
}
