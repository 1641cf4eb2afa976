package com.ralvitra.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Reads the answers of a console job from standard input (a terminal or a pipe).
 */
public class ConsoleInput {
    private final BufferedReader in = new BufferedReader(new InputStreamReader(System.in));

    /** Prints the prompt and returns the next line, "" at the end of the input. */
    public String readLine(String prompt) {
        System.out.print(prompt);
        System.out.flush();
        try {
            String line = in.readLine();
            return line == null ? "" : line;
        } catch (IOException e) {
            return "";
        }
    }
}
