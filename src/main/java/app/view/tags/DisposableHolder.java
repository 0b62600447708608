/*
 * Keeps a list of Disposable objects attached to a view and disposes all of them on request.
 */
package app.view.tags;

import java.util.ArrayList;

final class DisposableHolder {

    private final ArrayList<Disposable> disposables = new ArrayList<>();

    // Disposes in reverse order of registration
    public final void disposeAll() {
        for (int i = this.disposables.size() - 1; i >= 0; i--) {
            this.disposables.get(i).dispose();
        }
    }
}
