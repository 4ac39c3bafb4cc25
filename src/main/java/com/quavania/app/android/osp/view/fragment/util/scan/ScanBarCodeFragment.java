package com.quavania.app.android.osp.view.fragment.util.scan;

import android.hardware.Camera;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;
import com.quavania.app.android.osp.util.base.BaseFragment;
import com.quavania.app.android.osp.view.common.MessageUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import java.util.List;

/**
 * Barcode scanner page: shows the back camera's preview and decodes its frames with ZXing. The
 * first code read goes to the CallBackBarCode and the page closes; leaving without a code (top-bar
 * back, back key) hands back null. Callers check the camera permission before opening it.
 */
public class ScanBarCodeFragment extends BaseFragment implements Camera.PreviewCallback, SurfaceHolder.Callback {

    private CallBackBarCode callBackBarCode;

    private final MultiFormatReader reader = new MultiFormatReader();
    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    private Camera camera;
    private SurfaceHolder surfaceHolder;
    private int previewWidth;
    private int previewHeight;
    // One frame is decoded at a time; frames arriving meanwhile are skipped.
    private volatile boolean decoding = false;
    // Set once the callback has had its answer, so it gets exactly one.
    private boolean finished = false;

    public void setCallBackBarCode(CallBackBarCode callBackBarCode) {
        this.callBackBarCode = callBackBarCode;
    }

    @Override
    protected View onCreateView() {
        LinearLayout root = new LinearLayout(getContext());
        root.setOrientation(LinearLayout.VERTICAL);
        QMUITopBarLayout topBar = new QMUITopBarLayout(getContext());
        topBar.setTitle("扫描条码");
        topBar.addLeftBackImageButton().setOnClickListener(v -> finish(null));
        root.addView(topBar, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        SurfaceView surfaceView = new SurfaceView(getContext());
        surfaceView.getHolder().addCallback(this);
        root.addView(surfaceView, new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!finished) {
            openCamera();
        }
    }

    @Override
    public void onPause() {
        releaseCamera();
        super.onPause();
    }

    @Override
    public void onDestroy() {
        // Left by the back key or any other way without a code: that is a cancel.
        if (!finished) {
            finished = true;
            callBackBarCode.callback(null);
        }
        super.onDestroy();
    }

    private void openCamera() {
        try {
            camera = Camera.open();
            Camera.Parameters parameters = camera.getParameters();
            List<String> focusModes = parameters.getSupportedFocusModes();
            if (focusModes != null && focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
                parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
                camera.setParameters(parameters);
            }
            Camera.Size size = parameters.getPreviewSize();
            previewWidth = size.width;
            previewHeight = size.height;
            // Back cameras deliver landscape frames; the preview is turned to stand upright.
            camera.setDisplayOrientation(90);
            camera.setPreviewCallback(this);
            if (surfaceHolder != null) {
                startPreview();
            }
        } catch (Exception e) {
            // Camera.open() gives null or throws when there is no back camera or it is in use.
            releaseCamera();
            MessageUtils.showErrorInformation(getContext(), "无法打开相机");
        }
    }

    private void startPreview() {
        try {
            camera.setPreviewDisplay(surfaceHolder);
            camera.startPreview();
        } catch (Exception e) {
            MessageUtils.showErrorInformation(getContext(), "无法打开相机");
        }
    }

    private void releaseCamera() {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.stopPreview();
            camera.release();
            camera = null;
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        surfaceHolder = holder;
        if (camera != null) {
            startPreview();
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        surfaceHolder = null;
        if (camera != null) {
            camera.stopPreview();
        }
    }

    /**
     * Runs on the main thread for each NV21 preview frame; the decoding runs on a worker thread and
     * a code found comes back to the main thread.
     */
    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        if (finished || decoding || data == null) {
            return;
        }
        decoding = true;
        final int width = previewWidth;
        final int height = previewHeight;
        new Thread(() -> {
            String code = decode(data, width, height);
            if (code == null) {
                // A barcode held across a portrait screen lies across the landscape frame's lines.
                code = decode(rotate(data, width, height), height, width);
            }
            if (code != null) {
                final String result = code;
                mainHandler.post(() -> finish(result));
            }
            decoding = false;
        }).start();
    }

    /**
     * Reads a code from the luminance (Y) plane, which is the first width*height bytes of NV21.
     * @return the code's text, or null when none is found
     */
    private String decode(byte[] data, int width, int height) {
        try {
            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height,
                    0, 0, width, height, false);
            return reader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source))).getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            reader.reset();
        }
    }

    /**
     * The Y plane turned 90 degrees clockwise: height becomes the width.
     */
    private static byte[] rotate(byte[] data, int width, int height) {
        byte[] rotated = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                rotated[x * height + height - 1 - y] = data[y * width + x];
            }
        }
        return rotated;
    }

    /**
     * Hands the code (null for a cancel) to the callback and closes the page.
     */
    private void finish(String code) {
        if (finished) {
            return;
        }
        finished = true;
        releaseCamera();
        callBackBarCode.callback(code);
        popBackStack();
    }
}
