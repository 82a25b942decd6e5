package net.talrolor.laksunventures.Constants;

/**
 * The preference file name and the keys the screens store their values under.
 */
public class Myconstants {

    public static final String PREFS_NAME = "LaksunVenturesPrefs";
    public static final String providerId = "providerId";
    public static final String userId = "userId";
    public static final String userName = "userName";
    public static final String cartCount = "cartCount";
    public static final String imageCount = "imageCount";
    public static final String uploadMandatory = "uploadMandatory";
}
