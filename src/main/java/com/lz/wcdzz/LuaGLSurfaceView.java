/*
 * Game GL view in which the back key ends the whole app process.
 */
package com.lz.wcdzz;

import android.content.Context;
import android.view.KeyEvent;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;

class LuaGLSurfaceView extends Cocos2dxGLSurfaceView {
	
	public LuaGLSurfaceView(Context context) {
		super(context);
	}
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
	    switch (keyCode) {
	        case KeyEvent.KEYCODE_BACK:
	        	// Ends the process immediately.
	        	android.os.Process.killProcess(android.os.Process.myPid());    //获取PID 
		        break;
	    }
	    return super.onKeyDown(keyCode, event);
	}
}
