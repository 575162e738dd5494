/*
 * Decodes a QR code from each camera preview frame. On the first success it passes the text to the
 * MyQRView and ends MyQRActivity with that text as its result. A frame's buffer goes back to the
 * camera only when decoding fails, so frames keep arriving until one decodes.
 */
package com.galnetra.myqr;

import android.content.Intent;
import android.hardware.Camera;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

/**
 * Looks for a QR code in each preview frame. A frame begins with its luminance plane (NV21, the
 * default preview format), which is all the decoder needs.
 */
public class MyQRPreviewCallback implements Camera.PreviewCallback {
    private MyQRView mView;

    public MyQRPreviewCallback(MyQRView view) {
        this.mView = view;
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        Camera.Size size = camera.getParameters().getPreviewSize();
        // The crop rectangle is the whole preview (left 0, top 0, full width and height), and
        // false leaves the image unmirrored; for a 640x480 preview the first 307200 bytes are
        // read.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0, size.width, size.height, false);
        Result result;
        try {
            // HybridBinarizer turns the luminance into black and white, and a new QRCodeReader per
            // frame carries nothing over between frames.
            result = new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source)));
        } catch (ReaderException e) {
            // No code in this frame: the buffer goes back to the camera for the next one.
            camera.addCallbackBuffer(data);
            return;
        }
        this.mView.SetDataStr(result.getText());
        this.mView.SetDataOkFlag(true);
        // The buffer is not handed back, so no further frame arrives.
        MyQRActivity activity = (MyQRActivity) this.mView.getContext();
        Intent intent = new Intent();
        // The decoded text goes under the extra key "Msg".
        intent.putExtra("Msg", result.getText());
        // The view is removed before the result is set and the activity finished.
        activity.RemoveView();
        activity.setResult(MyQRActivity.RESULT_OK, intent);
        activity.finish();
    }
}
