/*
 * Checks Animation's frame stepping: step sets timeDelay to 0 so the next render counts the
 * interval as passed, while the 60000 interval keeps a plain render from stepping.
 */
package ru.welnorix.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * Смена кадров анимации
 */
public class AnimationTest
{
    /**
     * Кадр после того, как интервал прошёл
     */
    private static int step(Animation animation)
    {
        animation.timeDelay = 0;
        return animation.render();
    }

    @Test
    public void stepsOncePerIntervalAndWraps()
    {
        Animation animation = new Animation(1, 3, 60000);
        // Forward from 1 the sequence is 1, 2, then 2 with no step, then 3 and back to 1; switched
        // to REVERSED at 1 it goes 3, then 2.
        assertEquals(1, step(animation));
        assertEquals(2, step(animation));
        assertEquals(2, animation.render());
        assertEquals(3, step(animation));
        assertEquals(1, step(animation));

        animation.playMode = Animation.PlayMove.REVERSED;
        assertEquals(3, step(animation));
        assertEquals(2, step(animation));
        assertEquals(2, animation.render());
    }
}
