/*
 * Acts as both the camera player and its video control. Its state methods only set a field, and
 * getSnapshot draws six 20-pixel hue bands that shift with the clock, returning them as PNG
 * whatever type is asked.
 */
package phone;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;

import javax.imageio.ImageIO;
import javax.microedition.media.Control;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;
import javax.microedition.media.control.VideoControl;

/**
 * Stand-in for the phone's camera, a device: a player of "capture://video" that is its own
 * VideoControl. It shows no preview; getSnapshot makes a 160x120 frame (colour bands that shift
 * with the time it was taken) and gives its bytes encoded as PNG.
 */
public class Camera implements Player, VideoControl {

    private int state = UNREALIZED;

    public byte[] getSnapshot(String imageType) throws MediaException {
        BufferedImage frame = new BufferedImage(160, 120, BufferedImage.TYPE_INT_RGB);
        Graphics2D g = frame.createGraphics();
        float shift = (System.currentTimeMillis() % 10000) / 10000f;
        for (int y = 0; y < 120; y += 20) {
            g.setColor(Color.getHSBColor(shift + y / 120f, 0.6f, 0.9f));
            g.fillRect(0, y, 160, 20);
        }
        g.dispose();
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        try {
            ImageIO.write(frame, "png", png);
        } catch (IOException e) {
            throw new MediaException(e.getMessage());
        }
        return png.toByteArray();
    }

    public Object initDisplayMode(int mode, Object arg) {
        return null;
    }

    public void setDisplayFullScreen(boolean fullScreen) {
    }

    public void setVisible(boolean visible) {
    }

    /**
     * Answers in any state here, whereas an MMAPI Player throws IllegalStateException while
     * unrealized or closed.
     */
    public Control getControl(String controlType) {
        return controlType.endsWith("VideoControl") ? this : null;
    }

    public Control[] getControls() {
        return new Control[] {this};
    }

    public void realize() {
        state = REALIZED;
    }

    public void prefetch() {
        state = PREFETCHED;
    }

    public void start() {
        state = STARTED;
    }

    public void stop() {
        state = PREFETCHED;
    }

    public void deallocate() {
        state = REALIZED;
    }

    public void close() {
        state = CLOSED;
    }

    public int getState() {
        return state;
    }

    public long setMediaTime(long now) {
        return 0;
    }

    public long getMediaTime() {
        return TIME_UNKNOWN;
    }

    public long getDuration() {
        return TIME_UNKNOWN;
    }

    public String getContentType() {
        return "video";
    }

    public void setLoopCount(int count) {
    }

    public void addPlayerListener(PlayerListener listener) {
    }

    public void removePlayerListener(PlayerListener listener) {
    }
}
