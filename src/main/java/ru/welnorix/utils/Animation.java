/*
 * Steps a frame index between beginFrame and endFrame, at most once per interval milliseconds,
 * wrapping at either end; callers invoke render every tick and draw the returned index.
 */
package ru.welnorix.utils;

public class Animation {

	public enum PlayMove {
		NORMAL,
		REVERSED
	}

	public int beginFrame;
	public int currentFrame;
	public int endFrame;
	public int interval;
	public PlayMove playMode = PlayMove.NORMAL;
	public long timeDelay;

	public Animation(int beginFrame, int endFrame, int interval) {
		this.beginFrame = beginFrame;
		this.endFrame = endFrame;
		this.interval = interval;
	}

	public int render() {
		// timeDelay starts at 0, so the first call usually advances immediately.
		if (System.currentTimeMillis()-timeDelay > interval) {
			timeDelay = System.currentTimeMillis();
			switch (playMode) {
			case NORMAL: 
				currentFrame++;
				break;
			case REVERSED: 
				currentFrame--;
			default:

			}
			// With begin 0 and end 3, NORMAL wraps 3 to 0 and REVERSED wraps 0 to 3.
			if (currentFrame > endFrame) {
				currentFrame = beginFrame;
			}
			if (currentFrame < beginFrame) {
				currentFrame = endFrame;
			}
		}
		return currentFrame;
	}
}
