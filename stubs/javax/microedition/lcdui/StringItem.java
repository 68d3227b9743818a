package javax.microedition.lcdui;

/**
 * Stand-in for MicroEmulator's StringItem, which loads before the host's own: the host's counts
 * only its label in getPreferredHeight, so a screen that lays out its items by their heights (the
 * album's paged view) found no height at all. This one counts its text too.
 */
public class StringItem extends Item {

    private final StringComponent text = new StringComponent();

    private final int appearanceMode;

    public StringItem(String label, String text) {
        this(label, text, PLAIN);
    }

    public StringItem(String label, String text, int appearanceMode) {
        super(label);
        this.text.setText(text);
        this.appearanceMode = appearanceMode;
    }

    public int getAppearanceMode() {
        return appearanceMode;
    }

    public Font getFont() {
        return Font.getDefaultFont();
    }

    /**
     * The font is ignored: getFont always gives the default font, unlike MIDP, where setFont
     * changes it.
     */
    public void setFont(Font font) {
    }

    public String getText() {
        return text.getText();
    }

    public void setText(String text) {
        this.text.setText(text);
        repaint();
    }

    public int getMinimumHeight() {
        return getHeight();
    }

    int getHeight() {
        return super.getHeight() + text.getHeight();
    }

    int paint(Graphics g) {
        paintContent(g);
        g.translate(0, super.getHeight());
        text.paint(g);
        g.translate(0, -super.getHeight());
        return getHeight();
    }

    int traverse(int gameAction, int top, int bottom, boolean action) {
        return Integer.MAX_VALUE;
    }
}
