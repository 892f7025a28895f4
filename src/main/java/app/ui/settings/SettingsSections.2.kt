package app.ui.settings

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.focusable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.input.key.Key
import androidx.compose.ui.input.key.KeyEventType
import androidx.compose.ui.input.key.key
import androidx.compose.ui.input.key.onKeyEvent
import androidx.compose.ui.input.key.type
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.almenix.tv.data.models.RegisteredDevice
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import theme.AppColors

/**
 * A device entry with a D-pad drill-in menu. Enter opens the actions, then either a fixed name
 * grid or a remove confirmation. Back steps out one level, and losing focus closes the menu.
 */
@Composable
fun DeviceRow(
    device: RegisteredDevice,
    onRemove: () -> Unit,
    onRename: (String) -> Unit
) {
    // Drill-in levels: 0 row focused, 1 action buttons, 2 name picker, 3 remove confirmation
    var drillLevel by remember { mutableIntStateOf(0) }
    var focused by remember { mutableStateOf(false) }
    var actionIndex by remember { mutableIntStateOf(0) }
    var nameIndex by remember { mutableIntStateOf(0) }
    // The rename choices are a fixed list, and the grid key math assumes it is not empty. With
    // zero names the modulo would divide by zero.
    val names = remember { listOf("Living Room TV", "Bedroom TV", "Kitchen TV", "Office TV", "Kids Room TV", "Basement TV", "Guest Room TV", "Game Room TV") }
    val columns = 4
    val isExpanded = drillLevel > 0

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(if (focused || isExpanded) AppColors.TextPrimary.copy(alpha = 0.08f) else Color.White.copy(alpha = 0.03f), RoundedCornerShape(6.dp))
            .border(1.dp,
                if (focused || isExpanded) {
                    // The current device keeps a colored border even when not focused; only its
                    // alpha changes with focus.
                    if (device.isCurrentDevice) Color(4283215696L) else AppColors.TextPrimary.copy(alpha = 0.5f)
                }
                else if (device.isCurrentDevice) Color(4283215696L).copy(alpha = 0.4f)
                else Color.White.copy(alpha = 0.08f),
                RoundedCornerShape(6.dp))
            .onFocusChanged { focused = it.hasFocus }
            .onKeyEvent { event ->
                if (event.type != KeyEventType.KeyDown) return@onKeyEvent false
                when (event.key) {
                    Key.DirectionLeft -> {
                        if (drillLevel == 1) {
                            // Adding 2 before the modulo keeps the index from going negative: 0
                            // becomes (0 - 1 + 2) % 2 = 1. With two actions, Left and Right both
                            // toggle.
                            actionIndex = (actionIndex - 1 + 2) % 2
                        } else if (drillLevel == 2) {
                            // Left and Right move through the names in order and cross row
                            // boundaries; from index 0, Left wraps to the last name, index 7.
                            nameIndex = (nameIndex - 1 + names.size) % names.size
                        }
                        // Arrow keys are consumed while any level is open, so focus stays on this
                        // row; at level 0 they return false, so focus can move to other rows.
                        drillLevel != 0
                    }
                    Key.DirectionRight -> {
                        if (drillLevel == 1) {
                            actionIndex = (actionIndex + 1) % 2
                        } else if (drillLevel == 2) {
                            nameIndex = (nameIndex + 1) % names.size
                        }
                        drillLevel != 0
                    }
                    Key.DirectionUp -> {
                        if (drillLevel == 2) {
                            // Up and Down move one row of the four-column grid and wrap around;
                            // with eight names, index 1 goes up to (1 - 4 + 8) % 8 = 5.
                            nameIndex = (nameIndex - columns + names.size) % names.size
                        }
                        drillLevel != 0
                    }
                    Key.DirectionDown -> {
                        if (drillLevel == 2) {
                            nameIndex = (nameIndex + columns) % names.size
                        }
                        drillLevel != 0
                    }
                    Key.Enter, Key.DirectionCenter -> {
                        if (drillLevel == 0) {
                            drillLevel = 1
                            // The action buttons always open with Rename selected, so removal
                            // needs an explicit move to the right.
                            actionIndex = 0
                        } else if (drillLevel == 1) {
                            if (actionIndex == 0) {
                                drillLevel = 2
                                // The name picker always opens on the first name, whatever was
                                // picked before.
                                nameIndex = 0
                            } else {
                                drillLevel = 3
                            }
                        } else if (drillLevel == 2) {
                            // The chosen name is reported and the row collapses. There is no
                            // separate confirmation step for a rename.
                            onRename(names[nameIndex])
                            drillLevel = 0
                        } else if (drillLevel == 3) {
                            // Removal happens only from level 3, so it takes a second Enter after
                            // choosing Remove.
                            onRemove()
                            drillLevel = 0
                        }
                        // Enter is always consumed, even at the last level, so it never reaches an
                        // outer handler.
                        true
                    }
                    Key.Back, Key.Escape -> {
                        if (drillLevel == 0) {
                            // Back at level 0 is not consumed, so an outer handler can still act
                            // on it.
                            false
                        } else {
                            // Back from the name picker or the remove confirmation returns to the
                            // action buttons. Back from the action buttons collapses the row.
                            drillLevel = if (drillLevel == 2) 1 else if (drillLevel == 3) 1 else 0
                            true
                        }
                    }
                    else -> false
                }
            }
            .focusable()
            .padding(12.dp),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.SpaceBetween,
            verticalAlignment = Alignment.CenterVertically
        ) {
            Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.Top, horizontalAlignment = Alignment.Start) {
                Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                    Text(
                        text = device.deviceName,
                        color = AppColors.TextPrimary,
                        fontSize = 14.sp,
                        fontWeight = FontWeight.SemiBold
                    )
                    if (device.isCurrentDevice) {
                        Box(modifier = Modifier
                            .background(Color(4283215696L).copy(alpha = 0.2f), RoundedCornerShape(4.dp))
                            .padding(horizontal = 6.dp, vertical = 2.dp)) {
                            Text("THIS DEVICE", color = Color(4283215696L), fontSize = 9.sp, fontWeight = FontWeight.Bold)
                        }
                    }
                }
                // This reads the clock only during recomposition, so the "Last seen" text does not
                // advance while the row stays unchanged. A timestamp in the future gives a
                // negative difference and shows "Just now". Lists older than seven days show a
                // short date. For example, a difference of 90_000 ms shows "1m ago", and 7_200_000
                // ms shows "2h ago".
                Text(
                    text = "${device.deviceType} · Last seen ${run {
                        val ts = device.lastSeenAt
                        if (ts <= 0L) "Never" else {
                            val diff = System.currentTimeMillis() - ts
                            if (diff < 60_000) "Just now"
                            else if (diff < 3_600_000) "${diff / 60_000}m ago"
                            else if (diff < 86_400_000) "${diff / 3_600_000}h ago"
                            else if (diff < 604_800_000) "${diff / 86_400_000}d ago"
                            else SimpleDateFormat("MMM d", Locale.getDefault()).format(Date(ts))
                        }
                    }
                    }",
                    color = AppColors.TextSecondary.copy(alpha = 0.7f),
                    fontSize = 11.sp
                )
            }
            // DPAD prompt
            if (focused && drillLevel == 0) {
                // The hint appears only while the row itself is focused and collapsed.
                Text("Press to manage", color = AppColors.TextSecondary, fontSize = 11.sp)
            }
        }
        // Level 1: Action buttons
        if (drillLevel == 1) {
            Spacer(modifier = Modifier.height(8.dp))
            Row(modifier = Modifier, horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.Top) {
                listOf("Rename", "Remove").forEachIndexed { i, action ->
                    val isActive = actionIndex == i
                    // The second action is Remove and gets the danger color. The order of this
                    // list must match actionIndex, where 0 is Rename.
                    val isDanger = i == 1
                    Box(
                        modifier = Modifier
                            .background(
                                if (isActive) (if (isDanger) Color(4294922834L) else AppColors.accent()).copy(alpha = 0.2f)
                                else Color.White.copy(alpha = 0.06f),
                                RoundedCornerShape(6.dp)
                            )
                            .border(1.dp,
                                if (isActive) (if (isDanger) Color(4294922834L) else AppColors.accent())
                                else Color.White.copy(alpha = 0.1f),
                                RoundedCornerShape(6.dp))
                            .padding(horizontal = 14.dp, vertical = 8.dp)
                    ) {
                        Text(
                            action,
                            color = if (isActive) AppColors.TextPrimary else AppColors.TextSecondary,
                            fontSize = 13.sp,
                            fontWeight = if (isActive) FontWeight.SemiBold else FontWeight.Normal
                        )
                    }
                }
            }
            Text("LEFT/RIGHT to select · ENTER to confirm · BACK to cancel", modifier = Modifier.padding(top = 4.dp), color = AppColors.TextSecondary.copy(alpha = 0.5f), fontSize = 10.sp)
        }
        // Level 2: Name sub-list
        if (drillLevel == 2) {
            Spacer(modifier = Modifier.height(8.dp))
            Text("Choose a name:", color = AppColors.TextSecondary, fontSize = 11.sp)
            Spacer(modifier = Modifier.height(4.dp))
            // Each step starts a row of up to four names. minOf trims the last row when the name
            // count is not a multiple of four.
            for (rowStart in names.indices step columns) {
                Row(modifier = Modifier.fillMaxWidth(), horizontalArrangement = Arrangement.spacedBy(6.dp), verticalAlignment = Alignment.Top) {
                    for (i in rowStart until minOf(rowStart + columns, names.size)) {
                        val isActive = nameIndex == i
                        Box(
                            modifier = Modifier
                                .background(
                                    if (isActive) AppColors.accent().copy(alpha = 0.25f) else Color.White.copy(alpha = 0.06f),
                                    RoundedCornerShape(6.dp)
                                )
                                .border(1.dp,
                                    if (isActive) AppColors.accent() else Color.White.copy(alpha = 0.1f),
                                    RoundedCornerShape(6.dp))
                                .padding(horizontal = 10.dp, vertical = 6.dp)
                        ) {
                            Text(
                                names[i],
                                color = if (isActive) AppColors.TextPrimary else AppColors.TextSecondary,
                                fontSize = 12.sp
                            )
                        }
                    }
                }
                // The spacer goes after the first row only. With eight names and four columns
                // there are exactly two rows, so it sits between them.
                if (rowStart == 0) {
                    Spacer(modifier = Modifier.height(4.dp))
                }
            }
            Text("D-pad to select · ENTER to confirm · BACK to go back", modifier = Modifier.padding(top = 4.dp), color = AppColors.TextSecondary.copy(alpha = 0.5f), fontSize = 10.sp)
        }
        // Level 3: Remove confirmation
        if (drillLevel == 3) {
            Spacer(modifier = Modifier.height(8.dp))
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp), verticalAlignment = Alignment.CenterVertically) {
                Box(modifier = Modifier
                    .background(Color(4294922834L).copy(alpha = 0.15f), RoundedCornerShape(6.dp))
                    .border(1.dp, Color(4294922834L), RoundedCornerShape(6.dp))
                    .padding(horizontal = 14.dp, vertical = 8.dp)
                ) {
                    Text("Press ENTER to confirm removal", color = Color(4294922834L), fontSize = 13.sp, fontWeight = FontWeight.SemiBold)
                }
            }
            Text("BACK to cancel", modifier = Modifier.padding(top = 4.dp), color = AppColors.TextSecondary.copy(alpha = 0.5f), fontSize = 10.sp)
        }
    }
    // Losing focus closes any open level
    LaunchedEffect(focused) {
        // Any open level closes when focus leaves this row or its children, so the row shows
        // collapsed when focus comes back.
        if (!focused) {
            drillLevel = 0
        }
    }
}
