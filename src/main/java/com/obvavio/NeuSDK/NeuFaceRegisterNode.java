/*
 * Carries the single-face feature result of NeuFace.neu_iva_get_picture_face_feature. On rejected
 * input NeuFace still returns one, built with a zero box, quality 0, an invalid flag and null
 * arrays, so callers must check getFeatureValid first. Array arguments are kept by reference.
 */
package com.obvavio.NeuSDK;

/**
 * 人脸图片特征返回类
 */
public class NeuFaceRegisterNode {
    private int mLeft;
    private int mTop;
    private int mWidth;
    private int mHeight;
    private int mQuality;
    private boolean mFeatureValid;
    private byte feature[] = new byte[516];
    /**
     * The constructor always overwrites this initial array and mFeature_v2 with its arguments, so
     * both may be null.
     */
    private byte mMaskedFeature[] = new byte[516];

    private short mFeature_v2[] = new short[524];

    private float mSimilarity;

    /**
     * @param left     人脸矩形框左上角x坐标
     * @param top      人脸矩形框左上角y坐标
     * @param width    人脸矩形框宽度
     * @param height   人脸矩形框高度
     * @param quality          人脸质量
     * @param FeatureValid     人脸特征值是否有效
     * @param maskedfeature        带口罩人脸特征值
     * @param feature_v2       人脸特征值 v2
     * @param similarity       人脸相似度
     */
    public NeuFaceRegisterNode(int left,
                               int top,
                               int width,
                               int height,

                               int quality,
                               boolean FeatureValid,
                               byte[] maskedfeature,
                               short[] feature_v2,
                               float similarity) {
        mLeft = left;
        mTop = top;
        mWidth = width;
        mHeight = height;
        mQuality = quality;
        mFeatureValid = FeatureValid;
        mMaskedFeature = maskedfeature;
        mFeature_v2 = feature_v2;
        mSimilarity = similarity;
    }

    /**
     * 获得人脸矩形框左上角x坐标
     */
    public int getLeft() {
        return mLeft;
    }

    /**
     * 获得人脸矩形框左上角y坐标
     */
    public int getTop() {
        return mTop;
    }

    /**
     * 获得人脸矩形框宽度
     */
    public int getWidth() {
        return mWidth;
    }

    /**
     * 获得人脸矩形框高度
     */
    public int getHeight() {
        return mHeight;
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
     * 获得人脸特征值 v2
     */
    public short[] getFeature_v2() {
        // Has the short[] type of NeuFace.neu_iva_face_similarity, so features from two
        // registrations can be compared directly once both are valid.
        return mFeature_v2;
    }

    /**
     * 获得佩戴口罩的人脸特征
     */
    public byte[] getMaskFeature() {
        // Returns the masked-face feature exactly as passed to the constructor, possibly null.
        return mMaskedFeature;
    }

}
