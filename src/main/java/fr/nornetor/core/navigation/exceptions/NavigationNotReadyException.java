package fr.nornetor.core.navigation.exceptions;

/**
 * Thrown when the navigation engine is asked for a progress before a navigation was started.
 */
public class NavigationNotReadyException extends Exception {

    /**
     * Checked exception: every caller asking for a progress must catch or declare it.
     */
    public NavigationNotReadyException(String message) {
        super(message);
    }
}
