package com.ralvitra.util;

import java.util.ArrayList;
import java.util.List;

/**
 * Splits a string at a separator: hasMoreTokens/nextToken skip the empty tokens,
 * getToken(n) is the n-th field counting the empty ones ("" past the end).
 */
public class StringTokenizer {
    private final List<String> fields = new ArrayList<>();
    private int next = 0;

    public StringTokenizer(String str, String sep) {
        int start = 0, pos;
        while ((pos = str.indexOf(sep, start)) >= 0) {
            fields.add(str.substring(start, pos));
            start = pos + sep.length();
        }
        fields.add(str.substring(start));
    }

    public boolean hasMoreTokens() {
        while (next < fields.size() && fields.get(next).equals("")) {
            next++;
        }
        return next < fields.size();
    }

    public String nextToken() {
        hasMoreTokens();
        return fields.get(next++);
    }

    public String getToken(int n) {
        return n < fields.size() ? fields.get(n) : "";
    }
}
