/*
 * Stand-in for the Unity engine's player, which is not rebuilt here. It is a plain FrameLayout with
 * only the members that AdmobController calls, and it keeps what it is told (the gles mode, paused,
 * quit) so that a start can show it.
 */
package com.unity3d.player;

import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

public class UnityPlayer extends FrameLayout {
	private final Bundle settings = new Bundle();
	private int glesMode;
	private boolean paused;
	private boolean quit;

	public UnityPlayer(Context context) {
		super(context);
		setFocusable(true);
		setFocusableInTouchMode(true);
	}

	public Bundle getSettings() {
		return settings;
	}

	/**
	 * trueColor8888 is ignored and nothing is rendered here, unlike Unity's player, which sets up
	 * rendering in init.
	 */
	public void init(int glesMode, boolean trueColor8888) {
		this.glesMode = glesMode;
	}

	public View getView() {
		return this;
	}

	public void pause() {
		paused = true;
	}

	public void resume() {
		paused = false;
	}

	public void quit() {
		quit = true;
	}

	public void configurationChanged(Configuration newConfig) {
	}

	public void windowFocusChanged(boolean hasFocus) {
	}

	public int getGlesMode() {
		return glesMode;
	}

	public boolean isPaused() {
		return paused;
	}

	public boolean hasQuit() {
		return quit;
	}
}
