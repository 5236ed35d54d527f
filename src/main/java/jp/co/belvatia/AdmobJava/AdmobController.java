/*
 * Hosts a full-screen game player view and offers static entry points the game side can call to
 * query device state and work with files. Each public static method checks the shared `instance`
 * and forwards to a private sys* method. `instance` is set in onCreate and cleared in onDestroy.
 * With no live activity, a static method returns a fixed fallback such as -1, 0, false or null.
 * Lifecycle, focus, configuration and key events go straight to mUnityPlayer, while the file
 * helpers return integer status codes (0 success, -1 failure, -2 missing, -3 already present) or
 * booleans.
 */
package jp.co.belvatia.AdmobJava;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.LinearLayout;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

public class AdmobController extends Activity {
	
	/**
	 * Holds the single live activity; every static wrapper reads it, so it is null before onCreate
	 * and after onDestroy.
	 */
	static AdmobController instance;
	protected LinearLayout layout;
	
	/**
	 * Set by setupAdmob and read back through getAdKey or getAdsKey; empty until a key is
	 * supplied.
	 */
	private String AdKey = "";
	static boolean admob = false;
	static boolean admobOn = false;
	static Activity activity;
    private ExtendedUnityPlayer mUnityPlayer;
    
    public void setupAdmob(String tKey) {	
    	AdKey = tKey;
    }
    public String getAdKey() {
    	return(AdKey);
    }
    
    public void initAdmob() {
        return;
    }
    
    public void show() {
        return;
    }
    public void hide() {
        return;
    }
    
    public void removeAdmob() {
        return;    
    }

	private void showAdMob(boolean bShow) {

		return;
	}

    /**
     * Forwards to the instance's showAdMob; with no live activity the call does nothing.
     */
    public static void show(boolean admob) {
    	if(instance != null) {
    		instance.showAdMob(admob);
    	}

    }
    public static void startAds() {
    	show(true);
    }
    public static void stopAds() {
    	show(false);
    }
    /**
     * Stores the key first so initAdmob runs with it already in place; ignored when no activity
     * exists.
     */
    public static void initAds(String tKey) {
    	if(instance != null) {
        	instance.setupAdmob(tKey);
        	instance.initAdmob();
    	}
    }
    public static String getAdsKey() {
    	return((instance == null)?(null):(instance.getAdKey()));
    }

	@Override
    protected void onCreate(Bundle savedInstanceState) {
		// Assigned before any other setup so static calls arriving during creation already find
		// this activity.
		instance = this;
        super.onCreate(savedInstanceState);      
        setTheme(android.R.style.Theme_NoTitleBar_Fullscreen);
        // Window features must be requested before setContentView, which Android otherwise rejects
        // with an exception; the content view is set only further down.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
        		WindowManager.LayoutParams.FLAG_FULLSCREEN,
        		WindowManager.LayoutParams.FLAG_FULLSCREEN
        		);
        	
        mUnityPlayer = new ExtendedUnityPlayer(this);
        // Reads the stored "gles_mode" setting, using 1 when none is saved, and passes it to init
        // with 32-bit colour disabled.
        int glesMode = mUnityPlayer.getSettings().getInt("gles_mode",1);
        final boolean trueColor8888 = false;
        mUnityPlayer.init(glesMode, trueColor8888);
        
