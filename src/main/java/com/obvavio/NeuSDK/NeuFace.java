/*
 * Wraps a native face-analysis engine behind Java calls that take either OpenCV Mats or Android
 * Bitmaps. The constructor checks two permissions, validates an optional model directory, loads
 * OpenCV and runs the native init. The outcome is kept in mNeuSdkInited, which getNeuSDKInitStatus
 * exposes and which release and finalize use to decide whether to deinitialise. Each Bitmap entry
 * point accepts only ARGB_8888 bitmaps, converts them to a 3-channel RGB Mat, delegates to the
 * matching Mat entry point and then releases the Mat. Mat entry points reject empty or
 * non-3-channel input with an empty result before passing the Mat's native address to a
 * synchronized native method.
 */
package com.obvavio.NeuSDK;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.support.v4.content.ContextCompat;
import android.util.Log;

import java.io.File;

import org.opencv.android.OpenCVLoader;
import org.opencv.android.Utils;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgproc.Imgproc;

/**
 * ObvaVio Face SDK.
 */
public final class NeuFace {
    static {
        // Runs once when the class is first loaded, so the native methods declared below are bound
        // before any instance exists; if the library cannot be found, the class fails to
        // initialise.
        System.loadLibrary("obvavio");

    }
    private int MOBILE_FACENET_DATA_SIZE = 512;
    private static final String TAG = "OBVAVIO face java";
    private Context mContext;
    /**
     * Set true only when every constructor check passes and the native init returns 0. It is
     * cleared again on deinit, so release and finalize deinitialise at most once per successful
     * init.
     */
    private boolean mNeuSdkInited = false;
    /**
     * Used as the model directory when the constructor receives null. A non-null argument replaces
     * it only after passing the existence and trailing-slash check.
     */
    private String mModelPath = "/storage/emulated/0/obvavio/nb/";

