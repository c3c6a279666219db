/*
 * Static helpers for the other bridge classes: posting a named call to the GL thread, lenient
 * number parsing, reading manifest meta-data as text, and shrinking an image file in place.
 */
package com.lz.wcdzz;

import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.util.Log;

import java.io.FileOutputStream;

public class PublicUtil {
	public static void doLuaFunction(final String lua_fun_name,final String lua_fun_var) {
		// The call runs later on the GL thread, so its failures are logged with the function name
		// and never reach the caller.
		wcdzz.mActivity.runOnGLThread(new Runnable() {
			@Override
			public void run() {
				try {
					wcdzz.mActivity.callLuaFunction(lua_fun_name,lua_fun_var); 
		        } catch (Exception e) { 
		        	Log.d("doLuaFunction", lua_fun_name);
		            e.printStackTrace(); 
		        }
			}
		});
	}
	
	
	/**
	 * 把字符串解析为 double，失败时返回 0
	 */
	public static  double getDoubleValue(String str){
		// Double.valueOf trims spaces, so " 2.5" gives 2.5 and "abc" gives 0. A null string throws
		// NullPointerException, which is not caught.
		double value = 0;
		try {
			value=Double.valueOf(str);
		} catch (NumberFormatException e) {
		}
		return value;
	}
	public static  int getIntValue(String str){
		// Unlike the double variant, surrounding spaces fail here: " 5" gives 0, and so do null
		// and "5.0".
		int value = 0;
		try {
			value=Integer.parseInt(str);
		} catch (NumberFormatException e) {
		}
		return value;
	}
	
	public static String getMetaDataStr(String dataname){
		ApplicationInfo appInfo;
		String value = "";
		try {
			appInfo = wcdzz.mActivity.getPackageManager()
			    .getApplicationInfo(wcdzz.mActivity.getPackageName(), 
			    PackageManager.GET_META_DATA);
			// Numeric meta-data is stored as an int, so a null or empty string falls back to
			// getInt, which yields "0" for an absent key.
			value  = appInfo.metaData.getString(dataname);
			if (value == null || value.isEmpty()) {
				value = "" + appInfo.metaData.getInt(dataname);
			}
		} catch (PackageManager.NameNotFoundException e) {
			// An unknown package name leaves the result as "".
			e.printStackTrace();
		}
		return value; 
	}
	
	/**
	 * 把图片缩放为 140x140 并以 PNG 覆盖原文件
	 * @param imgPath
	 */
	public static void resizeImgSize(String imgPath) {
		int targetWidth=140;
		int targetHeight=140;
		Bitmap source =BitmapFactory.decodeFile(imgPath); 
		int width = source.getWidth();
		int height = source.getHeight();
		
		// Width and height are scaled separately, so a 280x70 image gets factors 0.5 and 2.0 and
		// loses its aspect ratio.
		float scaleWidth = ((float)targetWidth) / width;
		float scaleHeight = ((float)targetHeight) / height;
		
		Matrix matrix = new Matrix();
		matrix.postScale(scaleWidth, scaleHeight);
		
		Bitmap resizedBitmap = Bitmap.createBitmap(source, 0, 0,
				width, height, matrix, true);

		// save
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(imgPath);
			// The file is rewritten as PNG whatever its former format, and PNG ignores the quality
			// value.
			resizedBitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
