// Stand-in for the engine's Lua side, where the game's scripts run: each call of a Lua global
// function is recorded with its argument and the thread it came on. The start command prints the
// calls and tests read them.
package org.cocos2dx.lib;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class Cocos2dxLuaJavaBridge {
	/** Each call as "function argument". */
	public static final List<String> calls = Collections.synchronizedList(new ArrayList<String>());
	/** The thread of each call, in the same order. */
	public static final List<String> threads = Collections.synchronizedList(new ArrayList<String>());

	private Cocos2dxLuaJavaBridge() {
	}

	public static synchronized void callLuaGlobalFunctionWithString(String name, String value) {
		// Only records the call and runs no Lua; the engine's method is native and returns an int.
		calls.add(name + " " + value);
		threads.add(Thread.currentThread().getName());
	}
}
