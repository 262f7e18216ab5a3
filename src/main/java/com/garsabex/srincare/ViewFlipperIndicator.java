package com.garsabex.srincare;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ViewFlipper;

/**
 * ViewFlipper that draws one dot per page, centred near the bottom. The page on show gets the
 * "current" paint, the others the "normal" paint.
 */
public class ViewFlipperIndicator extends ViewFlipper {
	private Paint m_paintCurrent;
	private Paint m_paintNormal;
	private float m_fRadius = 10;
	private float m_fMargin = 10;

	public ViewFlipperIndicator(Context context) {
		super(context);
		Init();
	}

	public ViewFlipperIndicator(Context context, AttributeSet attrs) {
		super(context, attrs);
		Init();
	}

	/**
	 * Default paints, so the dots show before the setters are called.
	 */
	private void Init() {
		m_paintCurrent = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_paintCurrent.setColor(Color.WHITE);
		m_paintNormal = new Paint(Paint.ANTI_ALIAS_FLAG);
		m_paintNormal.setColor(Color.GRAY);
	}

	public void setRadius(float fRadius) {
		m_fRadius = fRadius;
		invalidate();
	}

	/** Space between two dots. */
	public void setMargin(float fMargin) {
		m_fMargin = fMargin;
		invalidate();
	}

	public void setPaintCurrent(Paint paint) {
		if(paint != null) {
			paint.setAntiAlias(true);
			m_paintCurrent = paint;
		}
		invalidate();
	}

	public void setPaintNormal(Paint paint) {
		if(paint != null) {
			paint.setAntiAlias(true);
			m_paintNormal = paint;
		}
		invalidate();
	}

	@Override
	public void setDisplayedChild(int whichChild) {
		super.setDisplayedChild(whichChild);
		// Redraw the dots on every page change (also when flipping by itself).
		invalidate();
	}

	@Override
	protected void dispatchDraw(Canvas canvas) {
		super.dispatchDraw(canvas);

		int nCount = getChildCount();
		if(nCount <= 0)
			return;

		float fStep = m_fRadius * 2 + m_fMargin;
		float fWidth = fStep * nCount - m_fMargin;
		float fX = (getWidth() - fWidth) / 2 + m_fRadius;
		float fY = getHeight() - m_fRadius - m_fMargin * 2;
		int nCurrent = getDisplayedChild();

		for(int i=0; i<nCount; i++) {
			canvas.drawCircle(fX + i * fStep, fY, m_fRadius, i == nCurrent ? m_paintCurrent : m_paintNormal);
		}
	}
}
