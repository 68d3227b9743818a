/*
 * Lays out a custom form item with an optional small icon, wrapped label text to its right, and an
 * optional large image centered below. The constructor works out every position and the total
 * height once, the size methods report those fixed values, and paint draws from them. Focus set by
 * traverse and cleared by traverseOut switches the text between the two shared static colors. The
 * caller sets firstRow and lastRow, which make the item keep up or down presses at the list's
 * ends.
 */
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.CustomItem;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class LabeledImageItem extends CustomItem {

    private String text;
    private Image icon;
    private Image image;
    private int textX;
    private int imageX;
    private int imageY;
    private int width;
    private int height;
    private boolean focused;
    public boolean firstRow;
    public boolean lastRow;
    /**
     * Shared by every instance, so setting these colors changes all items on their next paint.
     */
    public static int normalColor;
    public static int selectedColor;

    public LabeledImageItem(String title, String labelText, Image smallIcon, Image bigImage, int maxWidth) {
        super(title);
        Font f = Font.getFont(Font.FONT_STATIC_TEXT);
        int textH = f.getHeight();
        int iconW = 0;
        int iconH = 0;
        if (smallIcon != null) {
            this.icon = Image.createImage(smallIcon);
            // The icon width includes one space, so the text starts a space to the right of the
            // icon and wraps in maxWidth minus that amount.
            iconW = this.icon.getWidth() + f.charWidth(' ');
            iconH = this.icon.getHeight();
        }
        this.width = maxWidth;
        // The first row is as tall as the taller of icon and one text line, and each newline from
        // wrapText adds one more text line; for example, a 20px icon, a 16px font and two newlines
        // give 20 + 32 = 52.
        this.height = iconH > textH ? iconH : textH;
        this.textX = iconW;
        if (labelText != null) {
            this.text = FriendshipAlbum.wrapText(labelText, f, maxWidth - iconW);
            int i = 0;
            while (i < this.text.length()) {
                if (this.text.charAt(i) == '\n') {
                    this.height += textH;
                }
                ++i;
            }
        }
        int imgH = 0;
        if (bigImage != null) {
            this.image = Image.createImage(bigImage);
            imgH = this.image.getHeight();
            // Centers the image horizontally, e.g. width 120 and image width 100 give imageX 10; a
            // wider image gets a negative x.
            this.imageX = (this.width - this.image.getWidth()) / 2;
        }
        // The image goes under the text block, so its y is the height before the image's own
        // height is added.
        this.imageY = this.height;
        this.height += imgH;
    }

    public int getMinContentWidth() {
        return this.width;
    }

    public int getMinContentHeight() {
        return this.height;
    }

    public int getPrefContentWidth(int availWidth) {
        return getMinContentWidth();
    }

    public int getPrefContentHeight(int availHeight) {
        return getMinContentHeight();
    }

    public void paint(Graphics g, int gw, int gh) {
        int oldColor = g.getColor();
        if (this.icon != null) {
            g.drawImage(this.icon, 0, 0, Graphics.TOP | Graphics.LEFT);
        }
        if (this.text != null) {
            if (this.focused) {
                g.setColor(selectedColor);
            } else {
                g.setColor(normalColor);
            }
            // drawString keeps to one row, so each line that wrapText made is drawn on its own.
            int y = 0;
            int start = 0;
            int end;
            while ((end = this.text.indexOf('\n', start)) != -1) {
                g.drawString(this.text.substring(start, end), this.textX, y, Graphics.TOP | Graphics.LEFT);
                y += Font.getFont(Font.FONT_STATIC_TEXT).getHeight();
                start = end + 1;
            }
            g.drawString(this.text.substring(start), this.textX, y, Graphics.TOP | Graphics.LEFT);
        }
        if (this.image != null) {
            g.drawImage(this.image, this.imageX, this.imageY, Graphics.TOP | Graphics.LEFT);
        }
        // Puts back the caller's color so later drawing on the same Graphics is not tinted.
        g.setColor(oldColor);
    }

    /**
     * Up is kept inside the item on a list's first row, and down on its last row, so the focus
     * stops at the ends. Focus is set on every traverse call.
     */
    protected boolean traverse(int direction, int vw, int vh, int[] visRect) {
        boolean handled = false;
        this.focused = true;
        if (this.firstRow && direction == Canvas.UP) {
            handled = true;
        } else if (this.lastRow && direction == Canvas.DOWN) {
            handled = true;
        }
        repaint();
        return handled;
    }

    /**
     * Clearing focus makes the next paint use normalColor again.
     */
    protected void traverseOut() {
        this.focused = false;
        repaint();
    }
}
