/*
 * Builds a libGDX BitmapFont from a TrueType file through FreeType, limited to printable ASCII
 * plus a Cyrillic range, and draws text with it. The constructor only stores the file and size and
 * a default black colour, so no font exists until an init variant runs, and draw must come after
 * one. Each init variant sets the size or colour on the shared fields and ends in init(), which
 * rebuilds the font and disposes the previous one.
 */
package ru.welnorix;

import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.freetype.FreeTypeFontGenerator;

/**
 * Шрифты с кириллицей
 */

public class BitmapFontRus
{
    /**
     * Null until init() runs, then replaced on each later init call.
     */
    public BitmapFont font;
    public int size;
    public Color color;
    public FreeTypeFontGenerator.FreeTypeFontParameter parametrFont;
    public FileHandle file;

    public BitmapFontRus(FileHandle file, int size)
    {
        this.file = file;
        this.size = size;
        this.color = Color.BLACK;

        // One parameter object is reused, so any setting that init() does not overwrite carries
        // over between rebuilds.
        parametrFont = new FreeTypeFontGenerator.FreeTypeFontParameter();
    }

    /**
     * Инициализировать красный шрифт
     */
    public BitmapFontRus initRed(int size)
    {
        this.size = size;

        return initRed();
    }

    /**
     * Инициализировать красный шрифт
     */
    public BitmapFontRus initRed()
    {
        // Nothing resets the colour, so later plain init() calls also produce red.
        this.color = Color.RED;

        return init();
    }

    /**
     * Инициализировать шрифт
     */
    public BitmapFontRus init(int size)
    {
        this.size = size;

        return init();
    }

    /**
     * Инициализировать шрифт
     */
    public BitmapFontRus init()
    {
        StringBuilder fontChars = new StringBuilder();

        // Code points 32 to 126, space through tilde.
        for(int i = 32; i < 127; i++)
        {
            fontChars.append((char) i);
        }

        // Code points 1024 to 1103, which is U+0400 to U+044F of the Unicode Cyrillic block.
        for(int i = 1024; i < 1104; i++){
            fontChars.append((char) i);
        }

        FreeTypeFontGenerator generator = new FreeTypeFontGenerator(file);
        parametrFont.characters = fontChars.toString();
        parametrFont.size = this.size;
        parametrFont.color = this.color;
        if (font != null)
            font.dispose();
        font = generator.generateFont(parametrFont);
        // The generator is only needed to build the font, so it is released right away.
        generator.dispose();

        return this;
    }

    /**
     * Рисуем текст
     * @param batch - batch
     * @param text - текст
     */
    public void draw(Batch batch, String text, int x, int y)
    {
        font.draw(batch, text, x, y);
    }
}
