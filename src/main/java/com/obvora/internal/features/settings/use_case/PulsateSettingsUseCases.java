package com.obvora.internal.features.settings.use_case;

import com.obvora.internal.features.settings.use_case.cases.PulsateUpdateSettings;

/** The settings use cases; callers write {@code updateSettings(...)} or {@code getUpdateSettings().invoke(...)}. */
public final class PulsateSettingsUseCases {
    public final PulsateUpdateSettings updateSettings;

    public PulsateSettingsUseCases(PulsateUpdateSettings updateSettings) {
        this.updateSettings = updateSettings;
    }

    public PulsateUpdateSettings getUpdateSettings() {
        return updateSettings;
    }
}
