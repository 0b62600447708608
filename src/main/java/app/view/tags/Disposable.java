package app.view.tags;

/**
 * Something that a view holds and releases when its holder is cleared.
 */
public interface Disposable {
    void dispose();
}
