package app.state;

import app.enums.IntArrayFactory;

/**
 * Maps the ordinals of a nine-entry enum to the case numbers used by switch
 * statements on that enum.
 */
public abstract class EnumIndexMap {

    /**
     * Array mapping ordinals to their corresponding case numbers.
     */
    public static final int[] indexMap;

    static {
        // Only the length of the result is used here; the array has nine entries, so ordinals run
        // from 0 to 8.
        final int[] map = new int[IntArrayFactory.values(9).length];
        try {
            map[0] = 1;

        } catch (final NoSuchFieldError ignored) { //NOSONAR - Suppressing Sonar's message
            // This will never get thrown in practice
        }

        try {
            map[1] = 2;

        } catch (final NoSuchFieldError ignored) { //NOSONAR - Suppressing Sonar's message
            // This will never get thrown in practice
        }

        // Ordinal 6 maps to case 3 and ordinals 2 to 5 map to cases 4 to 7, so the case numbers do
        // not follow ordinal order.
        try {
            map[6] = 3;

        } catch (final NoSuchFieldError ignored) { //NOSONAR - Suppressing Sonar's message
            // This will never get thrown in practice
        }

        try {
            map[2] = 4;

        } catch (final NoSuchFieldError ignored) { //NOSONAR - Suppressing Sonar's message
            // This will never get thrown in practice
        }

        try {
            map[3] = 5;

        } catch (final NoSuchFieldError ignored) { //NOSONAR - Suppressing Sonar's message
            // This will never get thrown in practice
        }

        try {
            map[4] = 6;

        } catch (final NoSuchFieldError ignored) { //NOSONAR - Suppressing Sonar's message
            // This will never get thrown in practice
        }

        try {
            map[5] = 7;

        } catch (final NoSuchFieldError ignored) { //NOSONAR - Suppressing Sonar's message
            // This will never get thrown in practice
        }

        try {
            map[7] = 8;

        } catch (final NoSuchFieldError ignored) { //NOSONAR - Suppressing Sonar's message
            // This will never get thrown in practice
        }

        // Any slot that is never assigned keeps 0, which matches no case in a switch on this map.
        try {
            map[8] = 9;

        } catch (final NoSuchFieldError ignored) { //NOSONAR - Suppressing Sonar's message
            // This will never get thrown in practice
        }
        indexMap = map;
    }

}
