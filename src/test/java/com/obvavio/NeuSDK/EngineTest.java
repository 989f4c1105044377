package com.obvavio.NeuSDK;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.graphics.Bitmap;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** What the engines' tests share: the app, a model directory, and images drawn for them. */
@RunWith(RobolectricTestRunner.class)
public abstract class EngineTest {
    protected Application app;
    protected String modelDir;

    @Before
    public void setUpEngine() throws IOException {
        app = RuntimeEnvironment.getApplication();
        // The trailing separator is needed: NeuEngineTest expects the engines to refuse this same
        // directory when it is given without one.
        modelDir = Files.createTempDirectory("models").toString() + File.separator;
    }

    /** Grants the two permissions as the app's user would. */
    protected void grantPermissions() {
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
    }

    /** A black RGB frame; an engine must have started, so that OpenCV is loaded. */
    protected static Mat frame(int width, int height) {
        // OpenCV takes rows before columns, so the height comes first.
        return Mat.zeros(height, width, CvType.CV_8UC3);
    }

    protected static void fill(Mat frame, Rect box, int gray) {
        // A thickness of -1 fills the rectangle instead of outlining it.
        Imgproc.rectangle(frame, box, new Scalar(gray, gray, gray), -1);
    }

    /** The RGB frame as an ARGB_8888 bitmap. */
    protected static Bitmap bitmap(Mat rgb) {
        // This assumes a continuous three-channel Mat, as frame gives.
        byte[] pixels = new byte[(int) rgb.total() * 3];
        rgb.get(0, 0, pixels);
        int[] colors = new int[(int) rgb.total()];
        for (int i = 0; i < colors.length; i++) {
            // Bytes are read in RGB order, and & 0xff undoes Java's sign extension. For example,
            // (10, 20, 30) becomes 0xff0a141e with full alpha.
            colors[i] = 0xff000000 | (pixels[3 * i] & 0xff) << 16 | (pixels[3 * i + 1] & 0xff) << 8
                    | (pixels[3 * i + 2] & 0xff);
        }
        return Bitmap.createBitmap(colors, rgb.cols(), rgb.rows(), Bitmap.Config.ARGB_8888);
    }
}
