// Stand-in for the commercial JIDE Grids library (com.jidesoft.grid), written from the project's callers.
package com.jidesoft.grid;

/**
 * Thrown by {@link TreeTable#editingStopped} when the row refuses the edited value; the editor
 * then stays open.
 */
public class EditingNotStoppedException extends RuntimeException {

    public EditingNotStoppedException(String message, Throwable cause) {
        super(message, cause);
    }
}
