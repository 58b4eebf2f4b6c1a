package co.fentenex.game.ad.ratio;

/**
 * Which side of a RatioImageView is fixed by its measure spec; ids are the aspect_style values.
 */
public enum AspectStyle {
    FIXED_WIDTH(0), FIXED_HEIGHT(1);

    private final int id;

    AspectStyle(int id) {
        this.id = id;
    }

    /**
     * The style with this id; an unknown id is FIXED_WIDTH.
     */
    public static AspectStyle fromId(int id) {
        for (AspectStyle style : values()) {
            if (style.id == id) {
                return style;
            }
        }
        return FIXED_WIDTH;
    }
}