    /**
     * Every failed check logs an error and returns early, leaving mNeuSdkInited false. Failure is
     * reported only through getNeuSDKInitStatus, not through an exception, so callers must check
     * that status after construction.
     */
    public NeuFace(Context context, String model_dir_path) {
        mContext = context;
        int permissionCheck = ContextCompat.checkSelfPermission(context,
                Manifest.permission.INTERNET);
        // The INTERNET check comes first, so when both permissions are missing only this error is
        // logged.
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "NeuSDK need the Manifest.permission.INTERNET");
            mNeuSdkInited = false;
            return;
        }
        permissionCheck = ContextCompat.checkSelfPermission(context,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        //动态检测存储权限
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            Log.e(TAG, "NeuSDK need the Manifest.permission.WRITE_EXTERNAL_STORAGE");
            mNeuSdkInited = false;
            return;
        }


        // A null path keeps the default directory. A non-null path must exist and end with '/':
        // "/sdcard/models/" passes, while "/sdcard/models" is rejected even if that directory
        // exists.
        if (model_dir_path != null) {
            File path = new File(model_dir_path);
            if (!path.exists() || false == model_dir_path.endsWith("/")) {
                Log.e(TAG, "modelPath is not exists or not end with \'/\' ,please check! ");
                mNeuSdkInited = false;
                return;
            }
            mModelPath = model_dir_path;
        }

        /**
         * 加载OpenCV依赖
         */
        OpenCVLoader.initDebug();


        /**
         * 算法初始化
         */
        int ret = face_jni_init_v2(1, mModelPath);

        /**
         * 验证SDK是否初始化成功
         */
        if (ret != 0) {
            // Only a return of exactly 0 counts as success; any other value, positive or negative,
            // leaves the flag false.
            mNeuSdkInited = false;
            Log.e(TAG, "NeuSDK 初始化失败，请检查网络连接和 logcat");
        } else
            mNeuSdkInited = true;


    }

    /**
     * 图片获取单张人脸特征
     *
     * @param image_bitmap 输入源，bitmap的图片
     * @return NeuFaceRegisterNode
     */
    public NeuFaceRegisterNode neu_iva_get_picture_face_feature_bitmap(Bitmap image_bitmap) {
        //如果输入的是空的图片或者空的Config，进行返回
        if (image_bitmap != null && Bitmap.Config.ARGB_8888 == image_bitmap.getConfig()) {
            // Sizes a 4-channel Mat as rows = height and cols = width to receive the RGBA pixels
            // from bitmapToMat. For example, a 640x480 bitmap becomes a 480-row, 640-column
            // CV_8UC4 Mat. The in-place cvtColor then drops alpha to give CV_8UC3, which passes
            // the 3-channel check in the Mat overload.
            Mat input = new Mat(image_bitmap.getHeight(), image_bitmap.getWidth(), CvType.CV_8UC4);
            Utils.bitmapToMat(image_bitmap, input);
            Imgproc.cvtColor(input, input, Imgproc.COLOR_RGBA2RGB);
            NeuFaceRegisterNode result = neu_iva_get_picture_face_feature(input);
            // Released only after the native call returns, because the native side reads the
            // pixels through the Mat's address.
            input.release();
            return result;
        } else {
            Log.e(TAG, "input bitmap is null or unsupported bitmap config, we only support ARGB_8888");
            // Failure result: a zero box, quality 0, an invalid feature flag and null feature
            // arrays. Callers must check getFeatureValid before reading the feature arrays.
            return new NeuFaceRegisterNode(0, 0, 0, 0, 0, false, null, null, 0.0f);
        }
    }

    /**
     * 图片获取单张人脸特征
     *
     * @param input 输入源，Mat的图片
     * @return NeuFaceRegisterNode
     */
    public NeuFaceRegisterNode neu_iva_get_picture_face_feature(Mat input) {
        //如果输入的是空的图片，进行返回
        if (input.empty()) {
            // An empty Mat yields the same empty node as a rejected Bitmap, so both overloads
            // report bad input the same way.
            Log.e(TAG, "input mat is empty");
            return new NeuFaceRegisterNode(0, 0, 0, 0, 0, false, null, null, 0.0f);
        }
        //对输入图片的通道数进行检测
        if (input.channels() != 3) {
            Log.e(TAG, "wrong input channels, We only support 3-channels mat, please check");
            return new NeuFaceRegisterNode(0, 0, 0, 0,  0, false, null, null, 0.0f);
        }

        // Only the Mat's native address crosses to native code. The caller keeps ownership and
        // must keep the Mat alive until this returns.
        return face_jni_get_picture_feature_v2(input.getNativeObjAddr());
    }


    /**
     * 人脸图片检测接口，只检测人脸矩形框，不算特征
     *
     * @param input     输入源，Mat的图片
     * @param isTracing 是否追踪模式
     * @return 人脸检测的结果，NeuFaceRecgNode的数组
     */
    public NeuFaceRecgNode[] neu_iva_face_detect(Mat input, boolean isTracing) {
        //如果输入的是空的图片，进行返回
        if (input.empty()) {
            Log.e(TAG, "input mat is empty");
            // Input rejections return a zero-length array rather than null, so callers can iterate
            // over the result directly.
            return new NeuFaceRecgNode[0];
        }
        //对输入图片的通道数进行检测
        if (input.channels() != 3) {
            Log.e(TAG, "wrong input channels, We only support 3-channels mat, please check");
            return new NeuFaceRecgNode[0];
        }
        // These debug lines bracket the native detection call, so a slow or stuck call shows up in
        // logcat between them.
        Log.d(TAG, "neu_iva_face_detect: enter");
        NeuFaceRecgNode[] result = face_jni_detect(input.getNativeObjAddr(), isTracing);
        Log.d(TAG, "neu_iva_face_detect: return");
        return result;
    }

    /**
     * 人脸图片检测接口，只检测人脸矩形框，不算特征
     *
     * @param input     输入源，bitmap的图片
     * @param isTracing 是否追踪模式
     * @return 人脸检测的结果，NeuFaceRecgNode的数组
     */
    public NeuFaceRecgNode[] neu_iva_face_detect_bitmap(Bitmap input, boolean isTracing) {
        // Same conversion path as the single-feature Bitmap method: RGBA Mat, alpha dropped in
        // place, delegate, release.
        if (input != null && Bitmap.Config.ARGB_8888 == input.getConfig()) {
            Mat mat = new Mat(input.getHeight(), input.getWidth(), CvType.CV_8UC4);
            Utils.bitmapToMat(input, mat);
            Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2RGB);
            NeuFaceRecgNode[] result = neu_iva_face_detect(mat, isTracing);
            mat.release();
            return result;
        } else {
            Log.e(TAG, "input bitmap is null or unsupported bitmap config, we only support ARGB_8888");
            return new NeuFaceRecgNode[0];
        }
    }

    /**
     * 人脸图片检测接口，检测人脸矩形框以及特征
     *
     * @param input     输入源，Mat的图片
     * @param isTracing 是否追踪模式
     * @return 人脸检测的结果，NeuFaceRecgNode的数组
     */
    public NeuFaceRecgNode[] neu_iva_face_detect_recognize(Mat input, boolean isTracing) {
        //如果输入的是空的图片，进行返回
        if (input.empty()) {
            Log.e(TAG, "input mat is empty");
            return new NeuFaceRecgNode[0];
        }
        //对输入图片的通道数进行检测
        if (input.channels() != 3) {
            Log.e(TAG, "wrong input channels, We only support 3-channels mat, please check");
            return new NeuFaceRecgNode[0];
        }
        // Unlike face_jni_detect, this native call also computes features. The isTracing flag is
        // forwarded unchanged.
        return face_jni_detect_recognize(input.getNativeObjAddr(), isTracing);
    }

    /**
     * 人脸图片检测接口，检测人脸矩形框以及特征
     *
     * @param input     输入源，bitmap的图片
     * @param isTracing 是否追踪模式
     * @return 人脸检测的结果，NeuFaceRecgNode的数组
     */
    public NeuFaceRecgNode[] neu_iva_face_detect_recognize_bitmap(Bitmap input, boolean isTracing) {
        if (input != null &&
                Bitmap.Config.ARGB_8888 == input.getConfig()) {
            Mat mat = new Mat(input.getHeight(), input.getWidth(), CvType.CV_8UC4);
            Utils.bitmapToMat(input, mat);
            Imgproc.cvtColor(mat, mat, Imgproc.COLOR_RGBA2RGB);
            NeuFaceRecgNode[] result = neu_iva_face_detect_recognize(mat, isTracing);
            mat.release();
            return result;
        } else {
            Log.e(TAG, "input bitmap is null or unsupported bitmap config, we only support ARGB_8888");
            return new NeuFaceRecgNode[0];
        }
    }


    /**
     * 人脸单目活体检测接口，检测人脸矩形框、特征、活体信息
     *
     * @param input     输入源，mat的图片
     * @param isTracing 是否追踪模式
     * @return 人脸检测的结果，NeuFaceRecgNode的数组
     */
    public NeuFaceRecgNode[] neu_iva_face_detect_mono_live(Mat input, boolean isTracing) {
        //如果输入的是空的图片，进行返回
        if (input.empty()) {
            Log.e(TAG, "input mat is empty");
            return new NeuFaceRecgNode[0];
        }
        //对输入图片的通道数进行检测
        if (input.channels() != 3) {
            Log.e(TAG, "wrong input channels, We only support 3-channels mat, please check");
            return new NeuFaceRecgNode[0];
        }
        // Uses the single image for box, feature and liveness, so no second image is needed here.
        return face_jni_detect_mono_live(input.getNativeObjAddr(), isTracing);
    }


    /**
     * 人脸单目活体检测接口，检测人脸矩形框、特征、活体信息
     *
     * @param rgb_bitmap Bitmap类型的RGB图像
     * @param isTracing  是否追踪模式
     * @return 人脸检测的结果，NeuFaceRecgNode的数组
     */
    public NeuFaceRecgNode[] neu_iva_face_detect_mono_live_bitmap(Bitmap rgb_bitmap, boolean isTracing) {
        // The Mat is released only after the delegate returns, and it is not released on the
        // rejection branch because none was created there.
        if (rgb_bitmap != null &&
                Bitmap.Config.ARGB_8888 == rgb_bitmap.getConfig()) {

            Mat rgb_mat = new Mat(rgb_bitmap.getHeight(), rgb_bitmap.getWidth(), CvType.CV_8UC4);

            Utils.bitmapToMat(rgb_bitmap, rgb_mat);

            Imgproc.cvtColor(rgb_mat, rgb_mat, Imgproc.COLOR_RGBA2RGB);

            NeuFaceRecgNode[] result = neu_iva_face_detect_mono_live(rgb_mat, isTracing);
            rgb_mat.release();
            return result;
        } else {
            Log.e(TAG, "input rgb_bitmap is null or unsupported bitmap config, we only support ARGB_8888");
            return new NeuFaceRecgNode[0];
        }
    }

    /**
     * 人脸双目活体检测接口，检测人脸矩形框、特征、活体信息
     *
     * @param rgb_mat   输入源，Mat的RGB图片
     * @param nir_mat   输入源，Mat的辅助图片
     * @param isTracing 是否追踪模式
     * @return 人脸检测的结果，NeuFaceRecgNode的数组
     */
    public NeuFaceRecgNode[] neu_iva_face_detect_live(Mat rgb_mat, Mat nir_mat, boolean isTracing) {
        //如果输入的是空的图片，进行返回
        if (rgb_mat == null || nir_mat == null) {
            // Both images are checked for null, then emptiness, then channel count. Failure of
            // either image rejects the whole pair with a zero-length array.
            Log.e(TAG, "input mat is null");
            return new NeuFaceRecgNode[0];
        }
        if (rgb_mat.empty() || nir_mat.empty()) {
            Log.e(TAG, "input mat is empty");
            return new NeuFaceRecgNode[0];
        }
        //对输入图片的通道数进行检测
        if (rgb_mat.channels() != 3 || nir_mat.channels() != 3) {
            Log.e(TAG, "wrong input channels, We only support 3-channels mat, please check");
            return new NeuFaceRecgNode[0];
        }

        // The two images go to native code as separate addresses. This method checks only their
        // channel counts, not whether their sizes match.
        return face_jni_detect_live(rgb_mat.getNativeObjAddr(), nir_mat.getNativeObjAddr(), isTracing);
    }


    /**
     * 人脸双目活体检测接口，检测人脸矩形框、特征、活体信息
     *
     * @param rgb_bitmap Bitmap类型的RGB图像
     * @param aux_bitmap Bitmap类型的辅助图像
     * @param isTracing  是否追踪模式
     * @return 人脸检测的结果，NeuFaceRecgNode的数组
     */
    public NeuFaceRecgNode[] neu_iva_face_detect_live_bitmap(Bitmap rgb_bitmap, Bitmap aux_bitmap, boolean isTracing) {
        // The RGB bitmap is validated before the auxiliary one, so when both are invalid only the
        // rgb_bitmap error is logged.
        if (rgb_bitmap != null &&
                Bitmap.Config.ARGB_8888 == rgb_bitmap.getConfig()) {
            if (aux_bitmap != null &&
                    Bitmap.Config.ARGB_8888 == aux_bitmap.getConfig()) {

                Mat rgb_mat = new Mat(rgb_bitmap.getHeight(), rgb_bitmap.getWidth(), CvType.CV_8UC4);

                Utils.bitmapToMat(rgb_bitmap, rgb_mat);

                Imgproc.cvtColor(rgb_mat, rgb_mat, Imgproc.COLOR_RGBA2RGB);

                // The auxiliary image goes through the same RGBA-to-RGB conversion as the colour
                // image, so both meet the 3-channel check in the Mat overload.
                Mat nir_mat = new Mat(aux_bitmap.getHeight(), aux_bitmap.getWidth(), CvType.CV_8UC4);

                Utils.bitmapToMat(aux_bitmap, nir_mat);

                Imgproc.cvtColor(nir_mat, nir_mat, Imgproc.COLOR_RGBA2RGB);

                NeuFaceRecgNode[] result = neu_iva_face_detect_live(rgb_mat, nir_mat, isTracing);
                // Both temporary Mats are freed after the native call. On either rejection branch
                // no Mat has been allocated, so nothing needs freeing.
                rgb_mat.release();
                nir_mat.release();

                return result;
            } else {
                Log.e(TAG, "input aux_bitmap is null or unsupported bitmap config, we only support ARGB_8888");
                return new NeuFaceRecgNode[0];
            }
        } else {
            Log.e(TAG, "input rgb_bitmap is null or unsupported bitmap config, we only support ARGB_8888");
            return new NeuFaceRecgNode[0];
        }
    }

    /**
     * 人脸图片的特征比对接口。
     *
     * @param face1 人脸1特征数组
     * @param face2 人脸2特征数组
     * @return 两张人脸的相似度
     */
    public float neu_iva_face_similarity(short[] face1, short[] face2) {
        // A null array yields similarity 0 without calling native code. The lengths of the two
        // arrays are not compared here.
        if (face1 == null || face2 == null) {
            Log.e(TAG, "input face_feature is null ,please check");
            return 0;
        }
        return face_jni_neu_iva_face_similarity_short_v2(face1, face2);
    }

    /**
     * 根据人脸关键点、年龄、性别以及角度评估人脸的距离
     *
     * @param info 人脸检测结果
     * @return 距离评估结果
     */
    public float neu_iva_face_evaluate_distance(NeuFaceRecgNode info) {
        // Forwards four fields of one detection result to native code, passing its arrays as
        // stored in the node. A null info throws NullPointerException at this line.
        return face_jni_evaluate_distance(info.getKeyPoints(), info.getAge(), info.getGender(), info.getFaceAngle());
    }

    public boolean getNeuSDKInitStatus() {
        return mNeuSdkInited;
    }


    /**
     * Fallback for instances that were never released. Because it checks and clears the same flag
     * as release, calling release first makes this a no-op.
     */
    @Override
    protected void finalize() {
        if (mNeuSdkInited) {
            face_jni_deinit_v2();
            mNeuSdkInited = false;
        }
    }

    /**
     * Deinitialises the native engine if init had succeeded. Clearing the flag makes a second
     * call, or a later finalize, do nothing.
     */
    public void release() {
        if (mNeuSdkInited) {
            face_jni_deinit_v2();
            mNeuSdkInited = false;
        }
    }

    /**
     * 算法初始化api
     */
    private synchronized native int face_jni_init_v2(int faceThreadNumber,String mModelPath);

    /**
     * 反初始化算法
     */
    private synchronized native int face_jni_deinit_v2();

    /**
     * 人脸检测接口
     *
     * @param matAddr 输入源，Mat的图片
     * @param tracing 是否追踪模式
     * @return 读取检测到人脸矩形框
     */
    private synchronized native NeuFaceRecgNode[] face_jni_detect(long matAddr, boolean tracing);

    /**
     * 人脸检测特征值接口
     *
     * @param matAddr 输入源，Mat的图片
     * @param tracing 是否追踪模式
     * @return 读取检测到的人脸矩形框和特征值
     */
    private synchronized native NeuFaceRecgNode[] face_jni_detect_recognize(long matAddr, boolean tracing);

    /**
     * 人脸单目活体检测接口，检测人脸矩形框、特征、活体信息
     *
     * @param matAddr 输入源，Mat的图片
     * @param tracing 是否追踪模式
     * @return 读取检测到的人脸矩形框和活体信息
     */
    private synchronized native NeuFaceRecgNode[] face_jni_detect_mono_live(long matAddr, boolean tracing);


    /**
     * 人脸双目活体检测接口，检测人脸矩形框、特征、活体信息
     *
     * @param rgb_mat 输入源，Mat的RGB图片
     * @param nir_mat 输入源，Mat的辅助图片
     * @param tracing 是否追踪模式
     * @return 读取检测到的人脸矩形框和活体信息
     */
    private synchronized native NeuFaceRecgNode[] face_jni_detect_live(long rgb_mat, long nir_mat, boolean tracing);

    /**
     * 图片获取单张人脸特征
     *
     * @param matAddr 输入源，Mat的图片
     * @return 任何一张人脸的特征
     */
    private synchronized native NeuFaceRegisterNode face_jni_get_picture_feature_v2(long matAddr);

    /**
     * 评估人脸的距离
     */
    private synchronized native float face_jni_evaluate_distance(float[] key_point, float age, int gender, float[] face_angle);


    /**
     * 两个人脸的特征比较并返回相似度
     */
    private synchronized native float face_jni_neu_iva_face_similarity_short_v2(short[] feature1, short[] feature2);


}
