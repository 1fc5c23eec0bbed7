/*
 * Turns Arabic and Farsi text into contextual presentation-form glyphs and back, and can reverse
 * the shaped text into left-to-right order. Convert looks each letter up in the arrStruc table and
 * picks its initial, middle, final or isolated glyph. The choice depends on whether the
 * neighbouring letters join to it. Convert then merges lam followed by alef into one ligature
 * glyph. ConvertForDrawOnBitmap runs Convert and then ArabicReverse, and ConvertToRealFarsi maps
 * glyphs back to base letters through the same table. Every caller shares the static flag
 * isFarsiConversionNeeded and the cached typeface.
 */
package com.eldanor.android.ilm.util;

import android.content.Context;
import android.graphics.Typeface;

public final class Farsi {
    /**
     * Lam in initial form followed by final alef, the pair Convert produces for a lam that starts
     * a joined word; Convert swaps it for the single glyph in szLa.
     */
    private static final String szLamAndAlef = Character.toString('\uFEDF') + Character.toString('\uFE8E');
    /**
     * Lam in middle form followed by final alef, produced when the letter before the lam joins it;
     * Convert swaps it for szLaStick.
     */
    private static final String szLamStickAndAlef = Character.toString('\uFEE0') + Character.toString('\uFE8E');
    private static final String szLa = Character.toString('\uFEFB');
    private static final String szLaStick = Character.toString('\uFEFC');