        View playerView = mUnityPlayer.getView();
        setContentView(playerView);
        // Focus goes to the player view so key events reach it.
        playerView.requestFocus();
	    
    }
    
    @Override 
    protected void onDestroy ()
    {
    	super.onDestroy();
    	// Ad display is switched off while instance still points here, since show(false) does
    	// nothing once instance is null.
    	AdmobController.show(false);
    	// After this, static wrappers return their fallback values instead of reaching a destroyed
    	// activity.
    	AdmobController.instance = null;
    	this.removeAdmob();
        mUnityPlayer.quit();
    }    
    @Override 
    protected void onPause() {
    	super.onPause();
	
        mUnityPlayer.pause();
    }
    @Override
    protected void onResume() {
    	super.onResume();
	
        mUnityPlayer.resume();
    }
    @Override
    public void onConfigurationChanged(Configuration newConfig)
    {
        super.onConfigurationChanged(newConfig);
        mUnityPlayer.configurationChanged(newConfig);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus)
    {
        super.onWindowFocusChanged(hasFocus);
        mUnityPlayer.windowFocusChanged(hasFocus);
    }

    /**
     * Key handling is delegated entirely; the player's return value decides whether the event
     * counts as consumed.
     */
    @Override 
    public boolean onKeyDown(int keyCode, KeyEvent event) {return mUnityPlayer.onKeyDown(keyCode, event);}
    
    
    @Override 
    public boolean onKeyUp(int keyCode, KeyEvent event) {return mUnityPlayer.onKeyUp(keyCode, event);}
    
	
    
    
    /**
     * Maps the ringer mode to a small code: silent gives 1, vibrate 2, normal 0 and any other
     * value -1, so a phone set to vibrate returns 2.
     */
    private int mannerChk() {
    	
    	AudioManager aManager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    	int rt = aManager.getRingerMode();
    	
    	switch(rt) {
    	case AudioManager.RINGER_MODE_SILENT:
    		rt = 1;//1:silent
    		break;
    	case AudioManager.RINGER_MODE_VIBRATE:
    		rt = 2;//2:vibrate
    		break;
    	case AudioManager.RINGER_MODE_NORMAL:
    		rt = 0;//0:Music
    		break;
    	default:
    		rt = -1;
    		break;
    	}
    	
    	return(rt);
    	
    }
    public static int mannerMode() {
    	// The no-activity fallback of 0 is the same code as normal ringing, so callers cannot tell
    	// the two apart.
    	return((instance == null)?(0):(instance.mannerChk()));
    }

    /**
     * Builds a fresh MemoryInfo snapshot on each call, so the three readers below each query the
     * system separately and may see different moments.
     */
    private ActivityManager.MemoryInfo getmemoryInfo() {
    	ActivityManager activityManager = (ActivityManager)getSystemService(Context.ACTIVITY_SERVICE);
    	ActivityManager.MemoryInfo memoryInfo = new ActivityManager.MemoryInfo();
    	activityManager.getMemoryInfo(memoryInfo);
    	
    	return(memoryInfo);
    	
    }
    
    private int sysAvailMem() {
    	ActivityManager.MemoryInfo memoryInfo = this.getmemoryInfo();
    	// Byte counts above Integer.MAX_VALUE are capped so that the int stays meaningful.
    	return((int)Math.min(memoryInfo.availMem, Integer.MAX_VALUE));
    }
    private int sysThreshold() {
    	ActivityManager.MemoryInfo memoryInfo = this.getmemoryInfo();
    	// threshold is a byte count held as a long and narrowed to int here.
    	return((int)(memoryInfo.threshold));
    }
    private boolean sysLowMemory() {
    	ActivityManager.MemoryInfo memoryInfo = this.getmemoryInfo();
    	return(memoryInfo.lowMemory);
    }
    
    public static int AvailMem() {
    	return((instance == null)?(-1):(instance.sysAvailMem()));
    }
    
    public static int Threshold() {
    	return((instance == null)?(-1):(instance.sysThreshold()));
    }
    public static boolean LowMemory() {
    	return((instance == null)?(false):(instance.sysLowMemory()));
    }
    
    /**
     * Without a live activity the caller gets a new one-byte array rather than its own array back.
     */
    public static byte[] FileSaveTest(byte[] byteAry) { 
    	byte[] aryRt = (new byte[1]);
    	if(instance != null) {
    		aryRt = instance.sysFileSaveTest(byteAry);
    	}
    	return(aryRt);
    }
    
    /**
     * FileSave uses mode 0, the app's internal data folder, and FileSave2 below uses mode 1, the
     * external storage folder.
     */
    public static boolean FileSave() { 
    	return((instance == null)?(false):(instance.sysFileSave(0)));
    }
    public static boolean FileSave2() { 
    	return((instance == null)?(false):(instance.sysFileSave(1)));
    }
    
    private boolean sysExists(String strPath) {
    	File fs = new File(strPath);
    	return(fs.exists());
    }
    
    
    /**
     * Returns 0 when the file was deleted, -1 when delete failed and -2 when nothing exists at the
     * path.
     */
    private int sysDelete(String strPath) {
    	int rt = 0;
    	if(this.sysExists(strPath)) {
    		File fs = new File(strPath);
    		rt = fs.delete() ? 0 : -1;
    	}else {
    		rt = -2;
    	}
    	
    	return(rt);
    }
    /**
     * Renames outPath to inPath with the same codes as sysDelete: 0 done, -1 renameTo failed, -2
     * source missing.
     */
    private int sysRename(String outPath , String inPath) {
    	int rt = 0;
    	if(this.sysExists(outPath)) {
    		File fs = new File(outPath);
    		rt = fs.renameTo(new File(inPath)) ? 0 : -1;
    	}else {
    		rt = -2;
    	}
    	
    	return(rt);
    }
    
    /**
     * Creates the directory and any missing parents; -3 means the path already exists, whether as
     * a folder or a file.
     */
    private int sysMakeDir(String strPath) {
    	int rt = 0;
    	if(!this.sysExists(strPath)) {
    		File fs = new File(strPath);
    		rt = fs.mkdirs() ? 0 : -1;
    	}else {
    		rt = -3;
    	}
    	
    	return(rt);
    }
    private int sysfileLength(String strPath) {
    	int wsLen = 0;

    	if(this.sysExists(strPath)) {
			File fs = new File(strPath);
			// Length is read as a long and narrowed to int; a missing path gives -2, while an
			// existing empty file gives 0.
			wsLen = (int)fs.length();
		}else {
	    	wsLen = -2;
		}
    	return(wsLen);
    }
    
    /**
     * Open readers keyed by their handle number as a decimal string; the first successful open
     * stores "1".
     */
    protected HashMap fh = new HashMap();
    /**
     * Last handle number handed out; it only grows, so numbers are not reused.
     */
    protected int fhNo = 0;
    /**
     * Opens a reader and returns its handle: the first successful call gives 1, the next 2, and a
     * failed open gives -1 without using up a number.
     */
    private int sysOpenRead(String strPath) {
    	int wsFhNo =0;
    	FileReader bfr = null;
    	try {
			bfr = new FileReader(strPath);
        	if(bfr != null) {
        		fhNo++;
        		wsFhNo = fhNo;
        		fh.put(String.valueOf(fhNo), bfr);
        	}
		} catch (IOException e) {
			wsFhNo = -1;//Failed
		}
	      	
    	

    	return(wsFhNo);
    }
    
    /**
     * -1 here means no live activity, which the caller cannot tell from a failed delete.
     */
    public static int Delete(String strPath) {
    	return((instance == null)?(-1):(instance.sysDelete(strPath)));
    }
    public static int Rename(String outPath , String inPath) {
    	return((instance == null)?(-1):(instance.sysRename(outPath , inPath)));
    }
    public static int MakeDir(String strPath) {
    	return((instance == null)?(-1):(instance.sysMakeDir(strPath)));
    }
    public static int FileLength(String strPath) {
    	return((instance == null)?(-1):(instance.sysfileLength(strPath)));
    }
    public static int OpenRead(String strPath) {
    	return((instance == null)?(-1):(instance.sysOpenRead(strPath)));
    }
    
    
    // Swaps the first two bytes of the array
    private byte[] sysFileSaveTest(byte[] byteAry) {
    	if(byteAry.length > 0) {
    		for(int i = 0 ; i < byteAry.length ; i++ ) {
    			
    		}	
    	}
    	byte temp = byteAry[1];
    	byteAry[1] = byteAry[0];
    	byteAry[0] = temp;
    	
    	
    	
    	
    	
    	return(byteAry);
    }
    
    /**
     * Writes a small test file t.bin under a files/ subfolder of the folder chosen by mode, and
     * returns whether every step succeeded.
     */
    private boolean sysFileSave(int mode) { 
    	FileWriter  wrfs = null;
    	boolean rt = false;
    	String  inPath ="";
    	String  FileName ="t.bin";
    	
		rt = true;
		Log.i("AdMob","=====================save \u7e5d\ufffd\u7e67\uff79\u7e5d\ufffd=========================");
		if(mode == 0) {
			inPath = "/data/data/jp.co.belvatia.funghiGardeningKit/";
		}else {
			inPath = "/mnt/sdcard/Android/data/jp.co.belvatia.funghiGardeningKit/";
		}
		Log.i("AdMob","save \u7e67\uff7b\u7e5d\ufffd\u7e5d\u533b\u30f5\u7e67\uff69\u7e5d\uff6b\u7e5d\ufffd :" + inPath);
		File accFolder = new File(inPath);
		File newFolder = new File(inPath +"files/");
		// When the base folder exists only the files/ subfolder is created; when it is missing,
		// mode 0 gives up, while other modes create the whole chain with mkdirs.
		if (accFolder.exists()) {
			if (!newFolder.exists()){
				if (!newFolder.mkdir()) {
					rt = false;
				}
			}
		}else {
			Log.i("AdMob","save \u8b56\uff78\u7e3a\u5d0e\uff7e\uff7c\u7e3a\uff7f\u7e5d\u8f14\u304b\u7e5d\uff6b\u7e5d\ufffd\u7e3a\uff6f\u87c4\u4f1c\u60e0\u7e3a\u52b1\u222a\u7e3a\u5e19\uff53\u7e32\ufffd:" + inPath);
			if(mode == 0) {
				rt = false;
			}else {
				if (!newFolder.mkdirs()) {
					Log.i("AdMob","save sd\u7e3a\uff6e\u7e5d\ufffd\u7e67\uff63\u7e5d\uff6c\u7e67\uff6f\u7e5d\u533b\u039c\u7e3a\uff6e\u83f4\u61c8\ufffd\u820c\u2193\u879f\uff71\u8b28\u52b1\uff20\u7e3a\uff7e\u7e3a\u52b1\u25c6" + inPath + "files/" );
					rt = false;
				}else {
					Log.i("AdMob","save sd\u7e3a\uff6e\u7e5d\ufffd\u7e67\uff63\u7e5d\uff6c\u7e67\uff6f\u7e5d\u533b\u039c\u7e3a\uff6e\u83f4\u61c8\ufffd\u820c\u2193\u8b0c\u4ed9\u7ca5\u7e3a\u52b1\u222a\u7e3a\u52b1\u25c6 : " + inPath + "files/" );
				}
			}
		}
		if (rt) {
			try {
				Log.i("AdMob","save output open :" + inPath +  "files/"  + FileName);
				// FileWriter without an append flag replaces any existing t.bin.
				wrfs = new FileWriter(inPath + "files/" + FileName);//false:新規
				// write(int) writes single characters, so the file gets the four characters with
				// codes 0 to 3.
				wrfs.write(0);
				wrfs.write(1);
				wrfs.write(2);
				wrfs.write(3);
				


			} catch (FileNotFoundException e) {
				Log.i("AdMob","save File NotFoundException");
				e.printStackTrace();
				rt = false;
	        } catch (IOException e) {
				Log.i("AdMob","save File IOException");
	            e.printStackTrace();
	            rt = false;
	        } finally {
				Log.i("AdMob","save fileexit");
	            // Closing in finally releases the writer even after a failed write; a close error
	            // also turns the result false.
	            if (wrfs != null) {
	                try {
	                	wrfs.close();
	                } catch (IOException e) {
	                	rt = false;
	                }
	            }
		    
	        }	
			// The existence check only logs; it does not change the returned result.
			File filechk2 = new File(inPath + "files/"+ FileName);
			if (filechk2.exists()) {
				Log.i("AdMob","save test \u83eb\u664f\uff6d\u4ff6\ufffd\u4ed9\u7ca5\u7e32\ufffd :" + inPath +  "files/" + FileName);
			}else{
				Log.i("AdMob","save test \u83eb\u664f\uff6d\u4f1c\uff64\uff71\u8b28\u52b1\ufffd\ufffd :" + inPath +  "files/" + FileName);
			}
		} 
    	
    	
    	
    	
    	
    	return(rt);
    }
    
    public static boolean FileCopy(String FileName) {
    	return((instance == null) ? (false) : (instance.sysFileCopy(FileName)));
    }
    /**
     * Copies an asset named FileName into the wall_mushroom/ folder at the external storage root.
     * It creates that folder if the root exists, and returns false at once if the folder cannot be
     * prepared.
     */
    private boolean sysFileCopy(String FileName) { 
    	InputStream   Infs = null;
    	FileOutputStream  Outfs = null;
    	boolean rt = false;
    	String  DirPath ="";
    	
    	String FolName = "wall_mushroom/";
    	
    	
		DirPath = Environment.getExternalStorageDirectory().getPath()+"/";
    	  
    	rt = true;
		File accFolder = new File(DirPath);
		File newFolder = new File(DirPath+ FolName);
    	
    	if (accFolder.exists()) {
			if (!newFolder.exists()) {
				if (!newFolder.mkdir()) {
					rt = false;
				}
			} else {

			}
		} else {
			rt = false;
		}
		if (!rt) {
			return(rt);
		} else {
			try {

		    	Infs = getAssets().open(FileName);
		    	Outfs = new FileOutputStream( DirPath + FolName +  FileName); 
		    	
		    	// Copies in 1024-byte chunks until read returns -1 at the end of the asset; a
		    	// 2500-byte asset takes writes of 1024, 1024 and 452 bytes.
		    	byte[] b = new byte[1024];
		    	int len;
		    	while((len = Infs.read(b)) >= 0) {
		    		Outfs.write(b, 0, len);
		    	}
		    	
		    	
	    	} catch (FileNotFoundException e) {
				e.printStackTrace();
				rt = false;
				
	        } catch (IOException e) {
	            e.printStackTrace();
	            rt = false;
	        } finally {
	            // Each stream is closed in its own try, so a failure closing the input still lets
	            // the output be flushed and closed.
	            if (Infs != null) {
	                try {
	                	Infs.close();
	                } catch (IOException e) {
	                	rt = false;
	                }
	            }
	            if (Outfs != null) {
	                try {
	                	Outfs.flush();
	                	Outfs.close();
	                } catch (IOException e) {
	                	rt = false;
	                }
	            }
	        }
			
			
		}
		
		// The scan broadcast runs whenever the folder step succeeded, even if the copy itself
		// threw, so the media scanner is told about the target path in either case.
		File f = new File(DirPath + FolName + FileName);//filePath
		Uri  contentUri = Uri.fromFile(f);
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
		sendBroadcast(mediaScanIntent);
    	
    	
    	
    	
    	return(rt);
    }
    public static boolean FileCopyToByte(byte[] bAry , String fileName) {
    	return((instance == null) ? (false) : (instance.sysFileCopyToByte(bAry , fileName)));
    }
    
    /**
     * Same folder handling and scan broadcast as sysFileCopy, but the bytes come from bAry instead
     * of an asset, and the whole array is written in one call.
     */
    private boolean sysFileCopyToByte(byte[] bAry , String FileName) { 
    	FileOutputStream  Outfs = null;
    	boolean rt = false;
    	String  DirPath ="";
    	
    	String FolName = "wall_mushroom/";
    	
    	
		DirPath = Environment.getExternalStorageDirectory().getPath()+"/";
    	  
    	rt = true;
		File accFolder = new File(DirPath);
		File newFolder = new File(DirPath+ FolName);
    	
    	if (accFolder.exists()) {
			if (!newFolder.exists()) {
				if (!newFolder.mkdir()) {
					rt = false;
				}
			} else {

			}
		} else {
			rt = false;
		}
		if (!rt) {
			return(rt);
		} else {
			try {

		    	// FileOutputStream without append replaces an existing file of the same name.
		    	Outfs = new FileOutputStream( DirPath + FolName +  FileName); 
		    	
		    	Outfs.write(bAry , 0 , bAry.length);
		    	
		    	
	    	} catch (FileNotFoundException e) {
				e.printStackTrace();
				rt = false;
				
	        } catch (IOException e) {
	            e.printStackTrace();
	            rt = false;
	        } finally {
	            if (Outfs != null) {
	                try {
	                	Outfs.flush();
	                	Outfs.close();
	                } catch (IOException e) {
	                	rt = false;
	                }
	            }
	        }
			
			
		}
		
		File f = new File(DirPath + FolName + FileName);//filePath
		Uri  contentUri = Uri.fromFile(f);
		Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, contentUri);
		sendBroadcast(mediaScanIntent);
    	
    	
    	
    	
    	return(rt);
    }
}
