/*
 * Helpers that store a DisposableHolder and a boolean flag on views as keyed tags, and that
 * dispose everything held by a view tree or by a group's children.
 */
package app.view.tags;

import android.view.View;
import android.view.ViewGroup;

import androidx.core.view.ViewKt;
import androidx.core.view.ViewGroupKt;

import java.util.Iterator;

public final class ViewTagsKt {

    private static final int disposableKey = TagIds.disposableTagId;
    private static final int flagKey = TagIds.flagTagId;

    /**
     * Creates and stores a holder on first access, so clearing also attaches an empty holder to
     * views that never had one.
     */
    private static final DisposableHolder getOrCreateDisposables(View view) {
        DisposableHolder disposableHolder = (DisposableHolder) view.getTag(disposableKey);
        if (disposableHolder == null) {
            disposableHolder = new DisposableHolder();
            view.setTag(disposableKey, disposableHolder);
        }
        return disposableHolder;
    }

    public static final void setFlag(View view, boolean value) {
        view.setTag(flagKey, Boolean.valueOf(value));
    }

    public static final void clearDisposables(View view) {
        // getAllViews walks the view and all of its descendants, so every view in the tree is
        // cleared, the root included.
        for (Iterator<View> iterator = ViewKt.getAllViews(view).iterator(); iterator.hasNext(); ) {
            View it = iterator.next();
            getOrCreateDisposables(it).disposeAll();
        }
    }

    public static final void clearDisposablesInGroup(ViewGroup viewGroup) {
        // Only the direct children are cleared; neither the group itself nor any deeper
        // descendants are.
        for (Iterator<View> iterator = ViewGroupKt.getChildren(viewGroup).iterator(); iterator.hasNext(); ) {
            View it = iterator.next();
            getOrCreateDisposables(it).disposeAll();
        }
    }
}
