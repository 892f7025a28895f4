/*
 * Keyed contract for pushing an untyped object into a TvGuideUiState through bind.
 */
package app.core.api

import app.layout.SerialDescriptorElement
import app.tvguide.TvGuideUiState

interface Binder<T> {
    fun getKey(): SerialDescriptorElement

    fun bind(tvGuideUiState: TvGuideUiState, obj: Any?)
}
