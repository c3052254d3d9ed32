package androidx.lifecycle;

import androidx.lifecycle.viewmodel.CreationExtras;

/**
 * Stands for the outline class that the app's getDefaultViewModelCreationExtras() overrides call:
 * the default of HasDefaultViewModelProviderFactory, which is empty extras.
 */
public final class d_2 {
    private d_2() {
    }

    public static CreationExtras a(HasDefaultViewModelProviderFactory owner) {
        return CreationExtras.Empty.INSTANCE;
    }
}
