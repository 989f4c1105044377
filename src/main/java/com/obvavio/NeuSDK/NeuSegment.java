/*
 * Wraps a native segmentation model: the constructor checks the same two permissions and the model
 * folder, starts the native side, and records success in a flag. neu_iva_segment_detect hands a
 * 3-channel Mat and a caller-owned byte array to native code, which writes the mask into that
 * array and returns a status. release or finalize runs the native deinit at most once.
 */
package com.obvavio.NeuSDK;

import android.util.Log;

import java.io.File;

import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;

public final class NeuSegment {

	static
	{
		System.loadLibrary("obvavio");
	}

	private static final String TAG = "OBVAVIO segment java";

	private android.content.Context mContext;
	private boolean mNeuSdkInited = false;
	private String mModelPath = "/storage/emulated/0/obvavio/nb/";

	private synchronized native int segment_jni_init(String path);
	private synchronized native int segment_jni_deinit();
	/**
	 * The mask array is allocated by the caller and filled by native code; this class does not
	 * size it.
	 */
	private synchronized native int segment_jni_detect(long matAddr, byte[] mask);

	public NeuSegment(android.content.Context context, String modelPath){
		mContext = context;
		if(android.support.v4.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.INTERNET) != android.content.pm.PackageManager.PERMISSION_GRANTED){
			Log.e(TAG, "NeuSDK need the Manifest.permission.INTERNET");
			mNeuSdkInited = false;
		}

		else if(android.support.v4.content.ContextCompat.checkSelfPermission(context, android.Manifest.permission.WRITE_EXTERNAL_STORAGE) != android.content.pm.PackageManager.PERMISSION_GRANTED){
			Log.e(TAG, "NeuSDK need the Manifest.permission.WRITE_EXTERNAL_STORAGE");
			mNeuSdkInited = false;
		}
		else{
			if(modelPath != null){
				File file = new File(modelPath);
				// A non-null path must exist and end with '/'; a null path keeps the default
				// folder.
				if(!file.exists() || !modelPath.endsWith("/")){
					Log.e(TAG, "modelPath is not exists or not end with '/' ,please check! ");
					mNeuSdkInited = false;
					return;
				}
				mModelPath = modelPath;
			}
			OpenCVLoader.initDebug();
			if(0 == segment_jni_init(mModelPath)){
				mNeuSdkInited = true;
			}
			else{
				mNeuSdkInited = false;
				Log.e(TAG, "NeuSDK 初始化失败，请检查网络连接和 logcat");
			}
		}
	}
	/**
	* brief: segment the frame and write the result into mask
	*
	* @param frame must be a 3-channel Mat
	* @param mask output mask data
	* @return the native status code, or -1 when the checks here reject the frame
	*/

	public int neu_iva_segment_detect(Mat frame, byte[] mask)
	{
		int retval = -1;
		// Returns -1 without calling native code on an empty or non-3-channel frame, leaving mask
		// untouched; otherwise the native status is returned as is.
		if(frame.empty() == true){
			Log.e(TAG, "input mat is empty");
		}
		else if(frame.channels() != 3){
			Log.e(TAG, "wrong input channels, We only support 3-channels mat, please check");
		}
		else{
			retval = segment_jni_detect(frame.getNativeObjAddr(), mask);   
		}
		return retval;
	}
	public boolean getNeuSDKInitStatus(){
		return mNeuSdkInited;
	}

	@Override
	protected void finalize() {
		if(mNeuSdkInited == true){
			segment_jni_deinit();
			mNeuSdkInited = false;
		}
	}

	public void release(){
		if(mNeuSdkInited == true){
			segment_jni_deinit();
			mNeuSdkInited = false;
		}
	}
}
