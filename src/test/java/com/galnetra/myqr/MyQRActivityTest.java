package com.galnetra.myqr;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.hardware.Camera;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.galnetra.taikogp.TaikoGPActivity;
import com.galnetra.taikogp.TestDevice;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MyQRActivityTest {

    private static MyQRView qrView(MyQRActivity activity) {
        FrameLayout content = activity.findViewById(android.R.id.content);
        return (MyQRView) ((FrameLayout) content.getChildAt(0)).getChildAt(0);
    }

    /** The device's part: the preview surface appears with the given size and the camera runs. */
    private static ShadowCamera startPreview(MyQRView view, int width, int height) {
        view.surfaceCreated(view.getHolder());
        shadowOf(view).getFakeSurfaceHolder().emitSurfaceChanged(PixelFormat.OPAQUE, width, height);
        return shadowOf((Camera) ReflectionHelpers.getField(view, "mCamera"));
    }

    /** An NV21 frame whose luminance plane shows a QR code of the text on white. */
    private static byte[] qrFrame(String text, int width, int height) throws Exception {
        byte[] frame = new byte[width * height * 3 / 2];
        Arrays.fill(frame, 0, width * height, (byte) 255);
        Arrays.fill(frame, width * height, frame.length, (byte) 128);
        BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        for (int y = 0; y < code.getHeight(); y++) {
            for (int x = 0; x < code.getWidth(); x++) {
                if (code.get(x, y)) {
                    frame[(y + 20) * width + x + 20] = 0;
                }
            }
        }
        return frame;
    }

    @Test
    public void qrFrameEndsOkWithItsTextForTheMainScreen() throws Exception {
        TestDevice.installGsf();
        TaikoGPActivity main = Robolectric.buildActivity(TaikoGPActivity.class).setup().get();
        main.openQrCode();
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(100, started.requestCode);
        MyQRActivity qr = Robolectric.buildActivity(MyQRActivity.class, started.intent).setup().get();
        MyQRView view = qrView(qr);
        ShadowCamera camera = startPreview(view, 800, 480);

        camera.invokePreviewCallback(qrFrame("song=42", 640, 480));

        assertTrue(qr.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        Intent result = shadowOf(qr).getResultIntent();
        assertEquals("song=42", result.getStringExtra("Msg"));
        assertTrue(view.GetDataOkFlag());
        assertEquals("song=42", view.GetDataStr());
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, result);
        assertTrue(main.isQrResultReady());
        assertEquals("song=42", main.getPendingMessage());
    }

    @Test
    public void frameWithoutCodeKeepsScanningOnTheSameBuffer() {
        MyQRActivity qr = Robolectric.buildActivity(MyQRActivity.class).setup().get();
        MyQRView view = qrView(qr);
        ShadowCamera camera = startPreview(view, 800, 480);
        byte[] frame = camera.getAddedCallbackBuffers().get(0);
        Arrays.fill(frame, (byte) 200);

        camera.invokePreviewCallback(frame);

        assertFalse(qr.isFinishing());
        assertFalse(view.GetDataOkFlag());
        assertEquals(2, camera.getAddedCallbackBuffers().size());
        assertSame(frame, camera.getAddedCallbackBuffers().get(1));
    }

    @Test
    public void backEndsOkWithEmptyMessageOnceAndPauseEnds() {
        MyQRActivity qr = Robolectric.buildActivity(MyQRActivity.class).setup().get();

        assertTrue(qr.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertTrue(qr.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());
        assertEquals("", shadowOf(qr).getResultIntent().getStringExtra("Msg"));
        // The release and a second press are consumed, leaving the result as it is.
        qr.setResult(Activity.RESULT_OK, new Intent().putExtra("Msg", "kept"));
        assertTrue(qr.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK)));
        assertTrue(qr.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK)));
        assertEquals("kept", shadowOf(qr).getResultIntent().getStringExtra("Msg"));

        assertTrue(Robolectric.buildActivity(MyQRActivity.class).setup().pause().get().isFinishing());
    }

    @Test
    public void previewSizeFitsTheSurfaceAndFramesAreReadAtIt() throws Exception {
        MyQRActivity qr = Robolectric.buildActivity(MyQRActivity.class).setup().get();
        MyQRView view = qrView(qr);
        ShadowCamera camera = startPreview(view, 400, 300);
        Camera.Size size = ((Camera) ReflectionHelpers.getField(view, "mCamera")).getParameters().getPreviewSize();
        assertEquals(320, size.width);
        assertEquals(240, size.height);
        assertEquals(320 * 240 * 3 / 2, camera.getAddedCallbackBuffers().get(0).length);

        camera.invokePreviewCallback(qrFrame("small", 320, 240));

        assertEquals("small", shadowOf(qr).getResultIntent().getStringExtra("Msg"));
    }
}
