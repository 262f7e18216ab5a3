package com.torleren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.File;
import java.util.Collections;
import java.util.Map;
import java.util.WeakHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Shows an image file saved in local storage (absolute path) in an ImageView. The file is decoded
 * on a worker thread and set on the UI thread. There is no cache: the app rewrites the same file
 * names on every load, so a cache keyed by path would show old pictures.
 */
public class ImageLoader
{
	// One decoding thread shared by all loaders, so list scrolling queues work instead of
	// starting many threads.
	private static final ExecutorService m_Executor = Executors.newSingleThreadExecutor();
	// The last path asked for each view. Recycled list rows ask again with another path, and an
	// older decode that finishes later is then dropped. Weak keys, so views are not kept alive.
	private static final Map<ImageView, String> m_mapViews = Collections.synchronizedMap(new WeakHashMap<ImageView, String>());

	private final Handler m_Handler = new Handler(Looper.getMainLooper());
	private final int m_nScreenWidth;

	public ImageLoader(Context context)
	{
		m_nScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * @param strPath absolute path of the image file. A null path or a missing file leaves the
	 *                view unchanged.
	 * @param bFile   always true in this app (load from the file)
	 * @param view    target view
	 * @param nSampleSize BitmapFactory inSampleSize (1 = full size)
	 * @param bFitWidth true for full-width notices: the picture is scaled to the screen width with
	 *                  its aspect kept, and the view adjusts its height to it
	 */
	public void DisplayImage(final String strPath, boolean bFile, final ImageView view, int nSampleSize, final boolean bFitWidth)
	{
		if (view == null)
			return;
		if (strPath == null || strPath.length() == 0)
		{
			m_mapViews.remove(view);
			return;
		}
		final File file = new File(strPath);
		if (!file.isFile())
		{
			m_mapViews.remove(view);
			Logout.d("no image file : " + strPath);
			return;
		}
		final int nSample = nSampleSize < 1 ? 1 : nSampleSize;
		m_mapViews.put(view, strPath);

		m_Executor.execute(new Runnable()
		{
			@Override
			public void run()
			{
				if (!strPath.equals(m_mapViews.get(view)))
					return;
				final Bitmap bitmap = Decode(file, nSample, bFitWidth);
				if (bitmap == null)
					return;
				m_Handler.post(new Runnable()
				{
					@Override
					public void run()
					{
						if (!strPath.equals(m_mapViews.get(view)))
							return;
						m_mapViews.remove(view);
						if (bFitWidth)
							view.setAdjustViewBounds(true);
						view.setImageBitmap(bitmap);
					}
				});
			}
		});
	}

	private Bitmap Decode(File file, int nSample, boolean bFitWidth)
	{
		Bitmap bitmap = null;
		try
		{
			BitmapFactory.Options options = new BitmapFactory.Options();
			options.inSampleSize = nSample;
			bitmap = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
			if (bitmap == null)
			{
				Logout.e("image decode failed : " + file.getAbsolutePath());
				return null;
			}
			if (bFitWidth && m_nScreenWidth > 0 && bitmap.getWidth() != m_nScreenWidth)
			{
				int nHeight = (int) ((long) bitmap.getHeight() * m_nScreenWidth / bitmap.getWidth());
				if (nHeight < 1)
					nHeight = 1;
				Bitmap scaled = Bitmap.createScaledBitmap(bitmap, m_nScreenWidth, nHeight, true);
				if (scaled != bitmap)
					bitmap.recycle();
				bitmap = scaled;
			}
		}
		catch (OutOfMemoryError e)
		{
			Logout.e("image out of memory : " + file.getAbsolutePath());
			return bitmap;
		}
		catch (Exception e)
		{
			Logout.e("image load error : " + e.toString());
			return null;
		}
		return bitmap;
	}
}
