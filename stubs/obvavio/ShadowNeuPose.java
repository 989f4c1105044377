// Stand-in for the pose engine of the native library libobvavio.so, which can't be had here: a
// Robolectric shadow of NeuPose's native methods. It runs no neural network; each bright region of
// the image (see Regions) is a standing figure with its key points at fixed places in its box.
package obvavio;

import com.obvavio.NeuSDK.NeuPose;
import com.obvavio.NeuSDK.NeuPoseNode;

import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NeuPose.class)
public class ShadowNeuPose {
    /** Key point index, then its place as fractions of the box, facing the camera. */
    private static final float[][] FIGURE = {
            {NeuPose.Head, 0.5f, 0.04f}, {NeuPose.Nose, 0.5f, 0.12f}, {NeuPose.Neck, 0.5f, 0.22f},
            {NeuPose.RShoulder, 0.3f, 0.22f}, {NeuPose.LShoulder, 0.7f, 0.22f},
            {NeuPose.RElbow, 0.2f, 0.38f}, {NeuPose.LElbow, 0.8f, 0.38f},
            {NeuPose.RWrist, 0.15f, 0.52f}, {NeuPose.LWrist, 0.85f, 0.52f},
            {NeuPose.RHip, 0.4f, 0.52f}, {NeuPose.LHip, 0.6f, 0.52f},
            {NeuPose.RKnee, 0.4f, 0.75f}, {NeuPose.LKnee, 0.6f, 0.75f},
            {NeuPose.RAnkle, 0.4f, 0.97f}, {NeuPose.LAnkle, 0.6f, 0.97f}};

    private final Regions.Tracker tracker = new Regions.Tracker();

    @Implementation
    protected int pose_jni_init(String path) {
        return Regions.init(path);
    }

    @Implementation
    protected int pose_jni_deinit() {
        tracker.forget();
        return 0;
    }

    @Implementation
    protected NeuPoseNode[] pose_jni_detect(long matAddr, boolean withTracking) {
        Mat frame = Regions.read(matAddr);
        Mat foreground = Regions.foreground(Regions.gray(frame));
        List<Rect> boxes = Regions.find(frame);
        int[] ids = tracker.assign(boxes, withTracking);
        NeuPoseNode[] nodes = new NeuPoseNode[boxes.size()];
        for (int i = 0; i < nodes.length; i++) {
            Rect box = boxes.get(i);
            float[] points = new float[FIGURE.length * 2];
            float[] scores = new float[FIGURE.length];
            for (float[] joint : FIGURE) {
                int index = (int) joint[0];
                points[2 * index] = box.x + joint[1] * box.width;
                points[2 * index + 1] = box.y + joint[2] * box.height;
                scores[index] = foreground.get((int) points[2 * index + 1],
                        (int) points[2 * index])[0] > 0 ? 1 : 0;
            }
            nodes[i] = new NeuPoseNode(box.x, box.y, box.width, box.height, ids[i], points, scores);
        }
        return nodes;
    }
}
