package com.torleren.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

/**
 * Shows an image file saved in local storage (absolute path) in an ImageView. The files are the
 * app's small downloaded pictures, so they are decoded at once. A path with no readable picture
 * clears the view, so a recycled list row does not keep another row's picture.
 */
public class ImageLoader
{
	private final int m_nScreenWidth;

	public ImageLoader(Context context)
	{
		m_nScreenWidth = context.getResources().getDisplayMetrics().widthPixels;
	}

	/**
	 * @param strPath     absolute path of the image file
	 * @param bFile       always true in this app (load from the file)
	 * @param view        target view
	 * @param nSampleSize BitmapFactory inSampleSize (1 = full size)
	 * @param bFitWidth   true for full-width notices: the picture is scaled to the screen width with
	 *                    its aspect kept, and the view adjusts its height to it
	 */
	public void DisplayImage(String strPath, boolean bFile, ImageView view, int nSampleSize, boolean bFitWidth)
	{
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inSampleSize = nSampleSize;
		Bitmap bitmap = strPath == null ? null : BitmapFactory.decodeFile(strPath, options);
		if (bitmap != null && bFitWidth && m_nScreenWidth > 0)
		{
			int nHeight = Math.max(1, bitmap.getHeight() * m_nScreenWidth / bitmap.getWidth());
			bitmap = Bitmap.createScaledBitmap(bitmap, m_nScreenWidth, nHeight, true);
			view.setAdjustViewBounds(true);
		}
		if (bitmap == null)
			Logout.d("no image : " + strPath);
		view.setImageBitmap(bitmap);
	}
}
