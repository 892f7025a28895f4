/*
 * Wraps one settings view-model action as a no-argument callback, with the action fixed by the
 * kind given to the constructor. Each invoke calls into the captured view model once, or twice for
 * kind 14, and returns Unit. The exception is kind 18, which returns the device preferences.
 * Nothing is cached, so every invoke repeats its call.
 */
package app.ui.settings;

import com.almenix.tv.ui.settings.SettingsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

public final class DevicePrefsInitializer implements Function0 {
    public final int kind;
    /**
     * Shared by every branch; all actions are delegated to it.
     */
    public final SettingsViewModel viewModel;

    public DevicePrefsInitializer(SettingsViewModel settingsViewModel, int $type) {
        this.kind = $type;
        this.viewModel = settingsViewModel;
    }

    /**
     * Kinds 0 to 18 each map to one action. Any other value, negative ones included, falls to the
     * default branch, which clears cloud sync errors just as kind 16 does.
     */
    @Override public final Object invoke() {
        switch (this.kind) {
            case 0: {
                this.viewModel.saveEpgUrl();
                return Unit.INSTANCE;
            }
            case 1: {
                this.viewModel.refreshEpg();
                return Unit.INSTANCE;
            }
            case 2: {
                this.viewModel.clearEpg();
                return Unit.INSTANCE;
            }
            case 3: {
                this.viewModel.showAddPlaylistDialog();
                return Unit.INSTANCE;
            }
            case 4: {
                this.viewModel.setPreviewWarningSeen();
                return Unit.INSTANCE;
            }
            case 5: {
                this.viewModel.logout();
                return Unit.INSTANCE;
            }
            case 6: {
                this.viewModel.onLoginSuccess();
                return Unit.INSTANCE;
            }
            case 7: {
                this.viewModel.toggleDevices();
                return Unit.INSTANCE;
            }
            case 8: {
                this.viewModel.dismissCheckout();
                return Unit.INSTANCE;
            }
            case 9: {
                this.viewModel.refreshPremiumStatus();
                return Unit.INSTANCE;
            }
            case 10: {
                this.viewModel.openManagePortal();
                return Unit.INSTANCE;
            }
            case 11: {
                this.viewModel.dismissPortal();
                return Unit.INSTANCE;
            }
            case 12: {
                this.viewModel.dismissAddDialog();
                return Unit.INSTANCE;
            }
            case 13: {
                this.viewModel.syncAllCloudPlaylists();
                return Unit.INSTANCE;
            }
            case 14: {
                // Two calls in a fixed order: dismiss the cloud sync prompt, then switch the
                // selected section to PLAYLISTS. Kind 15 performs only the first step.
                this.viewModel.dismissCloudSyncPrompt();
                this.viewModel.selectSection(Section.PLAYLISTS);
                return Unit.INSTANCE;
            }
            case 15: {
                this.viewModel.dismissCloudSyncPrompt();
                return Unit.INSTANCE;
            }
            case 16: {
                this.viewModel.clearCloudSyncErrors();
                return Unit.INSTANCE;
            }
            case 17: {
                this.viewModel.dismissPremiumGate();
                return Unit.INSTANCE;
            }
            case 18: {
                // The only branch whose result is not Unit: it returns whatever the static
                // getDevicePreferences gives for this view model, so callers using kind 18 receive
                // data.
                return SettingsViewModel.getDevicePreferences(this.viewModel);
            }
            default: {
                this.viewModel.clearCloudSyncErrors();
                return Unit.INSTANCE;
            }
        }
    }
}
