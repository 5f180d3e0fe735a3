/*
 * Starts one real libGDX window for the whole class, backed by a screen that counts its init,
 * update, draw and render calls, and checks sizes, the info label's slide, the fullscreen switch,
 * Cyrillic fonts and the camera's mouse mapping against that window. Checks that touch GL state
 * run through onRenderThread, which posts the work into the render loop and blocks the JUnit
 * thread until it answers, rethrowing any failure as an AssertionError. All tests share the same
 * screen and game, so fullscreenAndBack ends by returning to the 640x480 windowed mode.
 */
package ru.welnorix;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.AfterClass;
import org.junit.Assume;
import org.junit.BeforeClass;
import org.junit.Test;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.files.FileHandle;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.GL20;
import com.badlogic.gdx.graphics.Pixmap;
import com.badlogic.gdx.graphics.g2d.Batch;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.utils.ScreenUtils;

import ru.welnorix.game.MainGameManager;
import ru.welnorix.game.ScreenGame;

/**
 * Окно, камера, информационное окно, полноэкранный режим и шрифты: одно окно на класс
 */
public class WindowTest
{
    /**
     * Скрин теста: считает вызовы
     */
    private static class TestScreen extends ScreenGame
    {
        /**
         * The render thread writes these counters and fields and the JUnit thread reads them, so
         * they are atomic or volatile.
         */
        final AtomicInteger inits = new AtomicInteger();
        final AtomicInteger updates = new AtomicInteger();
        final AtomicInteger draws = new AtomicInteger();
        final AtomicInteger renders = new AtomicInteger();
        volatile float initWidth, initHeight;
        /**
         * Starts true and is ANDed on every draw, so one draw with a foreign or not-begun batch
         * leaves it false for the rest of the run.
         */
        volatile boolean drawnInBatch = true;

        TestScreen()
        {
            // The screen asks for a 400x300 camera although the window is 640x480;
            // screenRunsEachFrame expects init to see exactly 400x300.
            super(400, 300);
        }

        @Override
        public void init()
        {
            inits.incrementAndGet();
            // The size is recorded at init time, before the viewport follows the window, as
            // fullscreenAndBack later shows it does.
            initWidth = camera.viewportWidth;
            initHeight = camera.viewportHeight;
        }

        @Override
        public void update()
        {
            updates.incrementAndGet();
        }

        @Override
        public void draw(Batch batch)
        {
            // Passes only if draw gets the camera's own batch and that batch is already between
            // begin and end.
            drawnInBatch &= batch == camera.getBatch() && batch.isDrawing();
            draws.incrementAndGet();
        }

        @Override
        public void render()
        {
            renders.incrementAndGet();
        }
    }

    private static TestScreen screen;
    private static MainGameManager game;

    @BeforeClass
    public static void start() throws Exception
    {
        String arch = System.getProperty("os.arch");
        // Assume skips the class, rather than failing it, when os.arch matches none of the x86
        // names in the pattern.
        Assume.assumeTrue("libGDX 1.7.2 has no natives for " + arch, arch.matches("x86|i386|amd64|x86_64"));
        screen = new TestScreen();
        game = new MainGameManager("WindowTest", 640, 480, screen);
        // With forceExit off, app.exit in stop is meant to close the window without ending the JVM
        // that runs the tests.
        game.cnf.forceExit = false;
        game.start();
        // An empty round trip blocks until the render loop is processing posted work, so no test
        // starts while the window is still coming up.
        onRenderThread(() -> null);
    }

    @AfterClass
    public static void stop()
    {
        // game stays null when the assumption in start skipped the class, and stop still runs in
        // that case.
        if (game != null)
            game.app.exit();
    }

    /**
     * Выполнить на потоке рендера и дождаться результата
     */
    private static <T> T onRenderThread(Callable<T> work) throws Exception
    {
        // The latch carries the signal across threads and the one-element array carries the value;
        // countDown before await makes result[0] visible to the waiting thread.
        CountDownLatch done = new CountDownLatch(1);
        Object[] result = new Object[1];
        Gdx.app.postRunnable(() ->
        {
            try
            {
                result[0] = work.call();
            }
            catch (Throwable ex)
            {
                // A Throwable goes into the same slot, so a callable that returns a Throwable is
                // also reported as a failure.
                result[0] = ex;
            }
            done.countDown();
        });
        // After 60 seconds with no answer the test fails instead of hanging on a stalled loop.
        assertTrue("render thread did not answer", done.await(60, TimeUnit.SECONDS));
        if (result[0] instanceof Throwable)
            throw new AssertionError((Throwable) result[0]);
        @SuppressWarnings("unchecked")
        T value = (T) result[0];
        return value;
    }

