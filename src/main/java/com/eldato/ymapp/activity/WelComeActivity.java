/*
 * Splash screen that shows the installed version name and logs the screen size. After a delay it
 * goes to the guide pages on the first launch, or to the main screen on later launches.
 */
package com.eldato.ymapp.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.util.Log;
import android.widget.TextView;

import com.eldato.R;

public class WelComeActivity extends Activity {
	 
	private SharedPreferences shaprefers;
	private Handler handler = new Handler();
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.welcome_activity_layout);
        
        TextView text = (TextView) findViewById(R.id.version_text_id);
        String version = getVersion();
        text.setText("版本号 : " + version);
        
        //获取屏幕的宽高
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Pixel size and density are only logged here.
        float width = dm.widthPixels;
        float height = dm.heightPixels;
        
        Log.i("Log.i", "width== "+width+" height== "+height +"  " +dm.density);
        
        // After 2000 ms the splash moves on. finish() removes it, so Back does not return here.
        // Leaving the splash earlier cancels the move in onDestroy.
        handler.postDelayed(new Runnable() {
			@Override
			public void run() {
				// getIsFirstInstall also clears the stored flag, so the guide pages appear on the
				// first launch only, until the app's stored preferences are removed.
				if(getIsFirstInstall()){
					Intent intent = new Intent(WelComeActivity.this,GuidingPictureActivity.class);
					startActivity(intent);
					finish();
				}else {
					Intent intent = new Intent(WelComeActivity.this,MainActivity.class);
					startActivity(intent);
					finish();
					System.gc();
				}
				
			}
		}, 2000);
		
        
    }
    //获取版本信息
    public String getVersion() {  
        PackageManager manager = getPackageManager();  
        // Stays empty if the package lookup fails, so the label then shows no version.
        String appVersion = ""; 
        try {  
            PackageInfo info = manager.getPackageInfo(getPackageName(), 0);  
            appVersion = info.versionName; // 版本名  
            int versionCode = info.versionCode; // 版本号  
            Log.i("Log.i", "appVersion== "+appVersion);
        } catch (PackageManager.NameNotFoundException e) {  
            e.printStackTrace();  
        }  
        return appVersion;  
  
    }  
    
    /**
     * @Title 判断是不是首次安装
     */
    public boolean getIsFirstInstall(){
		boolean isFirst = false;
		// The flag defaults to true when absent, so the first call returns true and stores false,
		// and every later call returns false.
		shaprefers = getSharedPreferences("FirstInstall", Context.MODE_PRIVATE);
		isFirst = shaprefers.getBoolean("isFirst", true);
		if (isFirst) {
			SharedPreferences.Editor editor = shaprefers.edit();
			editor.putBoolean("isFirst", false);
			// commit writes synchronously, so the flag is saved before the next screen starts.
			editor.commit();
			
			return isFirst;
		}
		
		return isFirst;
	}

    @Override
    protected void onDestroy() {
        handler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }
}
