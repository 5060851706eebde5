/*
 * Stand-in for the Cocos2d-x engine's local storage: the game's setItem and getItem go to the
 * handler set for their key; without one nothing is stored.
 */
package org.cocos2dx.lib;

import java.util.HashMap;
import java.util.Map;

public class Cocos2dxLocalStorage {

	public interface ItemHandler {
		String onGetItem(String key);

		void onSetItem(String key, String value);
	}

	private static final Map<String, ItemHandler> handlers = new HashMap<String, ItemHandler>();

	public static void setItemHandler(String key, ItemHandler handler) {
		handlers.put(key, handler);
	}

	/**
	 * Cocos2d-x keeps items in a SQLite table; here each item reaches only its key's handler.
	 */
	public static void setItem(String key, String value) {
		ItemHandler handler = handlers.get(key);
		if (handler != null) {
			handler.onSetItem(key, value);
		}
	}

	public static String getItem(String key) {
		ItemHandler handler = handlers.get(key);
		return handler == null ? null : handler.onGetItem(key);
	}
}
