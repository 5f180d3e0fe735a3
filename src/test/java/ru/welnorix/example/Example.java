/*
 * Starts an 800x600 window whose screen draws red Cyrillic text and the current animation frame,
 * and toggles fullscreen on F. Given host and port, it also starts a Client whose User posts every
 * received string to the render thread as an info label, then sends one framed greeting.
 */
package ru.welnorix.example;

import java.io.IOException;
import java.nio.ByteBuffer;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.graphics.g2d.Batch;

import ru.welnorix.BitmapFontRus;
import ru.welnorix.game.MainGameManager;
import ru.welnorix.game.ScreenGame;
import ru.welnorix.net.User;
import ru.welnorix.net.client.Client;
import ru.welnorix.utils.Animation;

/**
 * Пример игры: кириллица, кадр анимации, информационное окно, F - полноэкранный режим.
 * С хостом и портом в аргументах - клиент сервера, ответы которого показываются в окне
 */
public class Example extends ScreenGame
{
    /**
     * Static because main assigns it and the instance method update uses it to switch fullscreen.
     */
    private static MainGameManager game;
    /**
     * Cycles frames 0 to 9, with 300 as the interval between steps.
     */
    private final Animation animation = new Animation(0, 9, 300);
    private BitmapFontRus font;

    @Override
    public void init()
    {
        // Created in init, not as a field, because main constructs the screen before start has
        // opened the window and its GL context.
        font = new BitmapFontRus(Gdx.files.internal("ru/welnorix/res/font.ttf"), 32).initRed();
        showInfo("Привет, мир", 3000, camera);
    }

    @Override
    public void update()
    {
        if (Gdx.input.isKeyJustPressed(Input.Keys.F))
            game.setFullscreen(!Gdx.graphics.isFullscreen());
    }

    @Override
    public void draw(Batch batch)
    {
        font.draw(batch, "Съешь же этих мягких булок", 40, 320);
        font.draw(batch, "Кадр анимации: " + animation.render(), 40, 260);
    }

    public static void main(String[] args)
    {
        final Example screen = new Example();
        game = new MainGameManager("Пример ru.welnorix", 800, 600, screen).start();

        // With fewer than two arguments the example runs offline.
        if (args.length < 2)
            return;

        User user = new User()
        {
            @Override
            public void read()
            {
                ByteBuffer buffer = ByteBuffer.allocate(1024);
                // On false no frame was read, so the channel is closed; an IOException from close
                // is ignored.
                if (readingOfSocket(buffer))
                {
                    final String text = readingString(buffer);
                    // The text is handed to the render thread through postRunnable rather than
                    // passed to showInfo here.
                    Gdx.app.postRunnable(() -> screen.showInfo(text, 3000, screen.camera));
                }
                else
                {
                    try
                    {
                        socketChannel.close();
                    }
                    catch (IOException ex)
                    {
                    }
                }
            }
        };
        new Client(args[0], Integer.parseInt(args[1])).init(user).start();

        ByteBuffer buffer = ByteBuffer.allocate(1024);
        // The string is framed into the buffer first, then writingInSocket sends it.
        user.writingString(buffer, "Hello from the client");
        user.writingInSocket(buffer);
    }
}
