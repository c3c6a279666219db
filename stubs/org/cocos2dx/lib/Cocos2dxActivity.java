// Stand-in for the Cocos2d-x engine's activity: it loads the game's native library (libgame, whose
// stand-in is stubs/jni/game.c), shows the GL view that onCreateView gives and runs GL-thread work
// through that view. Nothing is rendered: the game's Lua side is Cocos2dxLuaJavaBridge.
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
	static {
		System.loadLibrary("game");
	}

	private static Context sContext;
	protected Cocos2dxGLSurfaceView mGLSurfaceView;

	public static Context getContext() {
		return sContext;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		sContext = this;
		mGLSurfaceView = onCreateView();
		// Here the GL view alone is the content; Cocos2d-x wraps it in a FrameLayout with
		// Cocos2dxEditText.
		setContentView(mGLSurfaceView);
		mGLSurfaceView.requestFocus();
	}

	/** The game's GL view; a game gives its own subclass. */
	public Cocos2dxGLSurfaceView onCreateView() {
		return new Cocos2dxGLSurfaceView(this);
	}

	public void runOnGLThread(Runnable runnable) {
		mGLSurfaceView.queueEvent(runnable);
	}
}
