// Stand-in for the face engine of the native library libobvavio.so, which can't be had here: a
// Robolectric shadow of NeuFace's native methods. It runs no neural network; every result is
// computed plainly from the bright regions of the image (see Regions).
package obvavio;

import com.obvavio.NeuSDK.NeuFace;
import com.obvavio.NeuSDK.NeuFaceQuality;
import com.obvavio.NeuSDK.NeuFaceRecgNode;
import com.obvavio.NeuSDK.NeuFaceRegisterNode;

import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.MatOfDouble;
import org.opencv.core.Rect;
import org.opencv.core.Size;
import org.opencv.imgproc.Imgproc;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.util.ReflectionHelpers;

@Implements(NeuFace.class)
public class ShadowNeuFace {
    private static final float[][] KEY_POINTS = {
            {0.3f, 0.4f}, {0.7f, 0.4f}, {0.5f, 0.6f}, {0.35f, 0.8f}, {0.65f, 0.8f}};
    private static final int LANDMARKS = 106;

    private final Regions.Tracker tracker = new Regions.Tracker();

    @Implementation
    protected int face_jni_init_v2(int faceThreadNumber, String modelPath) {
        return Regions.init(modelPath);
    }

    @Implementation
    protected int face_jni_deinit_v2() {
        tracker.forget();
        return 0;
    }

    @Implementation
    protected NeuFaceRecgNode[] face_jni_detect(long matAddr, boolean tracing) {
        return detect(Regions.read(matAddr), null, tracing, false, false);
    }

    @Implementation
    protected NeuFaceRecgNode[] face_jni_detect_recognize(long matAddr, boolean tracing) {
        return detect(Regions.read(matAddr), null, tracing, true, false);
    }

    @Implementation
    protected NeuFaceRecgNode[] face_jni_detect_mono_live(long matAddr, boolean tracing) {
        return detect(Regions.read(matAddr), null, tracing, true, true);
    }

    @Implementation
    protected NeuFaceRecgNode[] face_jni_detect_live(long rgbMat, long nirMat, boolean tracing) {
        return detect(Regions.read(rgbMat), Regions.read(nirMat), tracing, true, true);
    }

    @Implementation
    protected NeuFaceRegisterNode face_jni_get_picture_feature_v2(long matAddr) {
        Mat frame = Regions.read(matAddr);
        Rect largest = null;
        for (Rect box : Regions.find(frame)) {
            if (largest == null || box.area() > largest.area()) {
                largest = box;
            }
        }
        if (largest == null) {
            return new NeuFaceRegisterNode(0, 0, 0, 0, 0, false, null, null, 0);
        }
        Mat face = Regions.gray(frame).submat(largest);
        Mat upperHalf = face.rowRange(0, face.rows() / 2);
        byte[] masked = new byte[4 * 129];
        resize(upperHalf, 129).get(0, 0, masked);
        return new NeuFaceRegisterNode(largest.x, largest.y, largest.width, largest.height,
                quality(lightNumber(face)), true, masked, feature(face), faceScore(face));
    }

    @Implementation
    protected float face_jni_evaluate_distance(float[] keyPoint, float age, int gender,
            float[] faceAngle) {
        if (keyPoint == null || keyPoint.length < 4) {
            return 0;
        }
        double eyes = Math.hypot(keyPoint[2] - keyPoint[0], keyPoint[3] - keyPoint[1]);
        return eyes == 0 ? 0 : (float) (6.3 * 500 / eyes);
    }

    @Implementation
    protected float face_jni_neu_iva_face_similarity_short_v2(short[] feature1, short[] feature2) {
        double dot = 0;
        double norm1 = 0;
        double norm2 = 0;
        for (int i = 0; i < Math.min(feature1.length, feature2.length); i++) {
            dot += feature1[i] * feature2[i];
            norm1 += feature1[i] * feature1[i];
            norm2 += feature2[i] * feature2[i];
        }
        if (norm1 == 0 || norm2 == 0) {
            return 0;
        }
        return (float) Math.max(0, Math.min(1, dot / Math.sqrt(norm1 * norm2)));
    }

