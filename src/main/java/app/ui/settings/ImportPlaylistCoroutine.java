/*
 * Holds the suspended state of the view model's importPlaylistInline call so that the call can
 * resume after a suspension point. invokeSuspend stores the value it resumes with, marks the label
 * and re-enters importPlaylistInline with this object as its continuation.
 */
package app.ui.settings;

import com.almenix.tv.data.models.Playlist;
import com.almenix.tv.ui.settings.SettingsViewModel;

import kotlin.coroutines.Continuation;
import kotlin.coroutines.jvm.internal.ContinuationImpl;

import org.json.JSONException;

public final class ImportPlaylistCoroutine extends ContinuationImpl {
    public Object    savedResult;
    public Object    savedInput;
    public Object    savedOwner;
    public Object    savedCallback;
    public String    savedUrl;
    public SettingsViewModel settingsModel;
    public int       labelIndex;
    public Playlist playlist;
    public final SettingsViewModel viewModel;

    public ImportPlaylistCoroutine(SettingsViewModel settingsViewModel, Continuation continuation) {
        super(continuation);
        this.viewModel = settingsViewModel;
    }

    /**
     * Returns whatever importPlaylistInline returns, either the suspension marker or the finished
     * result, unchanged to the coroutine machinery. A JSONException from that call propagates out.
     */
    @Override public final Object invokeSuspend(Object obj) throws JSONException {
        this.savedInput = obj;
        // Sign bit marks the continuation as resumed for the suspended state machine.
        this.labelIndex |= Integer.MIN_VALUE;
        return viewModel.importPlaylistInline(null, this);
    }
}
