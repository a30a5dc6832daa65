/*
 * Re-exports string resource ids from this module's R class as public constants, each copied from
 * the R field of the same name, so callers can reach them through StringResources.
 */
package android.pmeeting.commonbase;

public class ResourceIds {
    public static final class StringResources {
        public static final int seconds_ago = R.string.seconds_ago;
        public static final int minutes_ago = R.string.minutes_ago;
        public static final int hours_ago = R.string.hours_ago;
        public static final int sd_no_exist = R.string.sd_no_exist;
        /**
         * The weekday ids run from sunday to saturday, seven in all.
         */
        public static final int sunday = R.string.sunday;
        public static final int monday = R.string.monday;
        public static final int tuesday = R.string.tuesday;
        public static final int wednesday = R.string.wednesday;
        public static final int thursday = R.string.thursday;
        public static final int friday = R.string.friday;
        public static final int saturday = R.string.saturday;
    }
}
