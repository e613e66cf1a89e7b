// Stand-in for the outside library install4j (com.install4j), written from the project's callers.
package com.install4j.api.windows;

/**
 * A Windows special folder, found through the environment variables that Windows sets for the
 * current user and for all users.
 */
public enum SpecialFolder {

    APPDATA("APPDATA", "ProgramData");

    private final String userVariable;
    private final String commonVariable;

    SpecialFolder(String userVariable, String commonVariable) {
        this.userVariable = userVariable;
        this.commonVariable = commonVariable;
    }

    String getVariable(boolean allUsers) {
        return allUsers ? commonVariable : userVariable;
    }
}
