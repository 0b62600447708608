/*
 * Integer keys that the view helpers pass to View.setTag and getTag.
 */
package app.view.tags;

public final class TagIds {

    public static final int disposableTagId = 2131231005;
    public static final int flagTagId = 2131231130;

}
