/*
 * Static audio helper. Sounds are loaded on their first play and kept in a map by file name. One
 * looping Music track is held at a time, and two switches gate sound effects and music separately.
 */
package com.cylaza.flight.engine.core;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.utils.ObjectMap;

/**
 * Plays the sounds and the music under sounds/, each switchable on and off.
 */
public class SoundPlayer {
	private static final ObjectMap<String, Sound> sounds = new ObjectMap<String, Sound>();
	private static Music music;
	private static String musicFile;
	private static boolean musicEnabled = true;
	private static boolean soundEnabled = true;

	public static void play(String file) {
		if (!soundEnabled) {
			return;
		}
		Sound sound = sounds.get(file);
		if (sound == null) {
			// Loaded from sounds/FILE the first time and reused after that.
			sound = Gdx.audio.newSound(Gdx.files.internal("sounds/" + file));
			sounds.put(file, sound);
		}
		sound.play();
	}

	public static void setMusic(String file) {
		// Asking for the track already set keeps it playing instead of reloading it.
		if (file.equals(musicFile)) {
			return;
		}
		if (music != null) {
			music.dispose();
		}
		musicFile = file;
		// Loading does not start playback; playMusic has to follow.
		music = Gdx.audio.newMusic(Gdx.files.internal("sounds/" + file));
		music.setLooping(true);
	}

	public static void playMusic() {
		if (music != null && musicEnabled) {
			music.play();
		}
	}

	public static void setMusicEnabled(boolean enabled) {
		musicEnabled = enabled;
		if (music != null) {
			if (enabled) {
				// Turning music on resumes the current track at once, even if playMusic was never
				// called for it.
				music.play();
			} else {
				music.pause();
			}
		}
	}

	public static void setSoundEnabled(boolean enabled) {
		soundEnabled = enabled;
	}
}
