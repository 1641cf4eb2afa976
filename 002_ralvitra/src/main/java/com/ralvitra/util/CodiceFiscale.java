package com.ralvitra.util;

/**
 * The Italian tax code (codice fiscale) of a person: 16 characters, the last one a check character.
 */
public class CodiceFiscale {
    /** Surname, name, year, month letter, day, town, check; the digits may be letters (omocodia). */
    private static final String FORMATO = "[A-Z]{6}[0-9L-NP-V]{2}[ABCDEHLMPRST][0-9L-NP-V]{2}[A-Z][0-9L-NP-V]{3}[A-Z]";
    /** The value of 0-9 and of A-Z in an odd position (1st, 3rd, ...). */
    private static final int[] DISPARI = {1, 0, 5, 7, 9, 13, 15, 17, 19, 21, 2, 4, 18, 20, 11, 3, 6, 8, 12, 14, 16,
            10, 22, 25, 24, 23};

    /** True when cf has the format of a tax code and its check character (case is ignored). */
    public static boolean controlloFormale(String cf) {
        cf = cf.trim().toUpperCase();
        if (!cf.matches(FORMATO)) {
            return false;
        }
        int somma = 0;
        for (int i = 0; i < 15; i++) {
            char c = cf.charAt(i);
            int n = Character.isDigit(c) ? c - '0' : c - 'A';
            somma += i % 2 == 0 ? DISPARI[n] : n;
        }
        return cf.charAt(15) == 'A' + somma % 26;
    }
}
