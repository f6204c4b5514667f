/*
 * Shows the camera preview and decodes barcodes from it one frame at a time. The camera is opened
 * in onResume and released in onPause, while the preview starts only once both the camera and the
 * surface exist, whichever comes second, tracked by hasSurface. Each frame arrives through a
 * one-shot callback; a failed decode re-arms it, and the first decoded text is handed once to
 * ReceiveActivity before this screen finishes.
 */
package com.jalterix.scan.view;

import android.app.Activity;
import android.content.Intent;
import android.hardware.Camera;
import android.os.Bundle;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.jalterix.R;
import com.jalterix.view.expressView.ReceiveActivity;

import java.io.IOException;

/**
 * 扫描条码/二维码, 扫到后把单号带回收件页(ReceiveActivity, flags 3, "result")
 */
public class CaptureActivity extends Activity implements SurfaceHolder.Callback,
		Camera.PreviewCallback {
	private Camera camera;
	private SurfaceHolder holder;
	private boolean hasSurface;
	private int previewWidth;
	private int previewHeight;
	/**
	 * Set on the first result so frames still arriving after that are ignored.
	 */
	private boolean done;
	/**
	 * One reader is reused for every frame and reset after each attempt.
	 */
	private MultiFormatReader reader = new MultiFormatReader();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_capture);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.capture_preview);
		holder = surfaceView.getHolder();
		holder.addCallback(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		try {
			// Camera.open can throw if the camera is busy or absent; both that and a null result
			// end the screen with a message.
			camera = Camera.open();
		} catch (RuntimeException e) {
			e.printStackTrace();
			camera = null;
		}
		if (camera == null) {
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
			finish();
			return;
		}
		if (hasSurface) {
			startPreview();
		}
	}

	@Override
	protected void onPause() {
		if (camera != null) {
			// The callback is cleared before stopping and releasing so no frame is delivered to a
			// released camera.
			camera.setPreviewCallback(null);
			camera.stopPreview();
			camera.release();
			camera = null;
		}
		super.onPause();
	}

	private void startPreview() {
		try {
			camera.setPreviewDisplay(holder);
			// Rotates only the on-screen preview; frame data still arrives in sensor orientation,
			// which is why decode also tries a rotated copy.
			camera.setDisplayOrientation(90);
			Camera.Size size = camera.getParameters().getPreviewSize();
			previewWidth = size.width;
			previewHeight = size.height;
			// A one-shot callback delivers a single frame; onPreviewFrame re-arms it after each
			// failed decode, so frames never queue up behind a slow decode.
			camera.setOneShotPreviewCallback(this);
			camera.startPreview();
		} catch (IOException e) {
			e.printStackTrace();
			Toast.makeText(this, "无法打开摄像头", Toast.LENGTH_SHORT).show();
			finish();
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		hasSurface = true;
		if (camera != null) {
			startPreview();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		hasSurface = false;
	}

	@Override
	public void onPreviewFrame(byte[] data, Camera camera) {
		if (done) {
			return;
		}
		String text = decode(data, previewWidth, previewHeight);
		if (text != null) {
			onResult(text);
		} else if (camera != null) {
			camera.setOneShotPreviewCallback(this);// 取下一帧
		}
	}

	/**
	 * 解码一帧NV21预览图, 没有条码时返回null; 竖拿手机时条码是横的, 再转90度试一次
	 */
	public String decode(byte[] data, int width, int height) {
		// Only the luminance plane, the first width*height bytes of an NV21 frame, is used, so
		// shorter buffers are rejected.
		if (data == null || width <= 0 || height <= 0
				|| data.length < width * height) {
			return null;
		}
		String text = decodeLuminance(data, width, height);
		if (text == null) {
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					// Rotates clockwise into a buffer height pixels wide: source (x, y) lands at
					// row x, column height-1-y. With width 4 and height 3, (1, 2) goes to index
					// 1*3+3-1-2 = 3, row 1 column 0.
					rotated[x * height + height - 1 - y] = data[y * width + x];
				}
			}
			// Width and height swap for the rotated image.
			text = decodeLuminance(rotated, height, width);
		}
		return text;
	}

	private String decodeLuminance(byte[] data, int width, int height) {
		PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data,
				width, height, 0, 0, width, height, false);
		BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
		try {
			Result result = reader.decodeWithState(bitmap);
			return result.getText();
		} catch (ReaderException e) {
			return null;
		} finally {
			// reset runs on success and failure alike so state from decodeWithState does not carry
			// into the next frame.
			reader.reset();
		}
	}

	private void onResult(String text) {
		// Set before launching the next screen so a late frame cannot send a second result.
		done = true;
		Log.i("capture", "result=" + text);
		Intent intent = new Intent(this, ReceiveActivity.class);
		intent.setFlags(3);
		intent.putExtra("result", text);
		startActivity(intent);
		finish();
	}
}
