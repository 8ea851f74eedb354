/*
 * A plain mutable record of one theme, Serializable so it can travel in an Intent extra. The fixed
 * serialVersionUID keeps a serialized copy readable after compatible field changes. previewUrl and
 * categoryName are separate fields, and nothing here keeps them in step with their lists.
 */
package model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * One theme of the store or of the installed list. It travels between screens as the
 * "theme_data" extra.
 */
public class ThemeItem implements Serializable {
    private static final long serialVersionUID = 1L;

    /** Display name; also the like key of an online theme and its download file name. */
    public String themeName;
    public String packageName;
    /** Local preview file, or the download directory for an online theme. */
    public String filePath;
    public int themeId;
    /** Base like count, as the server reported it. */
    public int likeCount;
    /** Size of the theme zip in MB. */
    public double zipSize;
    public boolean isPrime;
    public ArrayList<String> previewUrls = new ArrayList<>();
    /** The first of previewUrls. */
    public String previewUrl;
    public ArrayList<String> categoryNames = new ArrayList<>();
    /** The first of categoryNames. */
    public String categoryName;
    public String zipUrl;
    public boolean isOnline;
    /** Position in the parsed config. */
    public int index;
    public boolean isLiked;
    public boolean isApplied;
    /** Install or download time, for the newest-first order. */
    public long timestamp;

    /** Drops the lists the item holds. */
    public void release() {
        // Clears the lists in place, so any other holder of the same list objects sees them empty
        // too; previewUrl and categoryName keep their values.
        previewUrls.clear();
        categoryNames.clear();
    }
}
