/*
 * A Cocos2d-x game activity that loads the native library, passes each lifecycle event to
 * FunctionAndroid's static hooks, and handles the volume and back keys itself. A back press inside
 * two seconds of the last one sends the app to the home screen, so the activity is never finished.
 * Avatar selection moves through request codes 1 (gallery), 2 (camera) and 3 (crop), and
 * onActivityResult reports each result to PlatformAndroidImpl. The camera path stores its target
 * URI in fileUri before the result comes back. The activity also keeps the master and room network
 * threads that the send and quit methods use.
 */
package com.landatro.game.ddz;

import android.app.AlertDialog;
import android.app.Service;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Toast;

import com.iitang.doudizhu.PlatformAndroidImpl;
import com.iitang.doudizhu.handler.AvatarHandler;
import com.iitang.doudizhu.handler.NetworkHandler;
import com.iitang.doudizhu.network.MasterThread;
import com.iitang.doudizhu.network.RoomThread;
import com.iitang.doudizhu.utils.ImageUtils;
import com.landatro.android.extras.FunctionAndroid;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.cocos2dx.lib.Cocos2dxActivity;
import org.cocos2dx.lib.Cocos2dxLocalStorage;

public class GameActivity extends Cocos2dxActivity{

	 	static {
	        // Runs once, when the class is initialized, so the native library is loaded before any
	        // instance is created.
	        System.loadLibrary("game");
	    }

	 	/**
	 	 * Set by the camera option when it inserts a MediaStore row, and read by onActivityResult
	 	 * for request 2, which reports this URI and not the returned Intent.
	 	 */
	 	private Uri fileUri;
	 	
		private AudioManager m_AudioManager;
		private AvatarHandler m_handlerAvatar;
		private NetworkHandler m_handlerNetwork;
		
		// 连接服务器数据通道
		private MasterThread m_threadMaster;
		private RoomThread m_threadRoom;
		
