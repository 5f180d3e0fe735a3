/*
 * Checks UtilsSwing on images built in memory: cutting a sheet into tiles in row order, resizing
 * both standard and custom-model images, and loading a missing file.
 */
package ru.welnorix.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.awt.Transparency;
import java.awt.color.ColorSpace;
import java.awt.image.BufferedImage;
import java.awt.image.ColorModel;
import java.awt.image.ComponentColorModel;
import java.awt.image.DataBuffer;

import org.junit.Test;

/**
 * Картинки Swing: нарезка, масштаб, загрузка
 */
public class UtilsSwingTest
{
    @Test
    public void cutsSheetRowByRowAndResizes()
    {
        // Each 2x2 block of the 4x4 sheet takes colors[y / 2 * 2 + x / 2], so pixel (3, 1) is
        // index 1, green, and tiles in row order match the array order.
        int[] colors = {0xff0000, 0x00ff00, 0x0000ff, 0xffff00};
        BufferedImage sheet = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 4; y++)
            for (int x = 0; x < 4; x++)
                sheet.setRGB(x, y, colors[y / 2 * 2 + x / 2]);

        BufferedImage[] tiles = UtilsSwing.getArrayImage(sheet, 2, 2);
        assertEquals(4, tiles.length);
        for (int i = 0; i < 4; i++)
            assertEquals(colors[i], tiles[i].getRGB(1, 1) & 0xffffff);

        BufferedImage big = UtilsSwing.resize(sheet, 8, 6);
        assertEquals(8, big.getWidth());
        assertEquals(6, big.getHeight());

        // A gray-plus-alpha ComponentColorModel gives an image with no predefined type, checking
        // that resize accepts it too.
        ColorModel grayAlpha = new ComponentColorModel(ColorSpace.getInstance(ColorSpace.CS_GRAY), true, false,
                Transparency.TRANSLUCENT, DataBuffer.TYPE_BYTE);
        BufferedImage custom = new BufferedImage(grayAlpha, grayAlpha.createCompatibleWritableRaster(4, 4), false, null);
        assertEquals(8, UtilsSwing.resize(custom, 8, 6).getWidth());
    }

    @Test
    public void missingFileGivesNull()
    {
        // A missing path must give null rather than throw.
        assertNull(UtilsSwing.imgFile("no/such/image.png"));
    }
}
