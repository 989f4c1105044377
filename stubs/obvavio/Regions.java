// Part of the stand-in for the native engine libobvavio.so, which can't be had here: what the
// four shadows share. It reads a frame from a Mat address and finds its bright regions; it runs no
// neural network.
package obvavio;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Rect;
import org.opencv.imgproc.Imgproc;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

final class Regions {
    /** Regions' order: by left, then top. */
    static final Comparator<Rect> BY_POSITION =
            Comparator.comparingInt((Rect box) -> box.x).thenComparingInt(box -> box.y);

    private Regions() {
    }

    /** Init's answer: 0 when the model path is an existing directory, else -1. */
    static int init(String modelPath) {
        return modelPath != null && new java.io.File(modelPath).isDirectory() ? 0 : -1;
    }

    /** An own copy of the caller's Mat, so that collecting it never frees the caller's. */
    static Mat read(long matAddr) {
        long copy = ReflectionHelpers.callStaticMethod(Mat.class, "n_clone",
                ClassParameter.from(long.class, matAddr));
        return new Mat(copy);
    }

    static Mat gray(Mat frame) {
        Mat gray = new Mat();
        Imgproc.cvtColor(frame, gray, Imgproc.COLOR_RGB2GRAY);
        return gray;
    }

    /** 255 where the gray value is above 127, else 0. */
    static Mat foreground(Mat gray) {
        Mat mask = new Mat();
        Imgproc.threshold(gray, mask, 127, 255, Imgproc.THRESH_BINARY);
        return mask;
    }

    /** Bounding boxes of the external contours of the foreground, at least 8 x 8, by left then top. */
    static List<Rect> find(Mat frame) {
        List<MatOfPoint> contours = new ArrayList<>();
        Imgproc.findContours(foreground(gray(frame)), contours, new Mat(), Imgproc.RETR_EXTERNAL,
                Imgproc.CHAIN_APPROX_SIMPLE);
        List<Rect> boxes = new ArrayList<>();
        for (MatOfPoint contour : contours) {
            Rect box = Imgproc.boundingRect(contour);
            if (box.width >= 8 && box.height >= 8) {
                boxes.add(box);
            }
        }
        boxes.sort(BY_POSITION);
        return boxes;
    }

    /** Track ids across calls: a region keeps the id of the previous box that holds its centre. */
    static final class Tracker {
        private List<Rect> previous = new ArrayList<>();
        private int[] previousIds = new int[0];
        private int nextId;

        int[] assign(List<Rect> boxes, boolean tracking) {
            if (!tracking) {
                forget();
            }
            int[] ids = new int[boxes.size()];
            for (int i = 0; i < ids.length; i++) {
                Rect box = boxes.get(i);
                ids[i] = -1;
                for (int j = 0; j < previous.size() && ids[i] < 0; j++) {
                    if (previous.get(j).contains(new Point(box.x + box.width / 2.0,
                            box.y + box.height / 2.0))) {
                        ids[i] = previousIds[j];
                    }
                }
                if (ids[i] < 0) {
                    ids[i] = nextId++;
                }
            }
            previous = new ArrayList<>(boxes);
            previousIds = ids;
            return ids;
        }

        void forget() {
            previous.clear();
            previousIds = new int[0];
            nextId = 0;
        }
    }
}
