// Stand-in for the Cocos2d-x engine's GL view: a focusable GLSurfaceView without a renderer whose
// queued events run in order on one thread of their own, the "GL thread".
package org.cocos2dx.lib;

import android.content.Context;
import android.opengl.GLSurfaceView;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

public class Cocos2dxGLSurfaceView extends GLSurfaceView {
	private static final ExecutorService glThread = Executors.newSingleThreadExecutor(new ThreadFactory() {
		@Override
		public Thread newThread(Runnable runnable) {
			Thread thread = new Thread(runnable, "GLThread");
			thread.setDaemon(true);
			return thread;
		}
	});

	public Cocos2dxGLSurfaceView(Context context) {
		super(context);
		setFocusableInTouchMode(true);
	}

	@Override
	public void queueEvent(Runnable runnable) {
		// GLSurfaceView runs queued events on the view's own rendering thread; here every view
		// shares one static daemon thread, and no renderer is needed.
		glThread.execute(runnable);
	}
}
