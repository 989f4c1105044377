// Stand-in for the hand engine of the native library libobvavio.so, which can't be had here: a
// Robolectric shadow of NeuHand's native methods. It runs no neural network; hands are the bright
// regions of the image (see Regions) and gestures are told by the fingers counted across them.
package obvavio;

import com.obvavio.NeuSDK.NeuHand;
import com.obvavio.NeuSDK.NeuHandClass1;
import com.obvavio.NeuSDK.NeuHandClass2;
import com.obvavio.NeuSDK.NeuHandNode;
import com.obvavio.NeuSDK.NeuHandSwipe;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.opencv.core.Core;
import org.opencv.core.Mat;
import org.opencv.core.Rect;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

@Implements(NeuHand.class)
public class ShadowNeuHand {
    private int handMaxNum;
    private List<Rect> previous = new ArrayList<>();

    @Implementation
    protected int hand_jni_init_v2(String path, int hand_max_num) {
        handMaxNum = hand_max_num;
        return Regions.init(path);
    }

    @Implementation
    protected int hand_jni_deinit() {
        previous.clear();
        return 0;
    }

    @Implementation
    protected NeuHandNode[] hand_jni_detect(long matAddr) {
        Mat frame = Regions.read(matAddr);
        List<Rect> hands = Regions.find(frame);
        hands.sort(Comparator.comparingDouble(Rect::area).reversed());
        hands = new ArrayList<>(hands.subList(0, Math.min(handMaxNum, hands.size())));
        hands.sort(Regions.BY_POSITION);
        NeuHandNode[] nodes = new NeuHandNode[hands.size()];
        for (int i = 0; i < nodes.length; i++) {
            Rect box = hands.get(i);
            nodes[i] = new NeuHandNode(box.x, box.y, box.width, box.height,
                    swipe(i < previous.size() ? previous.get(i) : null, box),
                    class1(frame.submat(box)));
        }
        previous = hands;
        return nodes;
    }

    @Implementation
    protected int hand_jni_class_1(long matAddr) {
        return class1(Regions.read(matAddr));
    }

    @Implementation
    protected int hand_jni_class_2(long matAddr) {
        Mat crop = Regions.read(matAddr);
        int fingers = fingers(crop);
        if (fingers < 0) {
            return -1;
        }
        return fingers == 5 ? NeuHandClass2.NEU_IVA_HAND_PALM
                : fingers == 1 ? NeuHandClass2.NEU_IVA_HAND_UP
                : fingers == 0 ? NeuHandClass2.NEU_IVA_OTHER
                : NeuHandClass2.NEU_IVA_HAND_OTHERTHING;
    }

    private static int class1(Mat crop) {
        int fingers = fingers(crop);
        if (fingers < 0) {
            return -1;
        }
        return fingers <= 5 ? NeuHandClass1.NEU_IVA_HAND_FIRST + fingers
                : NeuHandClass1.NEU_IVA_HAND_OTHER;
    }

    /**
     * The runs of foreground along the row at a quarter of the crop's height that are narrower
     * than a third of its width; -1 when the crop has no foreground at all.
     */
    private static int fingers(Mat crop) {
        Mat foreground = Regions.foreground(Regions.gray(crop));
        if (Core.countNonZero(foreground) == 0) {
            return -1;
        }
        byte[] row = new byte[foreground.cols()];
        foreground.row(foreground.rows() / 4).get(0, 0, row);
        int fingers = 0;
        int run = 0;
        for (int x = 0; x <= row.length; x++) {
            if (x < row.length && row[x] != 0) {
                run++;
            } else {
                if (run > 0 && run < row.length / 3.0) {
                    fingers++;
                }
                run = 0;
            }
        }
        return fingers;
    }

    /** The move of the box's centre since the previous call, when it is half the box's width or more. */
    private static int swipe(Rect before, Rect now) {
        if (before == null) {
            return NeuHandSwipe.NEU_IVA_STATE_UNKNOW;
        }
        double dx = now.x + now.width / 2.0 - (before.x + before.width / 2.0);
        double dy = now.y + now.height / 2.0 - (before.y + before.height / 2.0);
        if (Math.abs(dx) < now.width / 2.0 && Math.abs(dy) < now.width / 2.0) {
            return NeuHandSwipe.NEU_IVA_STATE_UNKNOW;
        }
        if (Math.abs(dx) >= Math.abs(dy)) {
            return dx < 0 ? NeuHandSwipe.NEU_IVA_STATE_LEFT : NeuHandSwipe.NEU_IVA_STATE_RIGHT;
        }
        return dy < 0 ? NeuHandSwipe.NEU_IVA_STATE_UP : NeuHandSwipe.NEU_IVA_STATE_DOWN;
    }
}
