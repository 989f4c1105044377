/*
 * Holds one detected face as returned in the arrays from NeuFace's detection methods. All values
 * are set through the single constructor and read through getters; there are no setters. Array
 * arguments are stored by reference and handed back as the same objects, so changes made through a
 * returned array show up in the node.
 */
package com.obvavio.NeuSDK;

/**
 * 人脸检测返回值类
 */
public final class NeuFaceRecgNode {
    private int mLeft;
    private int mTop;
    private int mWidth;
    private int mHeight;
    /**
     * These initial arrays are always replaced by the constructor, so their sizes are not
     * enforced. A node holds whatever lengths, or nulls, its creator passed.
     */
    private float[] mKeyPoints = new float[10];
    private float[] mLandMarkPoints = new float[212];
    private boolean mIslive;
    /**
     * Stored as an int code, unlike the boolean liveness and glasses fields.
     */
    private int mIsmask;
    private boolean mIsglass;
    private float mLightNumber;
    private float[] mFaceAngle = new float[3];
    private float mAge;
    private int mGender;
    private int mTrackId;
    private int mQuality;
    private boolean mFeatureValid;
    private short[] mFeature = new short[524];

    private float mFaceScore;
    /**
     * @param left           人脸矩形框左上角x坐标
     * @param top            人脸矩形框左上角y坐标
     * @param width          人脸矩形框宽度
     * @param height         人脸矩形框高度
     * @param key_points     人脸关键点
     * @param landmarkpoints 人脸特征点
     * @param islive         活体检测结果
     * @param ismask         口罩检测结果
     * @param isglass        眼镜检测结果
     * @param lightNumber    人脸图像光照指标
     * @param faceAngle      人脸角度
     * @param age            人脸年龄
     * @param gender         人脸性别
     * @param track_id       跟踪ID
     * @param quality        人脸质量
     * @param FeatureValid   人脸特征值是否有效
     * @param feature        人脸特征值
     */
    public NeuFaceRecgNode(int left,
                           int top,
                           int width,
                           int height,
                           float[] key_points,
                           float[] landmarkpoints,
                           boolean islive,
                           int ismask,
                           boolean isglass,
                           float lightNumber,
                           float[] faceAngle,
                           float age,
                           int gender,
                           int track_id,
                           int quality,
                           boolean FeatureValid,
                           short[] feature) {
        mLeft = left;
        mTop = top;
        mWidth = width;
        mHeight = height;
        mKeyPoints = key_points;
        mLandMarkPoints = landmarkpoints;
        mIslive = islive;
        mIsmask = ismask;
        mIsglass = isglass;
        mLightNumber = lightNumber;
        mFaceAngle = faceAngle;
        mAge = age;
        mGender = gender;
        mTrackId = track_id;
        mQuality = quality;
        mFeatureValid = FeatureValid;
        mFeature = feature;
    }

    /**
     * 获得人脸检测结果矩形框的左上角x坐标
     */
    public int getLeft() {
        return mLeft;
    }

    /**
     * 获得人脸检测结果矩形框的左上角y坐标
     */
    public int getTop() {
        return mTop;
    }

    /**
     * 获得人脸检测结果矩形框的宽度
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * 获得人脸检测结果矩形框的高度
     */
    public int getHeight() {
        return mHeight;
    }

    /**
     * 获得活体检测结果
     */
    public boolean getIslive() {
        return mIslive;
    }

    /**
     * 获得口罩检测结果
     */
    public int getIsmask() {
        return mIsmask;
    }

    /**
     * 获得是否有眼镜的检测结果
     */
    public boolean getIsglass() {
        return mIsglass;
    }

    /**
     * 获得人脸图像光照指标
     *
     */
    public float getLightNumber() {
        return mLightNumber;
    }

    /**
     * 获得人脸关键点
     */
    public float[] getKeyPoints() {
        // Returns the stored array itself, not a copy.
        return mKeyPoints;
    }

    /**
     * 获得人脸特征点
     */
    public float[] getLandMarkPoints() {
        return mLandMarkPoints;
    }


    /**
     * 获得人脸角度
     */
    public float[] getFaceAngle() {
        return mFaceAngle;
    }
    /**
     * 获得人脸年龄
     */
    public float getAge() {
        // Age, gender, key points and face angle are the four inputs
        // NeuFace.neu_iva_face_evaluate_distance reads from a node.
        return mAge;
    }
    /**
     * 获得人脸性别
     */
    public int getGender() {
        return mGender;
    }
    /**
     * 获得人脸跟踪ID
     */
    public int getTraceID() {
        return mTrackId;
    }
    /**
     * 获得人脸质量
     */
    public int getQuality() {
        return mQuality;
    }
    /**
     * 获得人脸特征值是否有效
     */
    public boolean getFeatureValid() {
        return mFeatureValid;
    }
    /**
     * 获得人脸特征值
     */
    public short[] getFeature() {
        // Meaningful only when getFeatureValid is true. It has the short[] type that
        // NeuFace.neu_iva_face_similarity compares.
        return mFeature;
    }
    /**
     * 获得人脸分数值
     */
    public float getFaceScore() {
        return mFaceScore;
    }
}
