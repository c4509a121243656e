/*
 * Normalizes typed text with java.text.Normalizer; for example, the fullwidth "ｈ" in " ｈarm "
 * becomes a plain "h".
 */
package com.prirovio.alquran.utils;

import java.text.Normalizer;

public class ReaderFix {

    /** Typed text in Unicode NFKC, so that compatibility and presentation forms match the texts. */
    public static String normalize(String text) {
        return Normalizer.normalize(text, Normalizer.Form.NFKC);
    }
}
