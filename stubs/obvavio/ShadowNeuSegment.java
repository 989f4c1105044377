// Stand-in for the segmentation engine of the native library libobvavio.so, which can't be had
// here: a Robolectric shadow of NeuSegment's native methods. It runs no neural network; the person
// is the bright foreground of the image (see Regions).
package obvavio;

import com.obvavio.NeuSDK.NeuSegment;

import org.opencv.core.Mat;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NeuSegment.class)
public class ShadowNeuSegment {
    @Implementation
    protected int segment_jni_init(String path) {
        return Regions.init(path);
    }

    @Implementation
    protected int segment_jni_deinit() {
        return 0;
    }

    /** mask[y * cols + x] is 1 on the foreground, else 0. */
    @Implementation
    protected int segment_jni_detect(long matAddr, byte[] mask) {
        Mat foreground = Regions.foreground(Regions.gray(Regions.read(matAddr)));
        int size = (int) foreground.total();
        if (mask == null || mask.length < size) {
            return -1;
        }
        foreground.get(0, 0, mask);
        for (int i = 0; i < size; i++) {
            mask[i] = (byte) (mask[i] != 0 ? 1 : 0);
        }
        return 0;
    }
}
