/*
 * Renders one row of the series screen as a lazy item. It shows a loading indicator while the item
 * list is null, a short message when the list is empty, and otherwise a focus-grouped LazyRow
 * whose contents are built by SeriesRowItemContent. The row counts as the initial focus target
 * when its name matches nameInitialFocus, or when it is row 0 and no name was requested. Focus
 * entering the row is sent either to the shared initial requester or to the row's own requester,
 * and the focus state holders are passed on unchanged to the item builder.
 */
package app.tasks

import android.content.SharedPreferences
import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import app.backtotop.TvLoadingIndicator
import androidx.compose.material3.Text
import app.epg.TmdbResult
import theme.AppColors
import com.almenix.tv.ui.series.SeriesViewModel

class SeriesRowContent(
    val items: List<*>?,
    val itemFocusByTitle: Map<String?, Int>,
    val name: String?,
    val nameInitialFocus: String?,
    val rowIndex: Int,
    val focusTargetInitialRequester: FocusRequester?,
    val viewModel: SeriesViewModel,
    val preferences: SharedPreferences,
    val justClosed: Map<Int, TmdbResult>,
    val nameConfirmPendingSaveAction: (Any) -> Unit,
    val linkFocusRequester: (String) -> Unit,
    val focusRequesters: FocusRequester,
    val firstFocusedItem: MutableIntState,
    val itemFocusAlpha: MutableIntState
) : @Composable (LazyItemScope) -> Unit {
    @OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)
    @Composable
    override fun invoke(scope: LazyItemScope) {
        // A null list means the row is still loading
        val list = this.items ?: run {
            // The fixed height and full width give the centred indicator a placeholder of stable
            // size while the row loads.
            val modifier = Modifier.height(238.dp).fillMaxWidth()
            Box(modifier, contentAlignment = Alignment.Center) {
                TvLoadingIndicator()
            }
            return
        }
        // An empty list ends the row here with a message and no LazyRow, so it has nothing to
        // focus.
        if (list.isEmpty()) {
            Box(
                Modifier.height(48.dp).padding(horizontal = 24.dp),
                contentAlignment = Alignment.CenterStart
            ) {
                Text(
                    "No items",
                    color = AppColors.mutedText,
                    fontSize = 12.sp
                )
            }
            return
        }
        // A row name with no saved entry falls back to list.size, one past the last valid index,
        // so a 12-item list gives 12.
        val targetIndex = this.itemFocusByTitle.get(this.name) ?: list.size
        // A requested initial row name picks only the row with that name. With no request, the
        // first row (index 0) is the target.
        val isTargetRow = (if (nameInitialFocus != null) {
            nameInitialFocus == name
        } else {
            rowIndex == 0
        })
        // Remembered so the row's fallback requester survives recomposition. It is used when this
        // row is not the target or when no initial requester was given.
        val dynamicFocusRequester = remember { FocusRequester() }
        val activeFocusRequester =
            if (isTargetRow && focusTargetInitialRequester != null) focusTargetInitialRequester else dynamicFocusRequester
        val rowFocusableModifier = Modifier.focusGroup()
        // Focus moving into the group from outside goes to activeFocusRequester instead of the
        // nearest item.
        val rowFocusableModifier2 = rowFocusableModifier.focusProperties { enter = { activeFocusRequester } }
        val contentPadding = PaddingValues(horizontal = 24.dp, vertical = 4.dp)
        val arrangementHorizontal = Arrangement.spacedBy(10.dp)
        // The LazyRow content lambda is rebuilt only when a listed key changes. focusRequesters,
        // firstFocusedItem and itemFocusAlpha are not keys, so the values captured at the last
        // rebuild stay in use until a listed key changes.
        val receiver = remember(
            list,
            viewModel,
            isTargetRow,
            focusTargetInitialRequester,
            preferences,
            justClosed,
            nameConfirmPendingSaveAction,
            targetIndex,
            name,
            linkFocusRequester
        ) { fun LazyListScope.() = SeriesRowItemContent(
                list,
                targetIndex,
                name,
                viewModel,
                focusRequesters,
                isTargetRow,
                focusTargetInitialRequester,
                dynamicFocusRequester,
                firstFocusedItem,
                justClosed,
                nameConfirmPendingSaveAction,
                itemFocusAlpha,
                preferences,
                linkFocusRequester
            )
        }
        // Items sit 10dp apart inside 24dp horizontal padding, and the group modifier makes the
        // row a single target for focus entry.
        LazyRow(
            modifier = rowFocusableModifier2,
            contentPadding = contentPadding,
            horizontalArrangement = arrangementHorizontal,
            content = receiver
        )
    }
}
