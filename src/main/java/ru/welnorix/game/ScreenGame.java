/*
 * Base for a libGDX screen that owns a WCamera and runs a fixed per-frame order: clear, camera
 * update, the subclass update, batched draw, an optional info label, then the subclass's unbatched
 * render. Subclasses supply init and draw. The camera is created in show just before init, so it
 * is null until the screen is shown. The nested InfoLabel is a panel that slides in from the right
 * edge, waits, slides back out and then removes itself from its screen through the shared
 * infoLabel field.
 */
package ru.welnorix.game;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Screen;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.Sprite;

import ru.welnorix.BitmapFontRus;
import ru.welnorix.WCamera;

/**
 * Скрин игры
 */
public abstract class ScreenGame implements Screen
{
    /**
     * Камера
     */
    public WCamera camera;
    /**
     * Ширина
     */
    private int wPort;
    /**
     * Высота
     */
    private int hPort;

    /**
     * Скрин игры с размером окна
     */
    public ScreenGame()
    {
        // Passing -1 for both sizes makes show() size the camera from the current window.
        this(-1, -1);
    }

    /**
     * Скрин игры
     * @param wPort - ширина области
     * @param hPort - высота области
     */
    public ScreenGame(int wPort, int hPort)
    {
        this.wPort = wPort;
        this.hPort = hPort;
    }

    /**
     * Инициализация
     */
    public abstract void init();

    /**
     * Рисование на sprite
     * @param batch - batch
     */
    public abstract void draw(Batch batch);

    /**
     * Обновление перед рисованием
     */
    public void update()
    {

    }

    /**
     * Рисуем без sprite
     */
    public void render()
    {

    }

    @Override
    public final void show()
    {
        // An explicit viewport is used only when both sizes differ from -1.
        if (wPort != -1 && hPort != -1)
            this.camera = new WCamera(wPort, hPort);
        else
            this.camera = new WCamera();

        init();
    }

    @Override
    public final void render(float delta)
    {
        camera.clear();
        // WCamera.update pushes the combined matrix into the batch, so it must run before draw.
        camera.update();

        update();

        // The batch is already begun here, so draw implementations must not begin or end it
        // themselves.
        camera.getBatch().begin();
        draw(camera.getBatch());
        camera.getBatch().end();

        // The label is drawn after the batch ends because it begins and ends the same batch
        // itself.
        if (infoLabel != null)
        {
            infoLabel.render();
        }

        render();
    }

    @Override
    public final void resize(int width, int height)
    {

    }

    @Override
    public void resume()
    {

    }

    @Override
    public final void pause()
    {

    }

    @Override
    public void hide()
    {

    }

    @Override
    public void dispose()
    {

    }

    /**
     * Текстовая область
     */
    public static class InfoLabel
    {
        public Sprite sprite;
        private int width, height;
        private int x, y;
        private boolean isOpen = false;
        private BitmapFontRus font;
        private String text = null;
        private WCamera cam;
        private final ScreenGame sc;
        /**
         * -1 while the panel is moving; otherwise the time in milliseconds at which it finished
         * sliding in.
         */
        private long timeBegin;
        private final Texture texture;
        private long timeShow;

        /**
         * Конструктор 1
         * @param cam - Camera
         * @param sc - Screen
         * @param text - Текст
         * @param timeShow - Время показа
         */
        public InfoLabel(WCamera cam, ScreenGame sc, String text, long timeShow)
        {
            this.cam = cam;
            this.text = text;
            this.sc = sc;
            this.timeShow = timeShow;

            this.texture = new Texture(Gdx.files.internal("ru/welnorix/res/TextureInfoLabel.png"));
            this.width = texture.getWidth();
            this.height = texture.getHeight();
            // The start position comes from the owning screen's camera, not from cam: x equals the
            // camera width, so the panel is just off the right edge, and its top is placed 20
            // units below the camera's top.
            this.x = (int) sc.camera.getWidth();
            this.y = (int) sc.camera.getHeight() - 20 - height;

            this.sprite = new Sprite(texture, width, height);
            this.sprite.setPosition(x, y);

            this.timeBegin = -1;

            // Font size is half the panel height, so a 64-pixel texture gives size 32.
            this.font = new BitmapFontRus(Gdx.files.internal("ru/welnorix/res/font.ttf"), this.height / 2).init();
        }

        /**
         * Рендер
         */
        public void render()
        {
            cam.beginBatch();
            sprite.draw(cam.getBatch());
            // The baseline sits at the panel's vertical centre plus half the cap height, which
            // centres capital letters; the text starts 10 units in from the left edge.
            font.draw(cam.getBatch(), this.text, x + 10, (int) (y + height / 2 + (font.font.getCapHeight() / 2)));
            cam.endBatch();

            // While timeBegin is -1 the panel moves, and isOpen picks the direction: left while
            // closed, right once opened.
            if (timeBegin == -1)
            {
                int speed = 15;
                if (isOpen)
                {
                    x += speed;
                    if (x > cam.getWidth())
                    {
                        dispose();
                    }
                } else
                {
                    x -= speed;

                    // With camera width 800 and texture width 300, x goes 800, 785, 770 and so on
                    // until it reaches 500 or less, is clamped to 500, and the wait timer starts.
                    if (x <= (int) cam.getWidth() - width)
                    {
                        x = (int) cam.getWidth() - width;
                        isOpen = true;

                        this.timeBegin = System.currentTimeMillis();
                    }
                }
                sprite.setPosition(x, y);
            }
            else if (System.currentTimeMillis() - timeBegin > timeShow)
            {
                // Setting timeBegin back to -1 restarts the movement, now to the right because
                // isOpen is true.
                timeBegin = -1;
            }
        }

        /**
         * Удалить
         */
        public void dispose()
        {
            this.texture.dispose();
            // Clearing the owner's field is how the label removes itself; render checks it for
            // null on the next frame.
            this.sc.infoLabel = null;
            this.font.font.dispose();
        }
    }

    private InfoLabel infoLabel = null;

    /**
     * Показать информационное окно
     * @param text - текст
     * @param time - время показа
     * @param cam - камера
     */
    public void showInfo(String text, long time, WCamera cam)
    {
        // Only one label exists at a time; an existing one is disposed before it is replaced.
        if (infoLabel != null)
            infoLabel.dispose();

        infoLabel = new InfoLabel(cam, this, text, time);
    }
}
