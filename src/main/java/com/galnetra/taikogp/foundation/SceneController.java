/*
 * Drives a layer on a frame clock. start() enables rendering and timing, and time() turns the
 * wall-clock milliseconds since its first call after start into frame units at FPS scaled by
 * animation speed. update() passes that frame to the layer, and render() draws and flushes
 * sprites, then unlocks the clock so the next time() call reads a fresh value.
 */
package com.galnetra.taikogp.foundation;

import com.galnetra.ag.SpriteManager;

public abstract class SceneController {
	public final float FPS = 60;
	public final float SPF = 1 / FPS;
	protected Scene scene_;
	protected float animationSpeed_;
	protected float adjustedFPS_;
	protected Layer layer_;
	protected boolean started_;
	protected float frame_;
	protected long t0_;
	protected boolean timeLocked_;

	public SceneController() {

	}

	public float getAnimationSpeed() {
		return animationSpeed_;
	}

	public boolean isStarted() {
		return started_;
	}

	public void render() {
		if (started_) {
			layer_.render();
			SpriteManager.flush();
		}

		timeLocked_ = false;
	}

	public void setAnimationSpeed(float animationSpeed) {
		animationSpeed_ = animationSpeed;
		adjustedFPS_ = FPS * animationSpeed_;
	}

	public void start() {
		started_ = true;
	}

	public float time() {
		if (t0_ == 0) {
			if (!started_) {
				return 0;
			}

			t0_ = System.currentTimeMillis();
		}

		if (!timeLocked_) {
			timeLocked_ = true;
			// At speed 1 the adjusted rate is 60, so 500 ms gives 500 * 60 / 1000 = 30 frames.
			// Until setAnimationSpeed is called the adjusted rate is 0, so every frame is 0.
			frame_ = (System.currentTimeMillis() - t0_) * adjustedFPS_ / 1000;
		}

		return frame_;
	}

	public void update() {
		layer_.updateAt(time());
	}

}
