/*
 * Lowercases text and capitalizes the first letter of each word.
 */
package app.util;

public class CapitalizeUtil {
	 
    /**
     * Example: "o'NEIL jr.x" becomes "O'Neil Jr.X", since whitespace, periods and apostrophes
     * start a new word. "2nd" becomes "2Nd". A null text throws.
     */
    public static String capitalizeWords(String text){
        char[] chr = text.toLowerCase().toCharArray();
 
 
        boolean found = false;
 
        for (int i = 0; i < chr.length; i++) {
            if (!found && Character.isLetter(chr[i])) {
                chr[i] = Character.toUpperCase(chr[i]);
                found = true;
            } else if (Character.isWhitespace(chr[i]) || chr[i]=='.' || chr[i]=='\'' ) {
                found = false;
            }
        }
 
        return String.valueOf(chr);
    }
}
