/*
 * Holds process-wide, mutable static settings for the image library: the save directory path, the
 * default picture folder name, and two count limits. ImageUtil reads the save path only once, when
 * its class loads, so setSavePath must be called before then to affect that directory.
 */
package org.obrovo.app.imagelib.tools;

public class Config {
    private static String savePath = "/Photo_temp";
    private static String defaultLoadPictureFolder = "Camera";
    private static int lifePicsLimit = 8;
    private static int userAvatarLimit = 1;

    public static void setLifePicsLimit(int limit) {
        lifePicsLimit = limit;
    }

    public static int getLifePicsLimit() {
        return lifePicsLimit;
    }

    public static void setUserAvatarLimit(int limit) {
        userAvatarLimit = limit;
    }

    public static int getUserAvatarLimit() {
        return userAvatarLimit;
    }

    public static void setSavePath(String path) {
        savePath = path;
    }

    public static String getSavePath() {
        return savePath;
    }

    public static String getDefaultLoadPictureFolder() {
        return defaultLoadPictureFolder;
    }

    public static void setDefaultLoadPictureFolder(String defaultLoadPictureFolder) {
        Config.defaultLoadPictureFolder = defaultLoadPictureFolder;
    }

    // Save path without its leading and trailing slash
    public static String getSavePathName() {
        String tmpPathName = "";
        // Strips one leading and one trailing slash, so "/Photo_temp" and "/Photo_temp/" both give
        // "Photo_temp".
        if (savePath.startsWith("/")) {
            tmpPathName = savePath.substring(1);
        }
        if (tmpPathName.endsWith("/")) {
            return tmpPathName.substring(0, tmpPathName.length() - 1);
        }
        return tmpPathName;
    }
}
