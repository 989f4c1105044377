/*
 * Defines integer codes for face-quality verdicts and turns each code into a name for logging.
 */
package com.obvavio.NeuSDK;

public class NeuFaceQuality {
    public static final int NEU_IVA_FACE_UNKOWN = 0;               //未知
    public static final int NEU_IVA_FACE_OK = 1;                   //人脸质量合格
    public static final int NEU_IVA_FACE_COVERED = 2;              //人脸被遮挡、有口罩
    public static final int NEU_IVA_FACE_ANGLE_EXCEED = 3;         //人脸角度超出
    public static final int NEU_IVA_FACE_BLUR_EXCEED = 4;          //人脸模糊
    public static final int NEU_IVA_FACE_DEGREE_INSUFFICIENCY = 5; //人脸主轴度不足
    public static final int NEU_IVA_FACE_BRIGHTNESS_INSUFFICIENCY = 6; //人脸亮度不足

    /**
     * Maps a code from 0 to 6 to a label. Code 2 (NEU_IVA_FACE_COVERED) yields
     * "NEU_IVA_FACE_MASK", and any other value, such as 7 or -1, throws
     * UnsupportedOperationException rather than returning a fallback.
     */
    public static final String typeToString(int type) {
        switch (type) {
            case NEU_IVA_FACE_UNKOWN:
                return "NEU_IVA_FACE_UNKOWN";

            case NEU_IVA_FACE_OK:
                return "NEU_IVA_FACE_OK";

            case NEU_IVA_FACE_COVERED:
                return "NEU_IVA_FACE_MASK";

            case NEU_IVA_FACE_ANGLE_EXCEED:
                return "NEU_IVA_FACE_ANGLE_EXCEED";

            case NEU_IVA_FACE_BLUR_EXCEED:
                return "NEU_IVA_FACE_BLUR_EXCEED";

            case NEU_IVA_FACE_DEGREE_INSUFFICIENCY:
                return "NEU_IVA_FACE_DEGREE_INSUFFICIENCY";

            case NEU_IVA_FACE_BRIGHTNESS_INSUFFICIENCY:
                return "NEU_IVA_FACE_BRIGHTNESS_INSUFFICIENCY";

            default:
                throw new UnsupportedOperationException("Unsupported NeuFaceQuality value: " + type);

        }
    }
}