    @Test
    public void screenRunsEachFrame() throws Exception
    {
        // The second read is posted only after the first has returned, so after > before holds
        // only if a render ran between the two round trips.
        int before = onRenderThread(() -> screen.renders.get());
        int after = onRenderThread(() -> screen.renders.get());
        assertTrue(after > before);
        assertEquals(1, screen.inits.get());
        assertEquals(400, screen.initWidth, 0);
        assertEquals(300, screen.initHeight, 0);
        onRenderThread(() ->
        {
            // Read together inside one callable so no frame can run between the reads: render,
            // update and draw must each have run once per frame.
            assertEquals(screen.renders.get(), screen.updates.get());
            assertEquals(screen.renders.get(), screen.draws.get());
            return null;
        });
        assertTrue(screen.drawnInBatch);
    }

    @Test
    public void fullscreenAndBack() throws Exception
    {
        onRenderThread(() ->
        {
            // The switch happens in its own round trip and the sizes are checked in the next, so
            // the loop has processed the mode change before anything is read.
            game.setFullscreen(true);
            return null;
        });
        onRenderThread(() ->
        {
            assertTrue(Gdx.graphics.isFullscreen());
            assertEquals(Gdx.graphics.getDesktopDisplayMode().width, Gdx.graphics.getWidth());
            assertEquals(Gdx.graphics.getDesktopDisplayMode().height, Gdx.graphics.getHeight());
            // In fullscreen the viewport follows the window size, not the 400x300 given to the
            // constructor.
            assertEquals(Gdx.graphics.getWidth(), screen.camera.viewportWidth, 0);
            assertEquals(Gdx.graphics.getHeight(), screen.camera.viewportHeight, 0);
            game.setFullscreen(false);
            return null;
        });
        onRenderThread(() ->
        {
            // Leaving fullscreen must restore the 640x480 passed to MainGameManager, and the
            // viewport must follow.
            assertEquals(640, Gdx.graphics.getWidth());
            assertEquals(480, Gdx.graphics.getHeight());
            assertEquals(640, screen.camera.viewportWidth, 0);
            assertEquals(480, screen.camera.viewportHeight, 0);
            return null;
        });
    }

    /**
     * Показанное информационное окно скрина
     */
    private static ScreenGame.InfoLabel label() throws Exception
    {
        // Reflection is needed because infoLabel is private to ScreenGame; the value read is
        // whatever label is current at that moment.
        Field field = ScreenGame.class.getDeclaredField("infoLabel");
        field.setAccessible(true);
        return (ScreenGame.InfoLabel) field.get(screen);
    }

    @Test
    public void infoLabelSlidesInStaysAndOut() throws Exception
    {
        ScreenGame.InfoLabel label = onRenderThread(() ->
        {
            // A second showInfo replaces the first label; handle 0 on the first label's texture
            // means it was disposed at the replacement.
            screen.showInfo("Привет, мир", 500, screen.camera);
            ScreenGame.InfoLabel first = label();
            screen.showInfo("Второе", 500, screen.camera);
            assertEquals(0, first.sprite.getTexture().getTextureObjectHandle());
            return label();
        });
        // open is the x at which the label's right edge meets the camera's right edge, meaning
        // fully slid in.
        float open = screen.camera.getWidth() - label.sprite.getWidth();
        float x = label.sprite.getX(), next;
        long openFrom = 0, openTo = 0, deadline = System.currentTimeMillis() + 60000;
        // Polls the label's x once per round trip, and the callable returns NaN as soon as
        // infoLabel holds something else, which ends the loop. With a camera 640 wide and a label
        // 200 wide, open is 440: x may only fall toward 440 and never pass it, then stays at 440,
        // then rises each poll until removal.
        while (!Float.isNaN(next = onRenderThread(() -> label() == label ? label.sprite.getX() : Float.NaN)))
        {
            assertTrue(System.currentTimeMillis() < deadline);
            if (next == open)
            {
                openTo = System.currentTimeMillis();
                if (openFrom == 0)
                    openFrom = openTo;
            }
            else
                assertTrue(openFrom == 0 ? next <= x && next > open : next > x);
            x = next;
        }
        // The label must have reached open and have been moving back out when it was removed.
        assertTrue(openFrom > 0 && x > open);
        // Wall-clock time between the first and last poll at open must be at least 400 of the 500
        // shown, leaving 100 for poll spacing.
        assertTrue(openTo - openFrom >= 400);
        // The removed label's texture must be disposed as well.
        assertEquals(0, label.sprite.getTexture().getTextureObjectHandle());
    }

