package com.ralvitra.util;

/**
 * Base of the command-line jobs on the database (ImportArticoliPresta): getCi() asks the questions.
 */
public class DbConsole {
    private ConsoleInput ci;

    public ConsoleInput getCi() {
        if (ci == null) {
            ci = new ConsoleInput();
        }
        return ci;
    }
}
