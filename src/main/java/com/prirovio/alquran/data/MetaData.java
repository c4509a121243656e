/*
 * Holds a fixed table of the verses where each juz starts. It answers two lookups: the first verse
 * of a sura or juz, and the juz that contains a given verse.
 */
package com.prirovio.alquran.data;

/** Where the juz begin. */
public class MetaData {

    /** A verse: its sura and aya. */
    public static class Mark {
        public final int sura;
        public final int aya;

        Mark(int sura, int aya) {
            this.sura = sura;
            this.aya = aya;
        }
    }

    /** The first verse, sura and aya, of juz 1 to 30. */
    private static final int[][] JUZ = {
            {1, 1}, {2, 142}, {2, 253}, {3, 93}, {4, 24}, {4, 148}, {5, 82}, {6, 111}, {7, 88}, {8, 41},
            {9, 93}, {11, 6}, {12, 53}, {15, 1}, {17, 1}, {18, 75}, {21, 1}, {23, 1}, {25, 21}, {27, 56},
            {29, 46}, {33, 31}, {36, 28}, {39, 32}, {41, 47}, {46, 1}, {51, 31}, {58, 1}, {67, 1}, {78, 1}};

    /** Type 2: the first verse of juz n; otherwise the first verse of sura n. */
    public Mark firstVerse(int type, int n) {
        // For type 2, n must be 1 to 30, or the JUZ lookup throws. For example, firstVerse(2, 30)
        // gives 78:1.
        return type == 2 ? new Mark(JUZ[n - 1][0], JUZ[n - 1][1]) : new Mark(n, 1);
    }

    /** The juz that holds the verse. */
    public int juz(int sura, int aya) {
        int juz = 1;
        // JUZ[juz] is where juz juz+1 starts, so the loop moves on while that start is at or
        // before the verse. Tracing 2:253: it passes 2:142 and 2:253, stops at 3:93 and returns 3.
        // Any verse from 78:1 onward reaches the cap of 30.
        while (juz < 30 && (JUZ[juz][0] < sura || JUZ[juz][0] == sura && JUZ[juz][1] <= aya)) {
            juz++;
        }
        return juz;
    }
}
