/*
 * Scans QR codes from the camera preview. The surface callbacks own the camera: surfaceCreated
 * opens it, records the preview size and starts a preview that feeds onPreviewFrame, and
 * surfaceDestroyed detaches and releases it. Each frame goes through one shared reader, and the
 * first frame that decodes ends the activity.
 */
package com.welmelio.fans.ui;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

/**
 * 扫一扫：相机预览，识别到二维码后以 resultCode 3 返回，内容在 data 中
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback, Camera.PreviewCallback {
	private Camera camera;
	private Camera.Size size;
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SurfaceView surfaceView = new SurfaceView(this);
		surfaceView.getHolder().addCallback(this);
		setContentView(surfaceView);
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		try {
			camera = Camera.open();
			// Read before startPreview, because onPreviewFrame sizes each luminance source from
			// it.
			size = camera.getParameters().getPreviewSize();
			camera.setPreviewDisplay(holder);
			camera.setPreviewCallback(this);
			camera.startPreview();
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure to open or start the camera closes the scanner with no result set.
			finish();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		// Only the first width × height bytes are read, which is the Y plane at the front of an
		// NV21 frame.
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, size.width, size.height, 0, 0,
				size.width, size.height, false);
		try {
			Result result = reader.decode(new BinaryBitmap(new HybridBinarizer(source)));
			// Detached at once so later frames don't decode and set a result again while finish
			// takes effect.
			camera.setPreviewCallback(null);
			Intent intent = new Intent();
			intent.putExtra("data", result.getText());
			setResult(3, intent);
			finish();
		} catch (NotFoundException e) {
			// 没有识别到，继续扫描
		} finally {
			// Runs on a hit or a miss, clearing reader state before the next frame.
			reader.reset();
		}
	}
}
