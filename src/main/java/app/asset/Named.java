/*
 * Declares one accessor for anything that can report its name.
 */
package app.asset;

public interface Named {
    String getName();
}
