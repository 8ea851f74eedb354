package artwork;

/**
 * The artwork list. Holds for now only its record type, which app.theme.adapter.SortComparator
 * (sort type 1) orders; the list's own loading comes with its part.
 */
public class ArtworkListUpdater {

    /** One entry of the artwork list. */
    public static class ThemeRecord {
        /** When the entry was added; the newest sorts first. */
        public long timestamp;
    }
}
