package ru.welnorix;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.OrthographicCamera;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector3;

import org.lwjgl.opengl.GL11;

/**
 * Камера
 */
public class WCamera extends OrthographicCamera
{
    private final SpriteBatch batch;

    /**
     * Конструктор 1
     */
    public WCamera()
    {
        this.batch = new SpriteBatch();
        this.setToOrtho(false, Gdx.graphics.getWidth(), Gdx.graphics.getHeight());
    }

    /**
     * Конструктор 2
     */
    public WCamera(int w, int h)
    {
        // Both super(w, h) and setToOrtho call update() while batch is still null, which is why
        // update() checks for null.
        super(w, h);
        this.setToOrtho(false, w, h);
        this.batch = new SpriteBatch();
    }

    public SpriteBatch getBatch()
    {
        return batch;
    }

    public void beginBatch()
    {
        getBatch().begin();
    }

    public void endBatch()
    {
        getBatch().end();
    }

    /**
     * Keeps the batch projection equal to the camera matrix after every move or zoom.
     */
    @Override
    public void update()
    {
        super.update();
        if (this.batch != null)
            this.batch.setProjectionMatrix(this.combined);
    }

    /**
     * Очистить экран
     */
    public void clear()
    {
        // Clears only the color buffer, with whatever clear color GL currently has.
        GL11.glClear(GL11.GL_COLOR_BUFFER_BIT);
    }

    /**
     * Получить X левого нижнего угла
     * @return - Позиция
     */
    public float getX()
    {
        // position is the view center. With zoom 1, viewport 800 and x 400, this gives 0.
        return this.position.x - getWidth()/2;
    }

    /**
     * Получить Y левого нижнего угла
     * @return - Позиция
     */
    public float getY()
    {
        return this.position.y - getHeight()/2;
    }

    /**
     * Установить X левого нижнего угла
     * @param x - Позиция
     */
    public void setX(float x)
    {
        this.position.x = getWidth()/2 + x;
    }

    /**
     * Установить Y левого нижнего угла
     * @param y - Позиция
     */
    public void setY(float y)
    {
        this.position.y = getHeight()/2 + y;
    }

    /**
     * Получить ширину камеры
     */
    public float getWidth()
    {
        // Visible width in world units. With zoom 2 and viewport 800 it is 1600.
        return this.zoom * this.viewportWidth;
    }

    /**
     * Получить высоту камеры
     */
    public float getHeight()
    {
        return this.zoom * this.viewportHeight;
    }

    /**
     * Получить позицию mouseX на камере
     * @return - позиция
     */
    public float getMouseX()
    {
        // unproject turns window coordinates (Y down from the top) into world coordinates. A new
        // vector is allocated on each call.
        Vector3 cor = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
        this.unproject(cor);
        return cor.x;
    }

    /**
     * Получить позицию mouseY на камере
     * @return - позиция
     */
    public float getMouseY()
    {
        Vector3 cor = new Vector3(Gdx.input.getX(), Gdx.input.getY(), 0);
        this.unproject(cor);
        return cor.y;
    }
}
