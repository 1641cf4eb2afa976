package com.ralvitra.util;

import java.util.Vector;

/**
 * The list that the finders return: with paging, getTotNumberOfRecords() is the count of all the
 * matching rows, not only of those of the page.
 */
public class Vectumerator<T> extends Vector<T> {
    private static final long serialVersionUID = 1L;

    private long totNumberOfRecords = 0;

    public long getTotNumberOfRecords() {
        return totNumberOfRecords;
    }

    public void setTotNumberOfRecords(long totNumberOfRecords) {
        this.totNumberOfRecords = totNumberOfRecords;
    }
}
