/*
 * Declares a no-argument done() callback used to signal that a save has finished.
 */
package net.teldelix.hireme;

public interface SaveCallback {
    public void done();
}
