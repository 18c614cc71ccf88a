/*
 * Callback for the soft keyboard appearing or disappearing.
 */
package listeners;

public interface KeyboardListener {
    void onKeyboardVisibilityChanged(boolean visible);
}
