/*
 * Loads images from files, rescales them, cuts sprite sheets into equal tiles and builds Colors
 * with one channel replaced; the path overload of getArrayImage chains loading and cutting.
 */
package ru.welnorix.utils;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.FileInputStream;
import java.io.IOException;

import javax.imageio.ImageIO;

public class UtilsSwing {

	public static BufferedImage imgFile(String path) {
		BufferedImage image = null;
		try (FileInputStream input = new FileInputStream(path)) {
			image = ImageIO.read(input);
		}catch (IOException ioe) {
			// On failure the error is printed and null is returned.
			System.out.println("Не нашло \"" + path + "\" Error: " + ioe);
		}
		return image;
	}

	public static BufferedImage resize(BufferedImage source, int w, int h) {
		// A BufferedImage cannot be constructed with TYPE_CUSTOM, so such sources are drawn into
		// ARGB instead.
		BufferedImage target = new BufferedImage(w, h, source.getType() == BufferedImage.TYPE_CUSTOM ? BufferedImage.TYPE_INT_ARGB : source.getType());
		Graphics2D graphics = target.createGraphics();
		graphics.drawImage(source, 0, 0, w, h, null);
		graphics.dispose();
		return target;
	}
	
	// Splits a sheet into wT x hT tiles, row by row
	public static BufferedImage[] getArrayImage (BufferedImage sheet, int wT, int hT) {
		int wI = sheet.getWidth();
		int hI = sheet.getHeight();
		// Leftover pixels past whole tiles are dropped; a 100x50 sheet with 32x32 tiles yields 3x1
		// = 3 tiles.
		int kolXT = wI/wT;
		int kolYT = hI/hT;
		BufferedImage[] img = new BufferedImage[kolXT*kolYT];

		int xT = 0;
		int yT = 0;

		for (int i=0; i<img.length; i++) {
			img[i] = sheet.getSubimage(xT, yT, wT, hT);
			xT += wT;

			// Starts a new row once another tile would not fit: with width 100 and tile 32, xT 96
			// > 68 wraps.
			if (xT > wI-wT) {
				yT += hT;
				xT = 0;
			}
		}
		return img;
	}

	public static BufferedImage[] getArrayImage (String path, int wT, int hT) {
		return getArrayImage(imgFile(path), wT, hT);
	}
	
	public static Color set (int r, int g, int b, int a) {
		return new Color(r, g, b, a);
	}

	public static Color setR (Color c, int r) {
		return set(r, c.getGreen(), c.getBlue(),  c.getAlpha());
	}

	public static Color setG (Color c, int g) {
		return set(c.getRed(), g, c.getBlue(),  c.getAlpha());
	}

	public static Color setB (Color c, int b) {
		return set(c.getRed(), c.getGreen(), b,  c.getAlpha());
	}

	public static Color setA (Color c, int a) {
		return set(c.getRed(), c.getGreen(), c.getBlue(),  a);
	}
}
