/*
 * Base class whose defaults a subclass overrides: debugging on at level 1, no log file, and the
 * resource bundle "serial". handleDebug prints each message whose level is within the limit, and
 * appends it to the file when a name is given.
 */
package com.ralvitra.util;

import java.io.FileWriter;
import java.io.PrintWriter;
import java.util.ResourceBundle;

/**
 * Base of the servers and clients: prints the debug messages and appends them to getDebugFile().
 */
public class Debug {

    public boolean getDebug() {
        return true;
    }

    public int getDebugLevel() {
        return 1;
    }

    public String getDebugFile() {
        return "";
    }

    public String getPropertyFileName() {
        return "serial";
    }

    /**
     * A missing bundle or key gives "", the same as an unset value.
     */
    public String getResource(String key) {
        try {
            return ResourceBundle.getBundle(getPropertyFileName()).getString(key);
        } catch (Exception e) {
            return "";
        }
    }

    public void handleDebug(String msg) {
        handleDebug(msg, 1);
    }

    public void handleDebug(Exception e) {
        handleDebug(e, 1);
    }

    public void handleDebug(Exception e, int level) {
        handleDebug("Exception: " + e, level);
    }

    public void handleDebug(String msg, int level) {
        // With the default level 1, a message sent at level 2 is dropped.
        if (!getDebug() || level > getDebugLevel()) {
            return;
        }
        System.out.println(msg);
        if (getDebugFile().equals("")) {
            return;
        }
        // The file is opened in append mode and closed for each message; a write failure is
        // printed, not thrown.
        try (PrintWriter pw = new PrintWriter(new FileWriter(getDebugFile(), true))) {
            pw.println(msg);
        } catch (Exception ex) {
            System.out.println("Debug: " + ex.getMessage());
        }
    }
}
