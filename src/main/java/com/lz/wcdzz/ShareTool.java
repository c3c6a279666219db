/*
 * Builds and opens share actions from one JSON string. New_Begin_Start_Share resets Share_list to
 * three platforms and passes Share_Type 1 to ShareImage. For other types it copies the JSON fields
 * into static fields, drops the platforms named in Remove_Share_Name, and then either shares
 * straight to one platform or opens a panel of the remaining ones. umShareListener reports the
 * outcome with a toast, tells the activity on success and clears share_action. The static fields
 * keep their values between calls.
 */
package com.lz.wcdzz;

import android.os.Bundle;
import android.util.Log;
import android.widget.Toast;

import com.umeng.socialize.ShareAction;
import com.umeng.socialize.UMAuthListener;
import com.umeng.socialize.UMShareAPI;
import com.umeng.socialize.UMShareListener;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMImage;
import com.umeng.socialize.media.UMWeb;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class ShareTool {
	
	/**
	 * Replaced on every share and reset to null by each listener outcome.
	 */
	static ShareAction share_action;
	static String   share_all_str;
	public static String Share_Data="";
	public static int 	 Share_Type=-1;
	public static String Share_Text="";
	public static String Share_Title="";
	public static String Share_WebDownUrl="";
	public static String Share_VidoUrl="";
	public static String Share_Icon = "";
	public static String Share_Image = "";
	
	/**
	 * Platform names separated by "@" and matched against SHARE_MEDIA.name().
	 */
	public static String Remove_Share_Name = "";
	
	public static void New_Begin_Start_Share(String jsonStr){
		shareList();
		Share_Data = jsonStr;
		JSONObject json = null;
		try {
			json = new JSONObject(Share_Data);
			Share_Type=	json.getInt("Share_Type");
			if(Share_Type == 1){
				ShareImage.UmengShareImage(jsonStr);
				return;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		Remove_Share_Name = "";
		try {
			// Keys are read in order; a missing key stops the rest, leaving the later fields from
			// the previous call, but Remove_Share_Name, which stays "".
			JSONObject info= new JSONObject(Share_Data);
			Share_Title = info.getString("Share_Title");
			Share_WebDownUrl = info.getString("Share_WebDownUrl");
			Share_VidoUrl = info.getString("Share_VidoUrl");
			Share_Text = info.getString("Share_Text");
			Share_Icon = info.getString("Share_Icon");
			Remove_Share_Name = info.getString("Remove_Share_Name");
			Share_Type =  info.getInt("Share_Type");
			Share_Image = "";
		} catch (JSONException e) {
			e.printStackTrace();
		}
		// An empty name string splits into one empty element, which matches no platform, so
		// nothing is removed.
		String [] remove_share_array=Remove_Share_Name.split("@"); 
		// Share_Text must contain the separator: texts[0] becomes the link description and
		// texts[1] the share text, and a text without it makes texts[1] throw.
		String [] texts = Share_Text.split("--------");
		String [] titles = Share_Title.split("--------");
		removeShare_list(1,remove_share_array);
		UMWeb web = new UMWeb(Share_WebDownUrl);
		web.setTitle(titles[0]);
		web.setThumb(new UMImage(wcdzz.mActivity, Share_Icon));
		web.setDescription(texts[0]);
		share_action = new ShareAction(wcdzz.mActivity);
		int platformCount = 0;
		// Types 2, 3 and 4 share directly to QQ, WEIXIN or SINA with no panel. Any other nonzero
		// type falls through, and nothing is shared.
		if(Share_Type !=  0){
			share_action.withText(texts[1]);
			share_action.withMedia(web);
			switch (Share_Type) {
			case 2:
				share_action.setPlatform(SHARE_MEDIA.QQ).setCallback(umShareListener).share();
				return ;
			case 3:
				share_action.setPlatform(SHARE_MEDIA.WEIXIN).setCallback(umShareListener).share();
				return ;
			case 4:
				share_action.setPlatform(SHARE_MEDIA.SINA).setCallback(umShareListener).share();
				return ;
			default:
				break;
			}
		}else{
			if( Share_Type == 0){
				platformCount = Share_list.size();
			}
			share_action.withText(texts[1]);
			share_action.withMedia(web);
			// Share_list was reset to three entries and can only shrink here. For example,
			// removing "SINA" leaves 2 and opens a QQ and QZONE panel. If all are removed the
			// count is 0 and no panel opens.
			switch (platformCount) {
			case 1:
				share_action.setDisplayList(Share_list.get(0)).setCallback(umShareListener).open();
				return ;
			case 2:
				share_action.setDisplayList(Share_list.get(0),Share_list.get(1)).setCallback(umShareListener).open();
				return ;
			case 3:
				share_action.setDisplayList(Share_list.get(0),Share_list.get(1),Share_list.get(2)).setCallback(umShareListener).open();
				return ;
			case 4:
				share_action.setDisplayList(Share_list.get(0),Share_list.get(1),Share_list.get(2),Share_list.get(3)).setCallback(umShareListener).open();
				return;
			case 5:
				share_action.setDisplayList(Share_list.get(0),Share_list.get(1),Share_list.get(2),Share_list.get(3),Share_list.get(4)).setCallback(umShareListener).open();
				return;
			default:
				break;
			}
		}
	}
	/**
	 * Called from the listener's onStart; it does nothing.
	 */
	public static void  Start_Share(final SHARE_MEDIA plat){
	}
	
	public static void initShare(Bundle savedInstanceState) {
		try {
			// Restores a pending authorisation result from the saved state. The callbacks ignore
			// every outcome, and any exception is only logged.
			UMShareAPI.get(wcdzz.mActivity).fetchAuthResultWithBundle(wcdzz.mActivity, savedInstanceState, new UMAuthListener() {
				@Override
				public void onStart(SHARE_MEDIA share_media) {
					
				}

				@Override
				public void onComplete(SHARE_MEDIA share_media, int i, Map<String, String> map) {
					
				}

				@Override
				public void onError(SHARE_MEDIA share_media, int i, Throwable throwable) {
					
				}

				@Override
				public void onCancel(SHARE_MEDIA share_media, int i) {
					
				}
			}); 
		} catch (Exception e) {
			Log.d("Umeng", "UMShareAPI.get(this)   chtch");
			e.printStackTrace();
		}
	}
		
	static UMShareListener umShareListener = new UMShareListener() {
		@Override
		public void onStart(SHARE_MEDIA platform) {
			Start_Share(platform);
	    }
		@Override
		public void onResult(SHARE_MEDIA platform) {
			Log.d("plat","platform"+platform);
			Toast.makeText(wcdzz.mActivity, platform + " 分享成功", Toast.LENGTH_SHORT).show();
			// Passes the platform's text form, such as "QQ", to the activity.
			wcdzz.mActivity.onshareGameSuccess(platform+"");
			share_action = null;
		}
		@Override
		public void onError(SHARE_MEDIA platform, Throwable t) {
			Toast.makeText(wcdzz.mActivity,platform + " 分享失败", Toast.LENGTH_SHORT).show();
			if(t!=null){
				Log.d("throw","throw:"+t.getMessage());
			}
			share_action = null;
		}
		@Override
		public void onCancel(SHARE_MEDIA platform) {
			Toast.makeText(wcdzz.mActivity, platform + " 分享取消了", Toast.LENGTH_SHORT).show();
			share_action = null;
		}
	};

	/**
	 * Rebuilt by shareList at the start of each share, then narrowed by removeShare_list.
	 */
	public static ArrayList<SHARE_MEDIA> Share_list = new ArrayList<SHARE_MEDIA>();
	/**
	 * Only type 1 removes anything. Each name removes the entry whose enum name equals it, and
	 * unknown names are ignored.
	 */
	public static void removeShare_list(int type,String [] remove_str_array){		
		if(type==1){
			for(int s = 0; s < remove_str_array.length; s++ ){				
				for(int j =0;j<Share_list.size();j++){
					if(Share_list.get(j).name().equals(remove_str_array[s])){
						Share_list.remove(j);
					}
				}
			}
		}
	}
	public static void shareList(){
		Share_list.clear();
		Share_list.add(SHARE_MEDIA.QQ);
		Share_list.add(SHARE_MEDIA.QZONE);
		Share_list.add(SHARE_MEDIA.SINA);
	}
}
