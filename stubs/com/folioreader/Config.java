// Stand-in for FolioReader's Config (not served): the reading options activityLeer sets.
package com.folioreader;

public class Config {
    /**
     * Only one constant is declared here, whereas FolioReader's AllowedDirection also has
     * ONLY_VERTICAL and ONLY_HORIZONTAL, and its Direction also has HORIZONTAL.
     */
    public enum AllowedDirection { VERTICAL_AND_HORIZONTAL }

    public enum Direction { VERTICAL }

    private AllowedDirection allowedDirection;
    private Direction direction;
    private int font, fontSize, themeColor;
    private boolean nightMode, showTts;

    public Config setAllowedDirection(AllowedDirection allowedDirection) {
        this.allowedDirection = allowedDirection;
        return this;
    }

    public Config setDirection(Direction direction) {
        this.direction = direction;
        return this;
    }

    public Config setFont(int font) {
        this.font = font;
        return this;
    }

    public Config setFontSize(int fontSize) {
        this.fontSize = fontSize;
        return this;
    }

    public Config setNightMode(boolean nightMode) {
        this.nightMode = nightMode;
        return this;
    }

    public Config setThemeColorRes(int colorRes) {
        this.themeColor = colorRes;
        return this;
    }

    public Config setShowTts(boolean showTts) {
        this.showTts = showTts;
        return this;
    }

    @Override
    public String toString() {
        return "Config{" + allowedDirection + ", " + direction + ", font=" + font + ", fontSize=" + fontSize
                + ", themeColor=" + themeColor + ", nightMode=" + nightMode + ", showTts=" + showTts + "}";
    }
}
