package ui.sports

import androidx.compose.foundation.focusGroup
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.foundation.lazy.LazyRow
import androidx.compose.foundation.text.k1_2
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.focus.focusProperties
import androidx.compose.ui.unit.dp
import com.almenix.tv.data.models.SportEvent

/** Horizontal, focus-grouped row of events. */
fun focusableRowItem(
    items: List<SportEvent>,
    visibleKeys: Set<Any?>,
    onClick: (SportEvent) -> Unit,
    onFocus: (SportEvent) -> Unit,
    focusRequester: FocusRequester,
): @Composable LazyItemScope.() -> Unit = {
    LazyRow(
        modifier = Modifier.focusGroup().focusProperties { enter = { focusRequester } },
        contentPadding = PaddingValues(horizontal = 20.dp, vertical = 6.dp),
        horizontalArrangement = Arrangement.spacedBy(10.dp),
        content = k1_2(items, visibleKeys, onClick, onFocus, focusRequester, 4),
    )
}
