/*
 * Wraps a native hand model behind a Java API. The constructor checks two permissions and the
 * model folder, then starts the native side with a hand limit, and a flag records whether that
 * worked. Detection takes a 3-channel OpenCV Mat, or an ARGB_8888 Bitmap converted to one, and
 * returns the nodes built by native code. The two classifier entry points crop a frame to one
 * node's box, run a native classifier on the crop and write the class back into that same node.
 * release or finalize tears the native side down once, guarded by the flag.
 */
package com.obvavio.NeuSDK;

import android.graphics.Bitmap;
import android.util.Log;

import java.io.File;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.imgproc.Imgproc;

public final class NeuHand {

	/**
	 * Each SDK class loads the same library in its own static block; the JVM ignores a repeat load
	 * in the same class loader, and a missing library fails with UnsatisfiedLinkError.
	 */
	static
	{
		System.loadLibrary("obvavio");
	}

	private static final String TAG = "OBVAVIO hand java";

	private android.content.Context mContext;
	/**
	 * Set true only when native init returned 0; the detect and classify methods do not read it,
	 * so callers check getNeuSDKInitStatus first.
	 */
	private boolean mNeuSdkInited = false;
	/**
	 * Used when the constructor gets a null modelPath; a caller path replaces it only after
	 * passing the existence and trailing-slash checks.
	 */
	private String mModelPath = "/storage/emulated/0/obvavio/nb/";

	/**
	 * The native methods are synchronized, so calls on one instance run one at a time, while
	 * separate instances do not lock each other.
	 */
	private synchronized native int hand_jni_init_v2(String path, int hand_max_num);
	private synchronized native int hand_jni_deinit();
	
	private synchronized native NeuHandNode[] hand_jni_detect(long matAddr);

	private synchronized native int hand_jni_class_1(long matAddr); 

	private synchronized native int hand_jni_class_2(long matAddr);

