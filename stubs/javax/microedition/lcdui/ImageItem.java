package javax.microedition.lcdui;

/**
 * Stand-in for MicroEmulator's ImageItem, which loads before the host's own: the host's counts
 * only its label in getPreferredHeight, so a screen that lays out its items by their heights (the
 * album's paged view) found no height at all. This one counts its picture too.
 */
public class ImageItem extends Item {

    public static final int LAYOUT_DEFAULT = 0;
    public static final int LAYOUT_LEFT = 1;
    public static final int LAYOUT_RIGHT = 2;
    public static final int LAYOUT_CENTER = 3;
    public static final int LAYOUT_NEWLINE_BEFORE = 0x100;
    public static final int LAYOUT_NEWLINE_AFTER = 0x200;

    private Image image;
    private String altText;
    private final int appearanceMode;

    /**
     * No check of appearanceMode or layout here; MIDP throws IllegalArgumentException for an
     * invalid value.
     */
    public ImageItem(String label, Image image, int layout, String altText) {
        this(label, image, layout, altText, PLAIN);
    }

    public ImageItem(String label, Image image, int layout, String altText, int appearanceMode) {
        super(label);
        this.image = image;
        this.altText = altText;
        this.appearanceMode = appearanceMode;
        setLayout(layout);
    }

    public String getAltText() {
        return altText;
    }

    public void setAltText(String altText) {
        this.altText = altText;
    }

    public int getAppearanceMode() {
        return appearanceMode;
    }

    public Image getImage() {
        return image;
    }

    public void setImage(Image image) {
        this.image = image;
        repaint();
    }

    public int getMinimumHeight() {
        return getHeight();
    }

    int getHeight() {
        return super.getHeight() + (image == null ? 0 : image.getHeight());
    }

    /** Draws the picture on the left, or centred or on the right as its layout's low bits ask. */
    int paint(Graphics g) {
        paintContent(g);
        if (image != null) {
            int width = owner == null ? image.getWidth() : owner.getWidth();
            int[] x = {0, 0, width, width / 2};
            int[] anchor = {Graphics.LEFT, Graphics.LEFT, Graphics.RIGHT, Graphics.HCENTER};
            g.drawImage(image, x[getLayout() & 3], super.getHeight(), anchor[getLayout() & 3] | Graphics.TOP);
        }
        return getHeight();
    }

    int traverse(int gameAction, int top, int bottom, boolean action) {
        return Integer.MAX_VALUE;
    }
}
