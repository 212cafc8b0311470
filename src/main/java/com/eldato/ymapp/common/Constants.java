package com.eldato.ymapp.common;

import android.os.Environment;

public class Constants {
	
	/**
	 * The server's root address; the system property ym.server, where set, points every address
	 * below at another server.
	 */
	public final static String HOST = System.getProperty("ym.server", "http://203.0.113.10/");
	/**
	 * Unlike the other addresses this one is not final, so it can be reassigned at runtime.
	 */
	public static String URL=HOST+"app2/";
	/**
	 * The two flags only need distinct values to tell a gallery pick from a camera shot.
	 */
	public final static int CHOOSE_PIC_FLAG = 1;
	public final static int TAKE_PHOTO_FLAG = 2;
	
	public final static String PIC_URL = HOST+"up/";
	public final static String IMG_URL=HOST;
	public final static String GET_PIC_URL=HOST+"bigImage/";
	public final static String GET_BIG_PIC_URL=HOST+"image/";
	public final static String SENSITIVE_FILE_NAME = "sensitive_words.txt";
	
	
	//---------------保存到SD卡文件中对应的路径
	//1.sdcard的基础根路径
	public    final static String sdBasePath=Environment.getExternalStorageDirectory()+ "/ELDATO/";
	//2.对sdcard文件中的数据库路径名称
	public    final static String dbPath=sdBasePath +"purcharse/db/";
	//3.对sdcard文件中的图片路径名称
	public    final static String picPath=sdBasePath+"purcharse/image/";
	
}
