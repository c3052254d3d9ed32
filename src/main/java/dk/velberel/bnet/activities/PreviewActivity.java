/*
 * Lets the user position a picture, read from a file path, inside a square frame, then crop it and
 * upload it as the profile picture for the "id" extra. The image is decoded and EXIF-rotated on a
 * background thread. It is then shown in a zoomable view whose matrix is either restored from
 * tempMatrix.oo or computed to fill the view. The done button works in two steps: the first tap
 * renders the framed area into preview.jpg and shows it, and the second uploads that file and
 * fetches the new image URL before finishing. Back steps out of the cropped state.
 */
package dk.velberel.bnet.activities;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.media.ExifInterface;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.velberel.nemborn_shared.api.interfaces.OnRequestListener;
import com.android.volley.NetworkResponse;
import com.velberel.nemborn_shared.models.Child;
import com.velberel.nemborn_shared.utils.media.BitmapHelper;

import dk.velberel.bnet.R;
import dk.velberel.bnet.api.VolleyFeedHandles;
import dk.velberel.bnet.imagemanipulation.SquareLinearLayout;
import dk.velberel.bnet.imagemanipulation.TouchImageViewV2;
import dk.velberel.bnet.models.profile.Profile;
import dk.velberel.bnet.utils.ViewUtils;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class PreviewActivity extends BaseActivity {

	/**
	 * Private app file that holds the cropped 640x640 JPEG between the crop step and the upload.
	 */
	public static final String FILENAME = "preview.jpg";

	private String url;
	private ImageView prev, done;
	private ProgressBar progress;
	private SquareLinearLayout frame;
	private TouchImageViewV2 preview;

	private Bitmap bmp;

	/**
	 * True while the cropped result is shown; it decides what the done button and back do.
	 */
	private boolean hasCropped = false;
	private int mId;
	private Object newImageUrl;


	@Override
	public void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_preview);

		url = getIntent().getExtras().getString("url", null);
		mId = getIntent().getExtras().getInt("id", 0);

		frame = findViewById(R.id.preview_frame);
		progress = findViewById(R.id.preview_progress);
		prev = findViewById(R.id.preview_temp);
		prev.setVisibility(View.GONE);
		done = findViewById(R.id.activity_preview_done);
		done.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nextClick();
			}
		});

		hasCropped = false;

		loadPicture();

		setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
	}

	@Override
	public void onPause() {
		super.onPause();

		// Saves the nine values of the current display matrix for setupImageMatrix to restore;
		// onDestroy deletes this file.
		try (FileOutputStream fos = openFileOutput("tempMatrix.oo", Context.MODE_PRIVATE)) {
			ObjectOutputStream out = new ObjectOutputStream(fos);

			float[] matrixVals = new float[9];
			preview.getDisplayMatrix().getValues(matrixVals);

			out.writeObject(matrixVals);

			out.flush();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void loadPicture() {
		new AsyncTask<Void, Void, Void>() {
			@Override
			public Void doInBackground(Void... params) {
				try (FileInputStream is = new FileInputStream(url)) {

					final ExifInterface exifInterface = new ExifInterface(url);

					final int orientation = exifInterface.getAttributeInt(ExifInterface.TAG_ORIENTATION, 0);

					// ExifInterface has already read the tags from the same path. bmp may be null
					// if decoding fails, and onPostExecute checks for that before setting up the
					// matrix.
					bmp = BitmapFactory.decodeStream(is);

					// EXIF orientation codes 3, 6 and 8 are turned upright by rotating 180, 90 and
					// 270 degrees; any other code leaves the bitmap as decoded.
					switch (orientation) {
						case 3:
							rotateImage(bmp, 180);
							return null;
						case 6:
							rotateImage(bmp, 90);
							return null;
						case 8:
							rotateImage(bmp, 270);
							return null;
						default:
							return null;
					}

				} catch (IOException e) {
					e.printStackTrace();
				}

				return null;
			}

			@Override
			public void onPostExecute(Void aVoid) {
				// Runs on the UI thread, so the view lookup and visibility changes happen here
				// rather than in doInBackground.
				preview = findViewById(R.id.preview_image_view);
				preview.setImageBitmap(bmp);
				progress.setVisibility(View.GONE);
				frame.setVisibility(View.VISIBLE);
				if (bmp != null)
					setupImageMatrix();
			}
		}.execute();
	}

	private void rotateImage(final Bitmap source, final int angle) {
		Matrix matrix = new Matrix();
		matrix.postRotate(angle);
		// Replaces bmp with a rotated copy; width and height swap for 90 and 270 degrees.
		bmp = Bitmap.createBitmap(source, 0, 0, source.getWidth(), source.getHeight(), matrix, true);
	}

	private void nextClick() {
		if (hasCropped)
			sendImage();
		else {
			try {
				storePreview();
				// Reloads the JPEG that was just written, so the user sees exactly the file that
				// the next tap uploads.
				try (FileInputStream is = this.openFileInput(FILENAME)) {

					prev.setVisibility(View.VISIBLE);
					prev.setImageBitmap(BitmapFactory.decodeStream(is));
				}

				frame.setVisibility(View.INVISIBLE);
				preview.setVisibility(View.GONE);
				hasCropped = true;
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	private void sendImage() {
		done.setVisibility(View.GONE);
		progress.setVisibility(View.VISIBLE);
		Toast.makeText(this, R.string.preview_activity_updating_profile_picture, Toast.LENGTH_LONG).show();

		VolleyFeedHandles handles = new VolleyFeedHandles(this);

		// If reading preview.jpg fails, data stays empty and putPicture is still called with it.
		byte[] data = new byte[0];

		try (FileInputStream in = openFileInput(FILENAME)) {
			final Bitmap bm = BitmapFactory.decodeStream(in);
			final ByteArrayOutputStream out = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 100, out);
			data = out.toByteArray();
		} catch (IOException e) {
			e.printStackTrace();
		}

		handles.putPicture(mId, data, new OnRequestListener<NetworkResponse>() {
			@Override
			public void onRequestResponse(NetworkResponse response) {
				// After a successful upload, the new URL is looked up so the cached profile points
				// at the new picture.
				getNewImageUrl();
			}

			@Override
			public void onError(String error, int errorCode, byte[] responseData) {
				progress.setVisibility(View.GONE);
				done.setVisibility(View.VISIBLE);
			}
		});
	}

	private void setupImageMatrix() {
		Matrix m = null;

		try {
			FileInputStream fis = openFileInput("tempMatrix.oo");
			ObjectInputStream reader = new ObjectInputStream(fis);

			float[] matrixVals = (float[]) reader.readObject();

			m = new Matrix();
			m.setValues(matrixVals);

			reader.close();
			fis.close();
		} catch (Exception e) {
			e.printStackTrace();
		}

		// Without a saved matrix, the image is scaled by the larger of the two view-to-bitmap
		// ratios so it covers the whole view, then centred. Example: a 1000x1000 view and a
		// 2000x1000 bitmap give ratios 1 and 0.5, so s is 1 and the translation is (-500, 0),
		// cropping 500 pixels from each side.
		if (m == null) {

			m = new Matrix();

			final float vW = preview.getWidth();
			final float vH = preview.getHeight();

			final float bW = bmp.getWidth();
			final float bH = bmp.getHeight();

			final float sX = vH / bH;
			final float sY = vW / bW;

			float s;

			if (sX > sY) {
				s = sX;
			} else {
				s = sY;
			}

			m.postScale(s, s);

			m.postTranslate(-(bW * s - vW) / 2, -(bH * s - vH) / 2);
		}

		preview.setImageMatrix(m);
		preview.initMatrix(m);
	}

	private void storePreview() throws IOException {

		final int width = frame.getWidth();
		final int height = frame.getHeight();

		Bitmap fin = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);

		Canvas canvas = new Canvas(fin);
		Paint paint = new Paint();

		Matrix m = new Matrix();
		m.set(preview.getDisplayMatrix());

		// Moves the display matrix from view coordinates into the frame's own coordinates. The
		// offsets treat the frame as vertically centred in the window and inset by 30 dp, so those
		// amounts are subtracted before drawing.
		float h = getWindow().getDecorView().getHeight() / 2 - frame.getHeight() / 2 - ViewUtils.dpToPx(30, this);
		m.postTranslate(-ViewUtils.dpToPx(30, this), -h);

		canvas.drawBitmap(bmp, m, paint);

		// The frame-sized render is scaled and cropped to 640x640 before it is written to
		// preview.jpg.
		fin = BitmapHelper.getScaledAndCroppedBitmap(fin, 640, 640);

		FileOutputStream fos = openFileOutput(FILENAME, MODE_PRIVATE);
		fin.compress(Bitmap.CompressFormat.JPEG, 100, fos);
		fos.close();
	}

	public void getNewImageUrl() {
		VolleyFeedHandles handles = new VolleyFeedHandles(this);
		handles.getProfileUrl(mId, new OnRequestListener<String>() {
			@Override
			public void onRequestResponse(String response) {
				// The id is checked against the logged-in profile first; otherwise the matching
				// child, if one exists, gets the new URL. Success and error both close the
				// activity.
				if (mId == Profile.getInstance().id)
					Profile.getInstance().profileImageUrl = response;
				else {
					Child child = Profile.getInstance().getChildById(mId);
					if (child != null)
						child.profileImageUrl = response;
				}

				finish();
			}

			@Override
			public void onError(String error, int errorCode, byte[] responseData) {
				finish();
			}
		});
	}

	@Override
	public void onBackPressed() {
		// In the cropped state, back returns to the adjustable image instead of leaving the
		// activity.
		if (hasCropped) {
			prev.setVisibility(View.GONE);
			frame.setVisibility(View.VISIBLE);
			preview.setVisibility(View.VISIBLE);
			hasCropped = false;
		}
		else
			super.onBackPressed();
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		deleteFile("tempMatrix.oo");
	}
}