    private static final String szLamAndAlefWoosim = Character.toString('\u00E1') + Character.toString('\u00BB');
    private static final String szLamStickAndAlefWoosim = Character.toString('\u0090') + Character.toString('\u00BB');
    private static final String szLaWoosim = Character.toString('\u00D9');
    private static final String szLaStickWoosim = Character.toString('\u00D9');
    /**
     * Must equal the number of rows the static block fills, which is 43; Convert's lookup stops at
     * this bound and treats an index equal to it as not found.
     */
    private static final int N_DISTINCT_CHARACTERS = 43;
    /**
     * One row per base letter; lookups scan rows in order and keep the first match, so row order
     * decides which letter wins when two rows share a glyph.
     */
    static struc[] arrStruc = new struc[N_DISTINCT_CHARACTERS];
    static {
        int i = 0;
        //(character, endGlyph, iniGlyph, midGlyph, isoGlyph)
        arrStruc[i++] = new struc('\u0630', '\uFEAC', '\uFEAB', '\uFEAC', '\uFEAB');
        arrStruc[i++] = new struc('\u062F', '\uFEAA', '\uFEA9', '\uFEAA', '\uFEA9');
        arrStruc[i++] = new struc('\u062C', '\uFE9E', '\uFE9F', '\uFEA0', '\uFE9D');
        arrStruc[i++] = new struc('\u062D', '\uFEA2', '\uFEA3', '\uFEA4', '\uFEA1');
        arrStruc[i++] = new struc('\u062E', '\uFEA6', '\uFEA7', '\uFEA8', '\uFEA5');
        arrStruc[i++] = new struc('\u0647', '\uFEEA', '\uFEEB', '\uFEEC', '\uFEE9');
        arrStruc[i++] = new struc('\u0639', '\uFECA', '\uFECB', '\uFECC', '\uFEC9');
        arrStruc[i++] = new struc('\u063A', '\uFECE', '\uFECF', '\uFED0', '\uFECD');
        arrStruc[i++] = new struc('\u0641', '\uFED2', '\uFED3', '\uFED4', '\uFED1');
        arrStruc[i++] = new struc('\u0642', '\uFED6', '\uFED7', '\uFED8', '\uFED5');
        arrStruc[i++] = new struc('\u062B', '\uFE9A', '\uFE9B', '\uFE9C', '\uFE99');
        arrStruc[i++] = new struc('\u0635', '\uFEBA', '\uFEBB', '\uFEBC', '\uFEB9');
        arrStruc[i++] = new struc('\u0636', '\uFEBE', '\uFEBF', '\uFEC0', '\uFEBD');
        arrStruc[i++] = new struc('\u0637', '\uFEC2', '\uFEC3', '\uFEC4', '\uFEC1');
        arrStruc[i++] = new struc('\u0643', '\uFEDA', '\uFEDB', '\uFEDC', '\uFED9');
        arrStruc[i++] = new struc('\u0645', '\uFEE2', '\uFEE3', '\uFEE4', '\uFEE1');
        arrStruc[i++] = new struc('\u0646', '\uFEE6', '\uFEE7', '\uFEE8', '\uFEE5');
        arrStruc[i++] = new struc('\u062A', '\uFE96', '\uFE97', '\uFE98', '\uFE95');
        arrStruc[i++] = new struc('\u0627', '\uFE8E', '\uFE8D', '\uFE8E', '\uFE8D');
        arrStruc[i++] = new struc('\u0644', '\uFEDE', '\uFEDF', '\uFEE0', '\uFEDD');
        arrStruc[i++] = new struc('\u0628', '\uFE90', '\uFE91', '\uFE92', '\uFE8F');
        arrStruc[i++] = new struc('\u064A', '\uFEF2', '\uFEF3', '\uFEF4', '\uFEF1');
        arrStruc[i++] = new struc('\u0633', '\uFEB2', '\uFEB3', '\uFEB4', '\uFEB1');
        arrStruc[i++] = new struc('\u0634', '\uFEB6', '\uFEB7', '\uFEB8', '\uFEB5');
        arrStruc[i++] = new struc('\u0638', '\uFEC6', '\uFEC7', '\uFEC8', '\uFEC5');
        arrStruc[i++] = new struc('\u0632', '\uFEB0', '\uFEAF', '\uFEB0', '\uFEAF');
        arrStruc[i++] = new struc('\u0648', '\uFEEE', '\uFEED', '\uFEEE', '\uFEED');
        arrStruc[i++] = new struc('\u0629', '\uFE94', '\uFE93', '\uFE93', '\uFE93');
        arrStruc[i++] = new struc('\u0649', '\uFEF0', '\uFEEF', '\uFEF0', '\uFEEF');
        arrStruc[i++] = new struc('\u0631', '\uFEAE', '\uFEAD', '\uFEAE', '\uFEAD');
        arrStruc[i++] = new struc('\u0624', '\uFE86', '\uFE85', '\uFE86', '\uFE85');
        // All four forms are the same glyph, and the letter is in neither joining set, so it never
        // makes a neighbour take a joined form.
        arrStruc[i++] = new struc('\u0621', '\uFE80', '\uFE80', '\uFE80', '\uFE80');
        arrStruc[i++] = new struc('\u0626', '\uFE8A', '\uFE8B', '\uFE8C', '\uFE89');
        arrStruc[i++] = new struc('\u0623', '\uFE84', '\uFE83', '\uFE84', '\uFE83');
        arrStruc[i++] = new struc('\u0622', '\uFE82', '\uFE81', '\uFE82', '\uFE81');
        arrStruc[i++] = new struc('\u0625', '\uFE88', '\uFE87', '\uFE88', '\uFE87');
        arrStruc[i++] = new struc('\u067E', '\uFB57', '\uFB58', '\uFB59', '\uFB56');
        arrStruc[i++] = new struc('\u0686', '\uFB7B', '\uFB7C', '\uFB7D', '\uFB7A');
        arrStruc[i++] = new struc('\u0698', '\uFB8B', '\uFB8A', '\uFB8B', '\uFB8A');
        arrStruc[i++] = new struc('\u06A9', '\uFB8F', '\uFB90', '\uFB91', '\uFB8E');
        arrStruc[i++] = new struc('\u06AF', '\uFB93', '\uFB94', '\uFB95', '\uFB92');
        arrStruc[i++] = new struc('\u06CC', '\uFBFD', '\uFEF3', '\uFEF4', '\uFBFC');
        arrStruc[i++] = new struc('\u06C0', '\uFBA5', '\uFBA4', '\uFBA5', '\uFBA4');
    }
    /**
     * When false, Convert returns its input untouched, though ConvertForDrawOnBitmap still
     * reverses it.
     */
    public static boolean isFarsiConversionNeeded = true;
    /**
     * Filled by the first GetFarsiFont call and reused by every later one.
     */
    private static Typeface typeface;

