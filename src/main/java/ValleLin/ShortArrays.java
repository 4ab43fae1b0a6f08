package ValleLin;

import java.util.Arrays;

public abstract class ShortArrays {
    /**
     * Sets all elements of an array of shorts to 1024.
     * @param array array to initialize
     */
    public static final void fillWithDefault(short[] array) {
        // A null array makes Arrays.fill throw NullPointerException.
        Arrays.fill(array, (short) 1024);
    }
}
