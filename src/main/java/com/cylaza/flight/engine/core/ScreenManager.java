/*
 * A single call that writes the save and then tells the caller it is done.
 */
package com.cylaza.flight.engine.core;

import com.cylaza.flight.game.data.SaveData;

public class ScreenManager {
	public interface Callback {
		void done();
	}

	/** Writes the save (slot 0 is the only slot) and then calls the callback when one is given. */
	public static void commit(int slot, Callback callback) {
		SaveData.save();
		// A null callback is allowed; the save is written either way.
		if (callback != null) {
			callback.done();
		}
	}
}
