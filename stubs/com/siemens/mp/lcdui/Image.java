/*
 * Converts between MIDP Image pixel arrays and java.awt BufferedImage, reading and writing through
 * ImageIO at the path com.siemens.mp.io.File.local gives. A requested size is drawn with bilinear
 * scaling.
 */
package com.siemens.mp.lcdui;

import com.siemens.mp.io.File;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;

import javax.imageio.ImageIO;

/**
 * Stand-in for the phone's image files: reads PNG, JPEG and BMP files of the phone's folder
 * (com.siemens.mp.io.File.local), scaled on loading where a size is asked, and writes images as
 * JPEG files.
 */
public class Image {

    public static javax.microedition.lcdui.Image createImageFromFile(String path, int width, int height) throws IOException {
        return toImage(scale(read(path), width, height));
    }

    /** Loads the picture at its own size. */
    public static javax.microedition.lcdui.Image createImageFromFile(String path, boolean scaleToDisplay) throws IOException {
        return toImage(read(path));
    }

    public static void writeImageToFile(javax.microedition.lcdui.Image image, String path, int compression) throws IOException {
        int w = image.getWidth();
        int h = image.getHeight();
        int[] rgb = new int[w * h];
        image.getRGB(rgb, 0, w, 0, 0, w, h);
        BufferedImage picture = new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB);
        picture.setRGB(0, 0, w, h, rgb, 0, w);
        if (!ImageIO.write(picture, "jpg", File.local(path))) {
            throw new IOException("no JPEG writer");
        }
    }

    private static BufferedImage read(String path) throws IOException {
        BufferedImage picture = ImageIO.read(File.local(path));
        if (picture == null) {
            throw new IOException("not a picture: " + path);
        }
        return picture;
    }

    private static BufferedImage scale(BufferedImage picture, int width, int height) {
        BufferedImage scaled = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D g = scaled.createGraphics();
        g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
        g.drawImage(picture, 0, 0, width, height, null);
        g.dispose();
        return scaled;
    }

    private static javax.microedition.lcdui.Image toImage(BufferedImage picture) {
        int w = picture.getWidth();
        int h = picture.getHeight();
        int[] rgb = picture.getRGB(0, 0, w, h, null, 0, w);
        return javax.microedition.lcdui.Image.createRGBImage(rgb, w, h, true);
    }
}
