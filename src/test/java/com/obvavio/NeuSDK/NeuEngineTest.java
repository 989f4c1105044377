/*
 * Checks the start and stop of the four engines, NeuFace, NeuHand, NeuPose and NeuSegment. The
 * first test grants both permissions, builds each engine on the temporary model directory, and
 * expects its init status true, then false after release. The second test expects init to fail
 * when one permission is missing, when the directory does not exist, when the path lacks its
 * trailing separator, and when the path is null.
 */
package com.obvavio.NeuSDK;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;

import org.junit.Test;

/** Each engine starts with the permissions and a model directory, and stops. */
public class NeuEngineTest extends EngineTest {
    @Test
    public void eachEngineStartsAndStops() {
        // The permissions must be granted before the constructors run, since each engine's status
        // is read straight after construction.
        grantPermissions();
        NeuFace face = new NeuFace(app, modelDir);
        NeuHand hand = new NeuHand(app, modelDir, 2);
        NeuPose pose = new NeuPose(app, modelDir);
        NeuSegment segment = new NeuSegment(app, modelDir);
        assertTrue(face.getNeuSDKInitStatus());
        assertTrue(hand.getNeuSDKInitStatus());
        assertTrue(pose.getNeuSDKInitStatus());
        assertTrue(segment.getNeuSDKInitStatus());

        // Each engine is released before its status is read again, so the false asserts below test
        // release itself.
        face.release();
        hand.release();
        pose.release();
        segment.release();
        assertFalse(face.getNeuSDKInitStatus());
        assertFalse(hand.getNeuSDKInitStatus());
        assertFalse(pose.getNeuSDKInitStatus());
        assertFalse(segment.getNeuSDKInitStatus());
    }

    @Test
    public void enginesRefuseToStartWithoutPermissionOrModelDirectory() {
        // Only INTERNET is granted here, so face and hand lack WRITE_EXTERNAL_STORAGE.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        assertFalse(new NeuFace(app, modelDir).getNeuSDKInitStatus());
        assertFalse(new NeuHand(app, modelDir, 2).getNeuSDKInitStatus());

        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The reverse case: storage is granted and INTERNET is taken back, for pose and segment.
        shadowOf(app).denyPermissions(Manifest.permission.INTERNET);
        assertFalse(new NeuPose(app, modelDir).getNeuSDKInitStatus());
        assertFalse(new NeuSegment(app, modelDir).getNeuSDKInitStatus());

        // Both permissions hold again, so from here only the model path can make init fail.
        shadowOf(app).grantPermissions(Manifest.permission.INTERNET);
        // A subdirectory that was never created.
        String missing = modelDir + "missing/";
        // modelDir ends in File.separator (see setUpEngine), so dropping the last character names
        // the same existing directory without its separator; the engines are still expected to
        // refuse it.
        String withoutSlash = modelDir.substring(0, modelDir.length() - 1);
        assertFalse(new NeuFace(app, missing).getNeuSDKInitStatus());
        assertFalse(new NeuHand(app, withoutSlash, 2).getNeuSDKInitStatus());
        assertFalse(new NeuPose(app, withoutSlash).getNeuSDKInitStatus());
        assertFalse(new NeuSegment(app, missing).getNeuSDKInitStatus());
        // null keeps the default directory on the device's storage, which is not here.
        assertFalse(new NeuFace(app, null).getNeuSDKInitStatus());
        assertFalse(new NeuHand(app, null, 2).getNeuSDKInitStatus());
        assertFalse(new NeuPose(app, null).getNeuSDKInitStatus());
        assertFalse(new NeuSegment(app, null).getNeuSDKInitStatus());
    }
}
