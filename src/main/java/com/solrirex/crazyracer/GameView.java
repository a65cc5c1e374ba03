/*
 * Renders at a fraction of the screen size chosen by a graphics level and saves the current frame
 * as a PNG under the Feamber folder of external storage. SetScreenSize stores the screen size and
 * then applies the level saved under "graphics" in the "config" preferences (2 if absent), so
 * SetGraphics gives useful sizes only after it. SnapShot reads back mWidth by mHeight pixels, the
 * same size that is fixed on the surface holder.
 */
package com.solrirex.crazyracer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.opengl.GLES20;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.util.Log;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

// The native engine draws into this view; here its renderer only sets the viewport and clears.
public class GameView extends GLSurfaceView
{
	public static int mRotation;

	private int mScreenWidth, mScreenHeight, mWidth, mHeight;

	public GameView(Context context)
	{
		super(context);
		setRenderer(new Renderer()
		{
			public void onSurfaceCreated(GL10 gl, EGLConfig config)
			{
			}

			public void onSurfaceChanged(GL10 gl, int width, int height)
			{
				GLES20.glViewport(0, 0, width, height);
			}

			public void onDrawFrame(GL10 gl)
			{
				GLES20.glClear(GLES20.GL_COLOR_BUFFER_BIT);
			}
		});
	}

	public void SetScreenSize(int width, int height)
	{
		mScreenWidth = width;
		mScreenHeight = height;
		SetGraphics(getContext().getSharedPreferences("config", Context.MODE_PRIVATE).getInt("graphics", 2));
	}

	// Level 0, 1 and 2 render at 1/2, 3/4 and the whole of the screen size.
	public void SetGraphics(int level)
	{
		// Multiplying before dividing keeps precision: a 1080-pixel width gives 1080 * 3 / 4 = 810
		// at level 1 and 540 at level 0. Levels are not clamped.
		mWidth = mScreenWidth * (level + 2) / 4;
		mHeight = mScreenHeight * (level + 2) / 4;
		getHolder().setFixedSize(mWidth, mHeight);
	}

	public void SnapShot()
	{
		// glReadPixels needs the GL context, which is current only on the render thread, so the
		// work is queued there.
		queueEvent(new Runnable()
		{
			public void run()
			{
				ByteBuffer pixels = ByteBuffer.allocateDirect(mWidth * mHeight * 4);
				GLES20.glReadPixels(0, 0, mWidth, mHeight, GLES20.GL_RGBA, GLES20.GL_UNSIGNED_BYTE, pixels);
				Bitmap frame = Bitmap.createBitmap(mWidth, mHeight, Bitmap.Config.ARGB_8888);
				frame.copyPixelsFromBuffer(pixels);
				Matrix flip = new Matrix();
				// GL rows start at the bottom of the image, so the bitmap is flipped vertically
				// before saving.
				flip.preScale(1, -1);
				String path = Environment.getExternalStorageDirectory().getPath() + "/Feamber/" + System.currentTimeMillis() + ".png";
				try
				{
					FileOutputStream out = new FileOutputStream(path);
					Bitmap.createBitmap(frame, 0, 0, mWidth, mHeight, flip, false).compress(Bitmap.CompressFormat.PNG, 100, out);
					out.close();
				}
				catch (IOException e)
				{
					Log.e("GameView", "SnapShot failed: " + e);
				}
			}
		});
	}
}
