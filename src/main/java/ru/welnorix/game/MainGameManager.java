/*
 * Wraps a libGDX Game whose desktop window settings are prepared in the constructor and applied
 * only when start() creates the LWJGL application. The screen is fixed at construction, and
 * create(), which the application calls once it is running, makes it active. setFullscreen
 * switches the display mode and resets the screen's camera projection to the new pixel size.
 */
package ru.welnorix.game;

import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;

/**
 * Основной игровой класс
 */
public class MainGameManager extends Game
{
    public LwjglApplication app;
    public LwjglApplicationConfiguration cnf;
    private ScreenGame screen;
    private int w;
    private int h;

    public MainGameManager(String title, int w, int h, ScreenGame screen)
    {
        // Windowed mode by default.
        this(title, w, h, screen, false);
    }

    /**
     * Основной игровой класс
     * @param w - ширина окна
     * @param h - высота окна
     */
    public MainGameManager(String title, int w, int h, ScreenGame screen, boolean fullScreen)
    {
        this.screen = screen;
        this.w = w;
        this.h = h;

        this.cnf = new LwjglApplicationConfiguration();
        this.cnf.title = title;
        this.cnf.width = w;
        this.cnf.height = h;
        this.cnf.fullscreen = fullScreen;
        this.cnf.resizable = false;
        cnf.vSyncEnabled = true;
    }

    /**
     * Запуск программы
     */
    public MainGameManager start()
    {
        // Creating the LwjglApplication launches the application, which later calls create().
        this.app = new LwjglApplication(this, this.cnf);

        return this;
    }

    /**
     * Изменение оконного/полноэкранного режима
     * @param flag - true - полноэкранный режим
     */
    public void setFullscreen(boolean flag)
    {
        // Before start() there is no display to change, so the call does nothing.
        if (this.app == null)
            return;

        if (flag)
        {
            Gdx.graphics.setDisplayMode(Gdx.graphics.getDesktopDisplayMode().width, Gdx.graphics.getDesktopDisplayMode().height, true);

            // Resetting the projection to the desktop size keeps one world unit per pixel;
            // screen.camera is only set in the screen's show(), so the screen must have been shown
            // first.
            screen.camera.setToOrtho(false, Gdx.graphics.getDesktopDisplayMode().width, Gdx.graphics.getDesktopDisplayMode().height);
        }
        else
        {
            // Returns to the window size given at construction.
            Gdx.graphics.setDisplayMode(this.w, this.h, false);

            screen.camera.setToOrtho(false, this.w, this.h);
        }
    }

    @Override
    public void create()
    {
        setScreen(this.screen);
    }
}