	    @Override
	    public boolean onKeyDown(int keyCode, KeyEvent event) {
	        boolean ret = true;
	    	// The volume keys step music volume by one from this value and show the system volume
	    	// UI; both return true, so the key is consumed.
	    	int volume = m_AudioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
	        switch (keyCode) {
	            case KeyEvent.KEYCODE_VOLUME_UP:
	            	m_AudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume + 1, AudioManager.FLAG_SHOW_UI);
	                break;
	            case KeyEvent.KEYCODE_VOLUME_DOWN:
	            	m_AudioManager.setStreamVolume(AudioManager.STREAM_MUSIC, volume - 1, AudioManager.FLAG_SHOW_UI);
	                break;
	            default:
	                // onKeyDown gets key-down events, so a back key here normally goes to super;
	                // dispatchKeyEvent handles the back release.
	                if (event.getKeyCode() == KeyEvent.KEYCODE_BACK
	                		&& event.getAction() == KeyEvent.ACTION_UP) {
	                	onBackPressed();
	                } else {
	                	ret = super.onKeyDown(keyCode, event);
	                }
	                break;
	        }
	        return ret;
	    }
	    
		@Override
		public boolean dispatchKeyEvent(KeyEvent event) {
			boolean ret = true;
			// Intercepts the back release before any view sees it and returns true, so back
			// presses only reach onBackPressed.
			if (event.getKeyCode() == KeyEvent.KEYCODE_BACK 
					&& event.getAction() == KeyEvent.ACTION_UP) {
				onBackPressed();
			} else {
				ret = super.dispatchKeyEvent(event);
			}
			return ret;
		}
		
	    /**
	     * 由于游戏已经是前台运行，所以转后台而不退出
	     */
		public void onFinish() {
			// Starts the home screen as a new task, which moves the game to the background while
			// this activity stays alive.
			Intent i = new Intent("android.intent.action.MAIN");
			i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			i.addCategory(Intent.CATEGORY_HOME);
			startActivity(i);
		}
		
	    /**
	     * Time in ms of the last back press that showed the hint; starting at 0 makes the first
	     * press always show it.
	     */
	    long lastBackTime = 0;
	    
		@Override
		public void onBackPressed() {
			long now = System.currentTimeMillis();
			// Example: presses at 10000 and 11500 ms are 1500 apart, so the second goes home; a
			// press at 12500 after 10000 shows the hint again and resets the time.
			if (now - lastBackTime < 2000) {
				onFinish();
			} else {
				Toast.makeText(this, "再按一次返回键退出游戏!", Toast.LENGTH_SHORT).show();
				lastBackTime = now;
			}
		}

		@Override
		protected void onResume() {
			super.onResume();
			// Each lifecycle hook gets this activity, after the base class has handled the event.
			FunctionAndroid.doResume(this);
		}

		@Override
		protected void onPause() {
			super.onPause();
			FunctionAndroid.doPause(this);
		}

		@Override
		protected void onDestroy() {
			
			super.onDestroy();
 
			FunctionAndroid.doDestroy(this);
		}

	    @Override
	    public void setContentView(View view) {
	    	super.setContentView(view);

			FunctionAndroid.doShow(view);
	    }
	    
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	    	// Called before super.onCreate, so the hooks are set up before the base class builds
	    	// its view; any setContentView call made there reaches doShow.
	    	FunctionAndroid.doCreate(this);
	        super.onCreate(savedInstanceState);
	        
	        // Keeps the screen on while this window is shown.
	        getWindow().setFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON,  
	        		WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);  
	   
	        // 其他Handler的初始化
			m_handlerAvatar = new AvatarHandler(this);
			// Both handlers exist before PlatformAndroidImpl.init is given them below.
			m_handlerNetwork = new NetworkHandler(this);
			
			// 音量控制
			m_AudioManager = (AudioManager)getSystemService(Service.AUDIO_SERVICE);
			
			// Java调用C++的Hook，注册其他处理器
	        PlatformAndroidImpl.init(m_handlerAvatar, m_handlerNetwork);

	        // Handles the LOGIN key of Cocos2d-x local storage: reads return null, and writes are
	        // logged.
	        Cocos2dxLocalStorage.setItemHandler("LOGIN", new Cocos2dxLocalStorage.ItemHandler(){

				@Override
				public String onGetItem(String key) {
					return null;
				}

				@Override
				public void onSetItem(String key, String value) {
					Log.d("Doudizhu", key + " " + value);
					if ("5173".equals(value)) {
					}
				}});
	    }

		@Override
		protected void onActivityResult(int requestCode, int resultCode, Intent data) {
			// Request codes match the starts in doAvatarSelect (1 and 2) and doAvatarCrop (3);
			// other codes only go to super.
			switch (requestCode) {
			case 1:
				// 相册
				if (resultCode == RESULT_OK) {
					PlatformAndroidImpl.callAvatarSelected(data.getData().toString());
				}
				break;
			case 2:
				// 拍照
				if (resultCode == RESULT_OK && fileUri != null) {
					PlatformAndroidImpl.callAvatarSelected(fileUri.toString());
				}
				break;
			case 3:
				// 小图片
				if (resultCode == RESULT_OK && data != null) {
					saveAvatar(data);
				}
				break;
			}
			// Runs for every request code, after the avatar cases.
			super.onActivityResult(requestCode, resultCode, data);
		}
		
		public void doAvatarSelect() {
			
			// Samsung devices go straight to the gallery picker; other devices get a dialog that
			// offers gallery or camera.
			if (isSamsung()) {
				Intent intent = new Intent(Intent.ACTION_PICK, null);
				  
				intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
						"image/*");
				startActivityForResult(intent, 1);
			} else {
				new AlertDialog.Builder(GameActivity.this)
				.setTitle("头像来源...")
				.setNegativeButton("相册",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int which) {
			            dialog.dismiss();
						Intent intent = new Intent(Intent.ACTION_PICK, null);
						  
						intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,  
								"image/*");
						startActivityForResult(intent, 1);
					}
				})
				.setPositiveButton("拍照",new DialogInterface.OnClickListener() {
					public void onClick(DialogInterface dialog, int whichButton) {
						dialog.dismiss();
					    String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
					    ContentValues values = new ContentValues();
					    values.put(MediaStore.Images.Media.TITLE, "IMG_"+timeStamp+".jpg");
					      
					    Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
							 // Inserts an empty image row titled IMG_yyyyMMdd_HHmmss.jpg and
							 // passes its URI as EXTRA_OUTPUT so the camera writes there; the
							 // field keeps it for the later result.
							 fileUri = GameActivity.this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
						intent.putExtra(android.provider.MediaStore.EXTRA_OUTPUT, 
								fileUri);
						startActivityForResult(intent, 2);
					}
				}).show();
			}
		}
		
		public void doAvatarCrop(String uri) {
			
			// Asks a crop activity for a square 80x80 crop, returned as a bitmap in the result
			// extras because of return-data, under request code 3.
			Intent intent = new Intent("com.android.camera.action.CROP"); 
	        intent.setDataAndType(Uri.parse(uri), "image/*"); 
	        intent.putExtra("crop", "true"); 
	        intent.putExtra("aspectX", 1); 
	        intent.putExtra("aspectY", 1); 
	        intent.putExtra("outputX", 80); 
	        intent.putExtra("outputY", 80); 
	        intent.putExtra("noFaceDetection", true); 
	        intent.putExtra("return-data", true); 
	        startActivityForResult(intent, 3); 
		}
		
		/**
		 * Takes the bitmap from the "data" extra, turns it into bytes with ImageUtils, and passes
		 * them to PlatformAndroidImpl; with no extras nothing happens.
		 */
		private void saveAvatar(Intent data) {
	        Bundle extras = data.getExtras(); 
	        if (extras != null) { 
	            Bitmap photo = extras.getParcelable("data"); 
	            byte[] photoData = ImageUtils.getAvatarData(photo);
	            PlatformAndroidImpl.callAvatarChange(photoData);
	        } 
		}
		
		private boolean isSamsung() {
			String BRAND = Build.MANUFACTURER; 
			// Lower-cases the manufacturer and checks for the substring, so any name that contains
			// "samsung" matches.
			if(BRAND.toLowerCase().indexOf("samsung")>=0){
				return true;  
			} else {
				return false;  
			}
		}
		
		// 在子线程发起连接到服务器
		public void connectMaster(String ip, int port) {
			// Replaces the field with a new thread and starts it; sendMaster writes to whichever
			// thread is current.
			m_threadMaster = new MasterThread(ip, port);
			m_threadMaster.start();
		}

		// 游戏需求发送数据，就调用该函数
		public void sendMaster(byte[] b) {
			// Before connectMaster the field is null and the bytes are dropped.
			if (m_threadMaster != null) {
				m_threadMaster.send(b);
			}
		}
		
		// 在子线程发起连接到服务器
		public void connectRoom(String ip, int port) {
			m_threadRoom = new RoomThread(ip, port);
			m_threadRoom.start();
		}

		// 游戏需求发送数据，就调用该函数
		public void sendRoom(byte[] b) {
			if (m_threadRoom != null) {
				m_threadRoom.send(b);
			}
		}
		
		// 离开房间断开网络连接
		public void quitRoom() {
			// The reference is kept after disconnect; a later connectRoom replaces it.
			if (m_threadRoom != null) {
				m_threadRoom.disconnect();
			}
		}
}
