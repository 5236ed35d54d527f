/*
 * A UnityPlayer subclass that adds nothing and only hands its context to UnityPlayer.
 */
package jp.co.belvatia.AdmobJava;

import android.content.Context;

import com.unity3d.player.UnityPlayer;

/**
 * The game's player view that AdmobController hosts.
 */
public class ExtendedUnityPlayer extends UnityPlayer {
	public ExtendedUnityPlayer(Context context) {
		super(context);
	}
}
