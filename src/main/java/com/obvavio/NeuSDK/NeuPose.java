/*
 * Wraps a native pose model the same way NeuHand wraps its hand model: the constructor checks
 * permissions and the model folder, then starts the native side, and a flag records success.
 * Detection takes a 3-channel Mat, or an ARGB_8888 Bitmap converted to RGB, plus a tracking flag,
 * and returns NeuPoseNode objects built by native code. Its 15 joint constants run from Nose at 0
 * to Head at 14, matching the 15 scores NeuPoseNode allocates. release and finalize share one
 * flag-guarded teardown.
 */
package com.obvavio.NeuSDK;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

public final class NeuPose {

	static
	{
		System.loadLibrary("obvavio");
	}

	private static final String TAG = "OBVAVIO pose java";

	private android.content.Context mContext;
	private boolean mNeuSdkInited = false;
	private String mModelPath = "/storage/emulated/0/obvavio/nb/";	

	/**
	 * Unlike the hand model there is no count limit; only the folder path goes to native init.
	 */
	private synchronized native int pose_jni_init(String path);
	private synchronized native int pose_jni_deinit();
	/**
	 * withTracking is passed to native code unchanged.
	 */
	private synchronized native NeuPoseNode[] pose_jni_detect(long matAddr, boolean withTracking);

	public final static int Nose       = 0;
	public final static int Neck 	   = 1;
	public final static int RShoulder  = 2;
	public final static int RElbow 	   = 3;
	public final static int RWrist     = 4;
	public final static int LShoulder  = 5;
	public final static int LElbow 	   = 6;
	public final static int LWrist 	   = 7;
	public final static int RHip       = 8;
	public final static int RKnee 	   = 9;
	public final static int RAnkle 	   = 10;
	public final static int LHip       = 11;
	public final static int LKnee 	   = 12;
	public final static int LAnkle     = 13;
	public final static int Head 	   = 14;
	
	public NeuPose(android.content.Context context, String modelPath){
		mContext = context;
		// Permissions are checked in order; if either is missing, native init is skipped and the
		// flag stays false.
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
				// A non-null path must exist and end with '/', or the constructor returns early
				// with nothing initialised.
				if(!file.exists() || !modelPath.endsWith("/")){
					Log.e(TAG, "modelPath is not exists or not end with '/' ,please check! ");
					mNeuSdkInited = false;
					return;
				}
				mModelPath = modelPath;
			}
			OpenCVLoader.initDebug();
			if(0 == pose_jni_init(mModelPath)){
				mNeuSdkInited = true;
			}
			else{
				mNeuSdkInited = false;
				Log.e(TAG, "NeuSDK 初始化失败，请检查网络连接和 logcat");
			}
		}
	}
	/**
	* brief: detect the poses in the frame, returns null on invalid input
	*
	* @param frame must be a 3-channel Mat
	*/
	public NeuPoseNode[] neu_iva_pose_detect(Mat frame, boolean withTracking)
	{
		NeuPoseNode[] poseNode = null;
		// An empty or non-3-channel Mat returns null here, not the empty array the bitmap overload
		// returns for a bad bitmap, so callers handle both.
		if(frame.empty() == true){
			Log.e(TAG, "input mat is empty");
		}
		else if(frame.channels() != 3){
			Log.e(TAG, "wrong input channels, We only support 3-channels mat, please check");
		}
		else{
			poseNode = pose_jni_detect(frame.getNativeObjAddr(), withTracking);
		}
		return poseNode;
	}
	/**
	* brief: detect the poses in the bitmap
	*
	* @param pose_bitmap must be bitmap.Config.ARGB_8888
	*/
	public NeuPoseNode[] neu_iva_pose_detect_bitmap(Bitmap pose_bitmap, boolean withTracking)
	{
		NeuPoseNode[] poseNode = null;
		if(pose_bitmap != null && pose_bitmap.getConfig() == android.graphics.Bitmap.Config.ARGB_8888){
			// Converts RGBA to 3-channel RGB in place to pass the Mat checks, then frees the
			// temporary native buffer.
			Mat tempMat = new Mat(pose_bitmap.getHeight(), pose_bitmap.getWidth(), CvType.CV_8UC4);  // rgba
			Utils.bitmapToMat(pose_bitmap, tempMat);
			Imgproc.cvtColor(tempMat, tempMat, Imgproc.COLOR_RGBA2RGB);
			poseNode = neu_iva_pose_detect(tempMat, withTracking);
			tempMat.release();
		}
		else{
			poseNode = new NeuPoseNode[0];
			Log.e(TAG, "input bitmap is null or unsupported bitmap config, we only support ARGB_8888");
		}
		return poseNode;
	}

	public boolean getNeuSDKInitStatus(){
		return mNeuSdkInited;
	}

	@Override
	protected void finalize() {
		// Flag-guarded so deinit runs at most once, whichever of release and finalize comes first.
		if(mNeuSdkInited == true){
			pose_jni_deinit();
			mNeuSdkInited = false;
		}
	}

	public void release(){
		if(mNeuSdkInited == true){
			pose_jni_deinit();
			mNeuSdkInited = false;
		}
	}
}