    /**
     * Reverses the input while keeping runs of digits (and '/') in their original order.
     */
    private static final String ArabicReverse(String szInput) {
        String szOutput = "";
        try {
            // The whole string is reversed first, and each run that starts with a digit and
            // continues with digits or '/' is reversed a second time, so it reads in its first
            // order: "ab12" becomes "21ba", the run "21" turns back to "12", and the result is
            // "12ba".
            szInput = MakeReverse(szInput);
            char[] arrC = new char[szInput.length()];
            arrC = szInput.toCharArray();
            for (int i = 0; i < szInput.length(); ) {
                // A '/' only joins a run that a digit has already started; anywhere else it is
                // copied as a single character.
                if ((arrC[i] >= '0' && arrC[i] <= '9')) {
                    String temp = "";
                    while (i < szInput.length()
                            && ((arrC[i] >= '0' && arrC[i] <= '9') || (arrC[i] == '/'))) {
                        temp += arrC[i++];
                    }
                    szOutput += MakeReverse(temp);
                } else szOutput += arrC[i++];
            }
        } catch (Exception e) {
            // On failure the method returns szInput as it stands at that point, which is already
            // reversed if MakeReverse succeeded.
            szOutput = szInput;
        }
        return szOutput;
    }

    /**
     * Letters that take a joined form on both sides; in Convert, a letter that follows one of
     * these gets a final or middle glyph.
     */
    private static final boolean isFromTheSet1(char c) {
        char[] set1 = new char[]{'\u062C', '\u062D', '\u062E', '\u0647',
                '\u0639', '\u063A', '\u0641', '\u0642', '\u062B', '\u0635',
                '\u0636', '\u0637', '\u0643', '\u0645', '\u0646', '\u062A',
                '\u0644', '\u0628', '\u064A', '\u0633', '\u0634', '\u0638',
                '\u067E', '\u0686', '\u06A9', '\u06AF', '\u06CC', '\u0626'};
        for (int i = 0; i < set1.length; i++) {
            if (c == set1[i]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Letters that join only to the letter before them, and each has at most two distinct glyphs
     * in arrStruc. Convert counts them when deciding whether the previous letter joins forward,
     * but not when deciding whether the next letter joins back.
     */
    private static final boolean isFromTheSet2(char c) {
        char[] set2 = new char[]{'\u0627', '\u0623', '\u0625', '\u0622',
                '\u062F', '\u0630', '\u0631', '\u0632', '\u0648', '\u0624',
                '\u0629', '\u0649', '\u0698', '\u06C0'};
        for (int i = 0; i < set2.length; i++)
            if (c == set2[i]) return true;
        return false;
    }

    /**
     * Reverses char by char into a new string, so an empty input gives an empty string.
     */
    private static final String MakeReverse(String szInput) {
        String szOutput = "";
        char[] arrC = new char[szInput.length()];
        arrC = szInput.toCharArray();
        for (int i = szInput.length() - 1; i >= 0; i--)
            szOutput += arrC[i];
        return szOutput;
    }

    /**
     * Each char equal to any of a row's four glyphs becomes that row's base letter, and all other
     * chars, base letters and digits included, pass through unchanged.
     */
    public static final String ConvertToRealFarsi(String szInput) {
        StringBuilder sb = new StringBuilder("");
        char[] arrC = new char[szInput.length()];
        arrC = szInput.toCharArray();

        for (int i = 0; i < szInput.length(); ++i) {
            boolean found = false;
            for (int j = 0; j < arrStruc.length; j++) {
                if (arrC[i] == arrStruc[j].midGlyph
                        || arrC[i] == arrStruc[j].iniGlyph
                        || arrC[i] == arrStruc[j].endGlyph
                        || arrC[i] == arrStruc[j].isoGlyph) {
                    sb.append(arrStruc[j].character);
                    found = true;
                    break;
                }
            }
            if(!found) sb.append(arrC[i]);
        }
        szInput = sb.toString();
        // The lam-alef ligature glyphs have no row in arrStruc, so they survive the loop and are
        // replaced only here.
        szInput = szInput.replace(szLa, "??");
        szInput = szInput.replace(szLaStick, "??");
        return szInput;
    }

    /**
     * Shapes before reversing, so the neighbour checks and lam-alef merging in Convert see the
     * letters in logical order.
     */
    public static final String ConvertForDrawOnBitmap(String szInput) {
        return ArabicReverse(Convert(szInput));
    }

    /**
     * Replaces Arabic/Farsi characters with their contextual presentation forms.
     */
    public static final String Convert(String szInput) {
        // With conversion off, a null input is returned as is; with conversion on, a null input
        // reaches the catch below and yields an empty string.
        if (!isFarsiConversionNeeded) return szInput;
        try {
            char[] arrC = new char[szInput.length()];
            arrC = szInput.toCharArray();
            char[] arrShakl = new char[szInput.length()];
            arrShakl = szInput.toCharArray();
            for (int i = 0; i < szInput.length(); i++) {
                // Only the basic Arabic range plus the listed Farsi letters are shaped. A char in
                // that range with no table row falls to the inner else branch and stays as it is.
                if ((arrC[i] >= '\u0621' && arrC[i] <= '\u064A')
                        || (arrC[i] == '\u067E') || (arrC[i] == '\u0686')
                        || (arrC[i] == '\u0698') || (arrC[i] == '\u06A9')
                        || (arrC[i] == '\u06AF') || (arrC[i] == '\u06CC')
                        || (arrC[i] == '\u06C0')) {
                    // Linear search for the letter's row; j ends at N_DISTINCT_CHARACTERS when no
                    // row matches.
                    int j = 0;
                    for (j = 0; j < N_DISTINCT_CHARACTERS
                            && arrStruc[j].character != arrC[i]; j++) {
                    }

                    // The letter joins forward when the next char is in either set, because
                    // letters of both sets connect to the letter before them.
                    boolean isIniFA = ((i != szInput.length() - 1)
                            && (isFromTheSet1(arrC[i + 1]) || isFromTheSet2(arrC[i + 1])));

                    // The letter joins backward only when the previous char is in set1, because
                    // set2 letters never connect to what follows them.
                    boolean isEndFA = (i == 0 ? false : isFromTheSet1(arrC[i - 1]));
                    if (j < N_DISTINCT_CHARACTERS) {
                        if (isEndFA && isIniFA) arrShakl[i] = arrStruc[j].midGlyph;
                        if (isEndFA && !isIniFA) arrShakl[i] = arrStruc[j].endGlyph;
                        if (!isEndFA && isIniFA) arrShakl[i] = arrStruc[j].iniGlyph;
                        if (!isEndFA && !isIniFA) arrShakl[i] = arrStruc[j].isoGlyph;
                    } else {
      /* we use this line for that characters
      that doesn't have a Farsi shape */
                        arrShakl[i] = arrC[i];
                    }
                } else arrShakl[i] = arrC[i];
            }

            String szShakl = "";
            for (int i = 0; i < arrShakl.length; i++)
                szShakl += arrShakl[i];

            ArabicReverse(szShakl);
            szShakl = szShakl.replace('\u200C', ' ');
            szShakl = szShakl.replace(szLamAndAlef, szLa);
            szShakl = szShakl.replace(szLamStickAndAlef, szLaStick);
            return szShakl;
        } catch (Exception ex) {
            // Any exception discards the whole result rather than returning partly shaped text.
            return "";
        }
    }

    /**
     * Loads tahoma.ttf from the assets of the first context passed in and returns that same
     * Typeface on every later call, whatever context is given.
     */
    public static final Typeface GetFarsiFont(Context context) {
        if (typeface == null) typeface = Typeface.createFromAsset(context.getAssets(), "tahoma.ttf");
        return typeface;
    }

    /**
     * One table row: a base letter and its four presentation glyphs.
     */
    private static final class struc {
        public char character;
        public char iniGlyph;
        public char endGlyph;
        public char midGlyph;
        public char isoGlyph;

        /**
         * Arguments come in the order character, final, initial, middle, isolated, which differs
         * from the field order; the table rows follow this argument order.
         */
        public struc(char ch, char ee, char ii, char mm, char aa) {
            this.character = ch;
            this.endGlyph = ee;
            this.iniGlyph = ii;
            this.midGlyph = mm;
            this.isoGlyph = aa;
        }
    }
}
