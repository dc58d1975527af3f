// A stand-in for the edit-distance library the code imports as strings.similarity.EditDistance,
// here because that library is not served; it hands the work on to commons-text's
// LevenshteinDistance (a Maven Central package).
package strings.similarity;

import org.apache.commons.text.similarity.LevenshteinDistance;

public class EditDistance {

    private static final EditDistance INSTANCE = new EditDistance();

    public static EditDistance getInstance() {
        return INSTANCE;
    }

    /** The Levenshtein distance between the two strings. */
    public Integer compute(CharSequence left, CharSequence right) {
        return LevenshteinDistance.getDefaultInstance().apply(left, right);
    }
}