	public NeuHand(android.content.Context context, String modelPath, int hand_max_num){
		mContext = context;
		// Permissions are checked in order, INTERNET then WRITE_EXTERNAL_STORAGE; the first one
		// missing is logged and native init is never attempted.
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
				// Both tests must pass: '/sdcard/nb' is rejected even when the folder exists,
				// while an existing '/sdcard/nb/' is accepted.
				if(!file.exists() || !modelPath.endsWith("/")){
					Log.e(TAG, "modelPath is not exists or not end with '/' ,please check! ");
					mNeuSdkInited = false;
					return;
				}
				mModelPath = modelPath;
			}
			OpenCVLoader.initDebug();
			if(0 == hand_jni_init_v2(mModelPath, hand_max_num)){
				mNeuSdkInited = true;
			}
			else{
				mNeuSdkInited = false;
				Log.e(TAG, "NeuSDK 初始化失败，请检查网络连接和 logcat");
			}
		}
	}
	/**
	* brief: detect the hands in the frame, with swipe and class info for each hand
	*
	* @param frame must be a 3-channel Mat
	*/
	public NeuHandNode[] neu_iva_hand_detect(Mat frame)
	{
		NeuHandNode[] handNode = null;
		if(frame.empty() == true){
			handNode = new NeuHandNode[0];
			Log.e(TAG, "input mat is empty");
		}
		else if(frame.channels() != 3){
			handNode = new NeuHandNode[0];
			Log.e(TAG, "wrong input channels, We only support 3-channels mat, please check");
		}
		else{
			handNode = hand_jni_detect(frame.getNativeObjAddr());
		}
		return handNode;
	}
	/**
	* brief: detect the hands in the bitmap, with swipe and class info for each hand
	*
	* @param hand_bitmap must be bitmap.Config.ARGB_8888
	*/
	public NeuHandNode[] neu_iva_hand_detect_bitmap(Bitmap hand_bitmap)
	{
		NeuHandNode[] handNode = null;
		if(hand_bitmap != null && hand_bitmap.getConfig() == android.graphics.Bitmap.Config.ARGB_8888){
			// bitmapToMat fills a 4-channel RGBA Mat; converting it in place to RGB gives the 3
			// channels the Mat overload requires, and the temporary native buffer is freed once
			// detection returns.
			Mat tempMat = new Mat(hand_bitmap.getHeight(), hand_bitmap.getWidth(), CvType.CV_8UC4);  // rgba
			Utils.bitmapToMat(hand_bitmap, tempMat);
			Imgproc.cvtColor(tempMat, tempMat, Imgproc.COLOR_RGBA2RGB);
			handNode = neu_iva_hand_detect(tempMat);
			tempMat.release();
		}
		else{
			handNode = new NeuHandNode[0];
			Log.e(TAG, "input bitmap is null or unsupported bitmap config, we only support ARGB_8888");
		}
		return handNode;
	}

	public int neu_iva_hand_class_1(Mat frame, NeuHandNode handNode)
	{
		int retval = -1;
		if(frame.empty() == true){
			Log.e(TAG, "input mat is empty");
		}
		else if(frame.channels() != 3){
			Log.e(TAG, "wrong input channels, We only support 3-channels mat, please check");
		}
		else{
			// The node's box becomes a region that shares the frame's pixels; OpenCV throws if the
			// box reaches outside the frame, so it must lie inside this frame.
			Rect bound = new Rect(handNode.getLeft(), handNode.getTop(), handNode.getWidth(), handNode.getHeight());
			Mat hand = new Mat(frame, bound);
			if(hand.empty() == true){
				Log.e(TAG, "hand mat is empty in this frame");
			}
			else if(hand.channels() != 3){
				Log.e(TAG, "wrong input channels, We only support 3-channels mat, please check");
			}
			else{
				retval = hand_jni_class_1(hand.getNativeObjAddr());
				// Native results 0 to 17 are stored as the class and turned into 0: 12 stores 12
				// and returns 0, while 20 or -3 store 17 and return -1. Inputs rejected above
				// return -1 without touching the node.
				if(retval >= 0 && retval <= NeuHandClass1.NEU_IVA_HAND_XU)
				{
					handNode.setHandClass(retval);
					retval = 0;  // success
				}
				else{
					handNode.setHandClass(NeuHandClass1.NEU_IVA_HAND_XU);  // default return class 17 ,no support class return NeuHandClass1.NEU_IVA_HAND_XU
					retval = -1;  // error_code
				}
			}

		}
		return retval;
	}

	public int neu_iva_hand_class_1_bitmap(Bitmap hand_bitmap, NeuHandNode handNode)
	{
		int retval = -1;
		if(hand_bitmap != null && hand_bitmap.getConfig() == android.graphics.Bitmap.Config.ARGB_8888){
			// createBitmap throws IllegalArgumentException when the box falls outside the bitmap,
			// so this bounds-checks the box before the whole bitmap is converted and passed to the
			// Mat overload, which does the cropping.
			Bitmap curHand = Bitmap.createBitmap(hand_bitmap, handNode.getLeft(), handNode.getTop(), handNode.getWidth(), handNode.getHeight());
			if(curHand != null && curHand.getConfig() == android.graphics.Bitmap.Config.ARGB_8888){
				Mat tempMat = new Mat(hand_bitmap.getHeight(), hand_bitmap.getWidth(), CvType.CV_8UC4);  // rgba
				Utils.bitmapToMat(hand_bitmap, tempMat);
				Imgproc.cvtColor(tempMat, tempMat, Imgproc.COLOR_RGBA2RGB);
				retval = neu_iva_hand_class_1(tempMat, handNode);
				tempMat.release();
			}
			else{
				Log.e(TAG, "input bitmap is null or unsupported bitmap config, we only support ARGB_8888");
			}
			

		}
		else{
			Log.e(TAG, "input bitmap is null or unsupported bitmap config, we only support ARGB_8888");
		}
		return retval;
	}

	public int neu_iva_hand_class_2(Mat frame, NeuHandNode handNode)
	{
		int retval = -1;
		if(frame.empty() == true){
			Log.e(TAG, "input mat is empty");
		}
		else if(frame.channels() != 3){
			Log.e(TAG, "wrong input channels, We only support 3-channels mat, please check");
		}
		else{
			Rect bound = new Rect(handNode.getLeft(), handNode.getTop(), handNode.getWidth(), handNode.getHeight());
			Mat hand = new Mat(frame, bound);
			if(hand.empty() == true){
				Log.e(TAG, "hand mat is empty in this frame");
			}
			else if(hand.channels() != 3){
				Log.e(TAG, "wrong input channels, We only support 3-channels mat, please check");
			}
			else{
				retval = hand_jni_class_2(hand.getNativeObjAddr());
				// Same mapping with the second table: 0 to 9 are stored and give 0, anything else
				// stores 9 and gives -1.
				if(retval >= 0 && retval <= NeuHandClass2.NEU_IVA_HAND_OTHERTHING)
				{
					handNode.setHandClass(retval);
					retval = 0;  // success
				}
				else{
					handNode.setHandClass(NeuHandClass2.NEU_IVA_HAND_OTHERTHING);  // default return class 9 ,no support class return NeuHandClass2.NEU_IVA_HAND_OTHERTHING
					retval = -1;  // error_code
				}
			}

		}
		return retval;
	}

	public int neu_iva_hand_class_2_bitmap(Bitmap hand_bitmap, NeuHandNode handNode)
	{
		int retval = -1;
		if(hand_bitmap != null && hand_bitmap.getConfig() == android.graphics.Bitmap.Config.ARGB_8888){
			Bitmap curHand = Bitmap.createBitmap(hand_bitmap, handNode.getLeft(), handNode.getTop(), handNode.getWidth(), handNode.getHeight());
			if(curHand != null && curHand.getConfig() == android.graphics.Bitmap.Config.ARGB_8888){
				Mat tempMat = new Mat(hand_bitmap.getHeight(), hand_bitmap.getWidth(), CvType.CV_8UC4);  // rgba
				Utils.bitmapToMat(hand_bitmap, tempMat);
				Imgproc.cvtColor(tempMat, tempMat, Imgproc.COLOR_RGBA2RGB);
				retval = neu_iva_hand_class_2(tempMat, handNode);
				tempMat.release();
			}
			else{
				Log.e(TAG, "input bitmap is null or unsupported bitmap config, we only support ARGB_8888");
			}
		}
		else{
			Log.e(TAG, "input bitmap is null or unsupported bitmap config, we only support ARGB_8888");
		}
		return retval;
	}

	public boolean getNeuSDKInitStatus(){
		return mNeuSdkInited;
	}

	@Override
	protected void finalize() {
		// Both teardown paths test and clear the flag, so after release the finalizer does nothing
		// and native deinit runs at most once per successful init.
		if(mNeuSdkInited == true){
			hand_jni_deinit();
			mNeuSdkInited = false;
		}
	}

	public void release(){
		if(mNeuSdkInited == true){
			hand_jni_deinit();
			mNeuSdkInited = false;
		}
	}
}
