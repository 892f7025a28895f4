/*
 * Continuation for SettingsViewModel.activatePlaylist. When it is resumed, it records the incoming
 * result, marks label and calls activatePlaylist again with itself as the continuation. L$0, L$1
 * and label are public slots that the view model can use to save values across the suspension.
 */
package app.ui.settings;

import com.almenix.tv.ui.settings.SettingsViewModel;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

public final class ActivatePlaylistCoroutine extends ContinuationImpl {
    public SettingsViewModel L$0;
    public String L$1;
    public int label;
    public Object result;
    public final SettingsViewModel viewModel;

    public ActivatePlaylistCoroutine(SettingsViewModel viewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = viewModel;
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        this.result = obj;
        // Setting the sign bit of label follows the Kotlin coroutine convention: the re-entered
        // function reads it as a resume, not a fresh call.
        this.label |= Integer.MIN_VALUE;
        // The string argument is null on this path, and this object is passed as the continuation.
        return this.viewModel.activatePlaylist((String) null, this);
    }
}
