package com.lz.wcdzz;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareImage {
	static ShareAction share_action ;
	static String  image_path="";
	static String  shareText = "";
	
	public static void  UmengShareImage(String jsonStr) throws JSONException{ 
		JSONObject info= new JSONObject(jsonStr);
		image_path = info.getString("Share_Image");
		shareText = info.getString("text");
		share_action  = new ShareAction(wcdzz.mActivity);
		
		// Full image and thumbnail are decoded separately; if either fails nothing is shared and
		// the error is only logged.
		Bitmap bitmap = getImage(image_path, false);
		if(bitmap == null){
			return;
		}
		Bitmap thumbBitmap = getImage(image_path, true);
		if(thumbBitmap == null){
			return;
		}
		UMImage image = new UMImage(wcdzz.mActivity, bitmap);
		UMImage thumb = new UMImage(wcdzz.mActivity, thumbBitmap);
		image.setThumb(thumb);
		share_action = new ShareAction(wcdzz.mActivity);
		share_action.setDisplayList(SHARE_MEDIA.QQ,SHARE_MEDIA.QZONE,SHARE_MEDIA.SINA).withText(shareText).withMedia(image).open();
	}
	
	/**
	 * Re-encodes as JPEG until the size is at most 100 KB; the first loop pass repeats quality
	 * 100, then 90, 80 and so on, down to 0 at most.
	 */
	private static Bitmap compressImage(Bitmap image) {  
        ByteArrayOutputStream baos = new ByteArrayOutputStream();  
        image.compress(Bitmap.CompressFormat.JPEG, 100, baos);  
        int quality = 100;  
        //循环判断如果压缩后图片是否大于100kb,大于继续压缩         
        while ( baos.toByteArray().length / 1024>100 && quality >= 0) {    
            baos.reset();//重置baos即清空baos
            image.compress(Bitmap.CompressFormat.JPEG, quality, baos);//这里压缩quality%，把压缩后的数据存放到baos中  
            quality -= 10;//每次都减少10  
        }  
        ByteArrayInputStream isBm = new ByteArrayInputStream(baos.toByteArray());//把压缩后的数据baos存放到ByteArrayInputStream中  
        return BitmapFactory.decodeStream(isBm, null, null);//把ByteArrayInputStream数据生成图片  
    }  

	private static Bitmap getImage(String imgpath,boolean thumbnail) {
		Bitmap bitmap = null;
		if (imgpath != null && !imgpath.isEmpty()) {
			try{
		    	File file = new File(imgpath);
		    	if(file.exists()){
		    		BitmapFactory.Options options = new BitmapFactory.Options();
		    		// Bounds-only pass: fills outWidth and outHeight without allocating pixels.
		    		options.inJustDecodeBounds = true;
		    		BitmapFactory.decodeFile(imgpath, options);
		    		options.inJustDecodeBounds = false;
		    		int inSampleSize = 1;
		    		if(thumbnail){
		    			// 缩略图：按长边缩小到约 127 像素
		    			int outWidth = options.outWidth;
		    			int outHeight = options.outHeight;
		    			// Square images keep inSampleSize 1, as neither branch matches. A 1000x600
		    			// image gives 1000/127 = 7, which the decoder rounds down to a power of
		    			// two, 4.
		    			if (outWidth > outHeight && outWidth > 127f) {
		    				inSampleSize = (int) (options.outWidth / 127f);
		    			} else if (outWidth < outHeight && outHeight > 127f) {
		    				inSampleSize = (int) (options.outHeight / 127f);
		    			}
		    			if (inSampleSize <= 0) {
		    				inSampleSize = 1;
		    			}
		    		}
		    		options.inSampleSize = inSampleSize;
		    		// An undecodable file throws inside this chain; the catch below logs it and
		    		// null is returned.
		    		bitmap = compressImage(BitmapFactory.decodeFile(imgpath, options));
		    	}
			}catch (Exception e) { 
		    	e.printStackTrace();
		    }
		}
		return bitmap;
	}
}