    private NeuFaceRecgNode[] detect(Mat frame, Mat nir, boolean tracing, boolean withFeature,
            boolean live) {
        List<Rect> boxes = Regions.find(frame);
        int[] ids = tracker.assign(boxes, tracing);
        Mat gray = Regions.gray(frame);
        NeuFaceRecgNode[] nodes = new NeuFaceRecgNode[boxes.size()];
        for (int i = 0; i < nodes.length; i++) {
            Rect box = boxes.get(i);
            Mat face = gray.submat(box);
            float light = lightNumber(face);
            boolean isLive = live && (nir == null ? textured(face) : litInNir(nir, box));
            nodes[i] = new NeuFaceRecgNode(box.x, box.y, box.width, box.height, keyPoints(box),
                    landmarks(box), isLive, 0, false, light, new float[] {0, 0, 0}, 0, 0,
                    ids[i], quality(light), withFeature, withFeature ? feature(face) : null);
            ReflectionHelpers.setField(nodes[i], "mFaceScore", faceScore(face));
        }
        return nodes;
    }

    private static float[] keyPoints(Rect box) {
        float[] points = new float[KEY_POINTS.length * 2];
        for (int i = 0; i < KEY_POINTS.length; i++) {
            points[2 * i] = box.x + KEY_POINTS[i][0] * box.width;
            points[2 * i + 1] = box.y + KEY_POINTS[i][1] * box.height;
        }
        return points;
    }

    /** Points evenly spaced on the ellipse inscribed in the box. */
    private static float[] landmarks(Rect box) {
        float[] points = new float[LANDMARKS * 2];
        for (int i = 0; i < LANDMARKS; i++) {
            double angle = 2 * Math.PI * i / LANDMARKS;
            points[2 * i] = (float) (box.x + box.width / 2.0 * (1 + Math.cos(angle)));
            points[2 * i + 1] = (float) (box.y + box.height / 2.0 * (1 + Math.sin(angle)));
        }
        return points;
    }

    private static float lightNumber(Mat face) {
        return (float) Core.mean(face).val[0];
    }

    private static int quality(float lightNumber) {
        return lightNumber < 128 ? NeuFaceQuality.NEU_IVA_FACE_BRIGHTNESS_INSUFFICIENCY
                : NeuFaceQuality.NEU_IVA_FACE_OK;
    }

    /** The share of foreground pixels in the box. */
    private static float faceScore(Mat face) {
        return (float) Core.countNonZero(Regions.foreground(face)) / face.total();
    }

    /** The face in gray at 4 x 131, less its mean. */
    private static short[] feature(Mat face) {
        Mat small = resize(face, 131);
        byte[] values = new byte[4 * 131];
        small.get(0, 0, values);
        double mean = Core.mean(small).val[0];
        short[] feature = new short[values.length];
        for (int i = 0; i < values.length; i++) {
            feature[i] = (short) Math.round((values[i] & 0xff) - mean);
        }
        return feature;
    }

    private static Mat resize(Mat gray, int rows) {
        Mat small = new Mat();
        Imgproc.resize(gray, small, new Size(4, rows), 0, 0, Imgproc.INTER_AREA);
        return small;
    }

    /** Live on one camera: the face's foreground is not flat, as a print's would be. */
    private static boolean textured(Mat face) {
        MatOfDouble mean = new MatOfDouble();
        MatOfDouble deviation = new MatOfDouble();
        Core.meanStdDev(face, mean, deviation, Regions.foreground(face));
        return deviation.get(0, 0)[0] >= 10;
    }

    /** Live on two cameras: the face is lit in the NIR image. */
    private static boolean litInNir(Mat nir, Rect box) {
        Rect inside = new Rect(Math.max(box.x, 0), Math.max(box.y, 0), 0, 0);
        inside.width = Math.min(box.x + box.width, nir.cols()) - inside.x;
        inside.height = Math.min(box.y + box.height, nir.rows()) - inside.y;
        return inside.width > 0 && inside.height > 0
                && Core.mean(Regions.gray(nir).submat(inside)).val[0] >= 128;
    }
}