    /**
     * Есть ли на экране точка нужного цвета после текста шрифтом
     */
    private static boolean draws(BitmapFontRus font, Color ink)
    {
        // A white clear makes any glyph pixel stand out; text drawn at (10, 90) lands inside the
        // 100x100 corner that is read back.
        Gdx.gl.glClearColor(1, 1, 1, 1);
        Gdx.gl.glClear(GL20.GL_COLOR_BUFFER_BIT);
        SpriteBatch batch = new SpriteBatch();
        batch.begin();
        font.draw(batch, "Жя", 10, 90);
        batch.end();
        batch.dispose();
        Pixmap pixmap = ScreenUtils.getFrameBufferPixmap(0, 0, 100, 100);
        Color color = new Color();
        boolean found = false;
        for (int y = 0; y < 100 && !found; y++)
            for (int x = 0; x < 100 && !found; x++)
            {
                Color.rgba8888ToColor(color, pixmap.getPixel(x, y));
                // One pixel within 0.1 of the ink on each of r, g and b is enough; alpha is
                // ignored, so antialiased edges do not matter.
                found = Math.abs(color.r - ink.r) < 0.1f && Math.abs(color.g - ink.g) < 0.1f && Math.abs(color.b - ink.b) < 0.1f;
            }
        pixmap.dispose();
        return found;
    }

    @Test
    public void cyrillicFontsInBlackAndRed() throws Exception
    {
        onRenderThread(() ->
        {
            FileHandle file = Gdx.files.internal("ru/welnorix/res/font.ttf");
            BitmapFontRus black = new BitmapFontRus(file, 20).init();
            // Glyphs for both the Latin and the Cyrillic letters must exist in the generated font.
            for (char ch : "AzЖя".toCharArray())
                assertNotNull(black.font.getData().getGlyph(ch));
            assertTrue(draws(black, Color.BLACK));

            BitmapFontRus red = new BitmapFontRus(file, 20).initRed(40);
            // initRed(40) must give about twice the cap height of the size-20 font, within 2
            // units.
            assertEquals(2 * black.font.getCapHeight(), red.font.getCapHeight(), 2);
            assertTrue(draws(red, Color.RED));
            // No pixel within 0.1 of black may appear when the red font draws.
            assertFalse(draws(red, Color.BLACK));
            return null;
        });
    }

    @Test
    public void cameraCornerAndMouse() throws Exception
    {
        onRenderThread(() ->
        {
            WCamera cam = new WCamera(200, 100);
            // The same checks run at zoom 1 and 2: setX and setY round-trip their value, while
            // getWidth scales with zoom.
            for (float zoom : new float[] {1, 2})
            {
                cam.zoom = zoom;
                cam.setX(10);
                cam.setY(20);
                cam.update();
                assertEquals(10, cam.getX(), 0.01);
                assertEquals(20, cam.getY(), 0.01);
                assertEquals(200 * zoom, cam.getWidth(), 0.01);
                // After update the camera's batch must hold the camera's combined matrix as its
                // projection.
                assertArrayEquals(cam.combined.val, cam.getBatch().getProjectionMatrix().val, 0);

                Gdx.input.setCursorPosition(160, 120);
                int w = Gdx.graphics.getWidth(), h = Gdx.graphics.getHeight();
                // Expected mouse x is left + cursorX * 200 * zoom / windowWidth, and y is flipped
                // because the cursor counts from the top; with a 640x480 window at zoom 2 that
                // gives x = 10 + 160 * 400 / 640 = 110 and y = 20 + 360 * 200 / 480 = 170, within
                // 1.
                assertEquals(10 + 160f * 200 * zoom / w, cam.getMouseX(), 1);
                assertEquals(20 + (h - 120f) * 100 * zoom / h, cam.getMouseY(), 1);
            }
            return null;
        });
    }
}
