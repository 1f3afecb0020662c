/*
 * Draws one or more point series as a line chart with a fixed horizontal grid, puts a marker on
 * each point according to the job state of the matching EggJobBean, and reports taps on those
 * markers to a point-click listener. Callers add series and call setDataSign; onDraw then renders
 * everything into an off-screen cacheBitmap, which is copied to the screen on each pass. While
 * drawing markers, onDraw fills the per-point Path and Region objects that onTouchEvent later
 * tests touches against. The needsRedraw flag, set by setters, touches and the redraw thread,
 * decides whether the cache is rebuilt. setDataSign must be called with a non-empty list before
 * markers can be drawn, because it allocates the per-point arrays.
 */
package com.pelvodex.market.ui.eggsjob;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Region;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.pelvodex.market.vo.EggJobBean;
import com.pelvodex.market.ui.R;
import com.pelvodex.market.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

public class LineGraph extends View {

	/**
	 * Ensures the redraw thread is started only once, by the first point in job state 1.
	 */
	private boolean animationPending = true;

	/**
	 * Toggled on every cache rebuild that draws a state-1 point, so the highlight bitmap appears
	 * on every other rebuild and blinks.
	 */
	private boolean blinkOn = true;

	private Bitmap bgBitmap;

	private float bottomOffset; // Space kept free below the graph
	Paint paint = new Paint();
	private OnPointClickListener clickListener;

	private Bitmap currentBg;

	/**
	 * Horizontal data range, set by calculateMax and calculateMin during onDraw and read by toX.
	 */
	private float dataMax = 0;

	private float dataMin = 0;

	/**
	 * Indexed in flat point order across all visible series: the i-th drawn point uses the i-th
	 * bean.
	 */
	private List<EggJobBean> dataSigns = null;

	/**
	 * Index of the point that gets the egg-count popup; -1 means no popup.
	 */
	int currentTitlePosition = -1;
	
	/**
	 * Drawable area in pixels, recomputed on each cache rebuild before any toX or toY call.
	 */
	private float graphHeight, graphWidth;

	private ArrayList<GraphPointSeries> lines = new ArrayList<GraphPointSeries>();

	private int lineToFill = -1;

	/**
	 * Vertical value range mapped onto graphHeight by toY; initResources sets it to 0..30.
	 */
	private float maxY = 0f;

	private float minY = 0f;

	private boolean needsRedraw = false;

	private Bitmap noBg;

	private Bitmap noSign;

	private Bitmap okSign;

	private Bitmap popBg;

	/**
	 * Created at the view's size on the first draw that has series, then reused and cleared on
	 * each rebuild.
	 */
	private Bitmap cacheBitmap;

	/**
	 * Hit areas parallel to dataSigns, allocated by setDataSign and filled lazily in onDraw.
	 */
	private Path[] pointPaths;

	private Region[] pointRegions;

	private int pressedIndex = -1;
	
	private boolean rangeBig = false;

	private boolean rangeSet = false;

	private double rangeXRatio = 0;

	private double rangeYRatio = 0;

	private float sideMargin; // Left and right margin of the graph

	private float topOffset; // Space kept free above the graph

	boolean forceRedraw;

	public LineGraph(Context context) {
		super(context);
		initResources();
	}

	public LineGraph(Context context, AttributeSet attrs) {
		super(context, attrs);
		initResources();
	}

	public double getRangeXRatio() {
		return rangeXRatio;
	}

	/**
	 * postInvalidate queues a redraw through the view's message loop, so this may be called off
	 * the UI thread.
	 */
	public void addLine(GraphPointSeries line) {
		lines.add(line);
		needsRedraw = true;
		postInvalidate();
	}

	public ArrayList<GraphPointSeries> getLines() {
		return lines;
	}

	public float getMinY() {
		return minY;
	}

	public float getMaxY() {
		return maxY;
	}

	public float calculateMax() {
		float localMax = 0;
		// Starts from the first point of the first series, so a single point gives max equal to
		// min.
		localMax = lines.size() > 0 ? lines.get(0).getPoint(0).getX() : 0;
		for (GraphPointSeries line : lines) {
			for (GraphPoint point : line.getPoints()) {
				if (point.getX() > localMax)
					localMax = point.getX();
			}
		}
		dataMax = localMax;
		return dataMax;
	}

	public float calculateMin() {
		float localMin = 0;
		localMin = lines.size() > 0 ? lines.get(0).getPoint(0).getX() : 0;
		for (GraphPointSeries line : lines) {
			for (GraphPoint point : line.getPoints()) {
				if (point.getX() < localMin)
					localMin = point.getX();
			}
		}
		dataMin = localMin;
		return dataMin;
	}
	
	public void requestRedraw() {
		forceRedraw = true;
	}

	/**
	 * Frees all bitmaps and nulls their fields; the whole body is in one try, so an exception at
	 * one step leaves the later bitmaps unrecycled.
	 */
	public void recycleBitmaps() {
		try {
			if (!currentBg.isRecycled()) {
				currentBg.recycle();
				currentBg = null;
			}
			if (!bgBitmap.isRecycled()) {
				bgBitmap.recycle();
				bgBitmap = null;
			}
			if (!okSign.isRecycled()) {
				okSign.recycle();
				okSign = null;
			}
			if (!noBg.isRecycled()) {
				noBg.recycle();
				noBg = null;
			}
			if (!noSign.isRecycled()) {
				noSign.recycle();
				noSign = null;
			}
			if (!popBg.isRecycled()) {
				popBg.recycle();
				popBg = null;
			}
			if (cacheBitmap != null && !cacheBitmap.isRecycled()) {
				cacheBitmap.recycle();
				cacheBitmap = null;
			}
			System.gc();
		} catch (Exception e) {
			e.printStackTrace();
		}

	}

	@Override
	public void onDraw(Canvas canvas) {
		Canvas c = null;
		try {
			// The cache is rebuilt only when missing or flagged; otherwise the previous bitmap is
			// copied as is.
			if (cacheBitmap == null || needsRedraw ) {
				if (lines == null || lines.size() == 0) {
					return;
				}
				if (cacheBitmap == null)
					cacheBitmap = Bitmap.createBitmap(getWidth(), getHeight(),
							Bitmap.Config.ARGB_8888);
				
				c = new Canvas(cacheBitmap);
				// Clears the reused bitmap to full transparency so the previous chart does not
				// show through.
				c.drawColor(Color.TRANSPARENT, PorterDuff.Mode.CLEAR);
				graphHeight = getHeight() - bottomOffset - topOffset;
				graphWidth = getWidth() - 2 * sideMargin;
				float localMaxY = getMaxY();
				float localMinY = getMinY();
				// These calls also store dataMin and dataMax, which toX needs below.
				float rangeY = calculateMax() - calculateMin();
				float maxDataValue = (float) (calculateMax() + rangeY * getRangeXRatio());
				float minDataValue = (float) (calculateMin() - rangeY * getRangeXRatio());
				paint.reset();
				paint.setColor(Color.parseColor("#E5E6E9"));
				paint.setTextSize(getResources().getDimension(
						R.dimen.eggs_job_textsize));

				paint.setAlpha(255);
				paint.setAntiAlias(true);
		        int labelInset = DensityUtil.dip2px(getContext(), 20);
		        int labelDrop = DensityUtil.dip2px(getContext(), 15);

				// Grid lines are drawn at data values; toY halves values in big-range mode, so
				// 0/20/40 land at the same heights as 0/10/20 in normal mode.
				if (rangeBig) {
					c.drawLine(0, toY(0), getWidth(), toY(0), paint);
					c.drawLine(0, toY(20), getWidth(), toY(20), paint);
					c.drawLine(0, toY(40), getWidth(), toY(40), paint);

					c.drawText("40", getWidth() - labelInset, toY(40) + labelDrop, paint);
					c.drawText("20", getWidth() - labelInset, toY(20) + labelDrop, paint);
					c.drawText(" 0", getWidth() - labelInset, toY(0) + labelDrop, paint);
				} else {
					c.drawLine(0, toY(0), getWidth(), toY(0), paint);
					c.drawLine(0, toY(10), getWidth(), toY(10), paint);
					c.drawLine(0, toY(20), getWidth(), toY(20), paint);

					c.drawText("20", getWidth() - labelInset, toY(20) + labelDrop, paint);
					c.drawText("10", getWidth() - labelInset, toY(10) + labelDrop, paint);
					c.drawText(" 0", getWidth() - labelInset, toY(0) + labelDrop, paint);
				}

				// Connecting lines are drawn for every series, including invisible ones; each
				// segment joins the previous point to the current one.
				for (GraphPointSeries line : this.lines) {

					paint.setColor(line.getOffset());
					paint.setStrokeWidth(6);
					final ArrayList<GraphPoint> localPoints = line.getPoints();
					int pointCount = 0;
					float initX = 0, initY = 0;
					for (GraphPoint p : localPoints) {
						float cx = 0, cy = 0;
						if (pointCount == 0) {
							initX = cx = toX((int) p.getX());
							initY = cy = toY((int) p.getY());
						} else {
							cx = toX((int) p.getX());
							cy = toY((int) p.getY());
							c.drawLine(initX, initY, cx, cy, paint);
						}
						initX = cx;
						initY = cy;
						pointCount++;
					}

				}

				// Draw Points

				int i = 0;

				// Markers and hit areas are produced only for visible series, and i keeps counting
				// across series.
				for (GraphPointSeries line : this.lines) {
					paint.setColor(line.getOffset());
					paint.setStrokeWidth(6);
					paint.setStrokeCap(Paint.Cap.ROUND);
					if (!line.isVisible())
						continue;

					final ArrayList<GraphPoint> localPoints = line.getPoints();
					for (GraphPoint p : localPoints) {
						float cx = toX((int) p.getX());
						float cy = toY((int) p.getY());
						// Once i runs past dataSigns, the remaining points get no icon or hit
						// area.
						if (dataSigns != null && i < dataSigns.size()) {
							// State 5 and 6 draw a background plus sign bitmap; state 1 draws a
							// blinking highlight; state 2 draws a background and a days label.
							switch (dataSigns.get(i).getJob_state()) {
							case 5:
								c.drawBitmap(bgBitmap, cx - bgBitmap.getWidth()/2,
										cy - bgBitmap.getHeight() / 2, null);
								c.drawBitmap(okSign, cx - okSign.getWidth()/2, cy - okSign.getHeight() / 2,
										null);
								break;
							case 6:
								c.drawBitmap(noBg, cx - noBg.getWidth()/2,
										cy - noBg.getHeight() / 2, null);
								c.drawBitmap(noSign, cx - noSign.getWidth()/2, cy - noSign.getHeight() / 2,
										null);
								break;
							case 1:
								if (blinkOn) {
									c.drawBitmap(currentBg, cx - currentBg.getWidth()/2,
											cy - currentBg.getHeight() / 2, null);
									blinkOn = false;
								} else {
									blinkOn = true;
								}
								if(animationPending){
									startRedrawThread();
									animationPending = false;
								}
								
								c.drawBitmap(bgBitmap, cx - bgBitmap.getWidth()/2,
										cy - bgBitmap.getHeight() / 2, null);
								break;
							case 2:
								c.drawBitmap(bgBitmap, cx - bgBitmap.getWidth()/2,
										cy - bgBitmap.getHeight() / 2, null);

								// Only the digits of the time limit are shown, e.g. "a12b" gives 12. With
								// no digits, parseInt throws and only this label is
								// skipped.
								try {
								c.drawText(parseNumber(dataSigns.get(i)
										.getJob_time_limit()) + "天", 
										cx - DensityUtil.dip2px(getContext(), 9), cy + DensityUtil.dip2px(getContext(), 22), paint);
								} catch (Exception e) {
									e.printStackTrace();
								}
								
				
							default:
								break;
							}
							// The Region is a fixed 80x80 pixel box around the point's first drawn
							// position; onTouchEvent clips the radius-40 circle to it.
							if(pointPaths[i] == null) pointPaths[i] = new Path();
							if(pointRegions[i] == null) pointRegions[i] = new Region((int)(cx-40), (int)(cy-40), (int)(cx+40), (int)(cy+40));
							pointPaths[i].addCircle(cx, cy, 40, Path.Direction.CW);
							p.setPath(pointPaths[i]);
							p.setRegion(pointRegions[i]);
							i++;
						} else {
							break;
						}
					}
				}
				if (currentTitlePosition != -1) {
					// The popup position comes from the first series only, while its text comes
					// from dataSigns at the same index.
					GraphPoint p = lines.get(0).getPoint(currentTitlePosition);
					float cx = toX((int) p.getX());
					float cy = toY((int) p.getY());
					int popX = (int) (cx - popBg.getWidth() / 2);
					int popY = (int) (cy - popBg.getHeight() - DensityUtil.dip2px(getContext(), 10));
					c.drawBitmap(popBg, popX, popY, null);
					paint.setColor(Color.parseColor("#495056"));
					paint.setTextSize(getResources().getDimension(
							R.dimen.eggs_job_textsize));
					int itemEgg = dataSigns.get(currentTitlePosition).getJob_eggs_num();
					// Two-digit counts start 12dp in and one-digit counts 17dp in, so the text
					// stays roughly centred in the popup.
					if (itemEgg >= 10) {
						c.drawText(itemEgg + "金蛋", popX
								+ DensityUtil.dip2px(getContext(), 12), popY
								+ DensityUtil.dip2px(getContext(), 19), paint);
					} else {
						c.drawText(itemEgg + "金蛋", popX
								+ DensityUtil.dip2px(getContext(), 17), popY
								+ DensityUtil.dip2px(getContext(), 19), paint);
					}
				}

			}
			canvas.drawBitmap(cacheBitmap, 0, 0, null);
		} catch (Exception e) {
			e.printStackTrace();
		}
		
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Flat index across all series, matching the numbering used for dataSigns in onDraw.
		int upIndex = 0;
		Point p = new Point();
		p.x = (int) event.getX();
		p.y = (int) event.getY();
		Region r = new Region();
		int seriesIndex = 0;
		for (GraphPointSeries line : lines) {
			int pointIndex = 0;
			final ArrayList<GraphPoint> localPoints = line.getPoints();
			for (GraphPoint point : localPoints) {
				if (point.getPath() != null && point.getRegion() != null) {
					// Sets r to the marker circle clipped by its box, so contains tests the circle
					// area.
					r.setPath(point.getPath(), point.getRegion());
					// A down inside a marker remembers it; an up anywhere is checked against every
					// marker, and only a marker containing the release point fires the listener.
					if (r.contains(p.x, p.y)
							&& event.getAction() == MotionEvent.ACTION_DOWN) {
						// Remember the pressed point
						pressedIndex = upIndex;
					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						if (r.contains(p.x, p.y)) {
							// Released over this point, call handler
							if (clickListener != null)
								clickListener.onPointClick(seriesIndex,
										pointIndex);
						}
						// Any up event clears the pressed state, whether or not it hit a marker.
						pressedIndex = -1;
					}
				}
				pointIndex++;
				upIndex++;
			}
			seriesIndex++;
		}

		if (event.getAction() == MotionEvent.ACTION_DOWN
				|| event.getAction() == MotionEvent.ACTION_UP) {
			// Only flags the cache as stale; the next onDraw triggered elsewhere rebuilds it.
			needsRedraw = true;

		}
		// Consuming every event, including ACTION_DOWN, is what makes the view receive the later
		// ACTION_UP.
		return true;
	}

	public void setCurrentTitlePosition(int currentTitlePosition) {
		this.currentTitlePosition = currentTitlePosition;
	}

	public void setDataSign(List<EggJobBean> dataSigns) {
		this.dataSigns = dataSigns;
		if(dataSigns != null && dataSigns.size() > 0){
			// New arrays drop the paths and regions of the previous data; an empty or null list
			// keeps the old arrays.
			pointPaths = new Path[dataSigns.size()];
			pointRegions = new Region[dataSigns.size()];
		}
	}

	public void setLineToFill(int lineToFill) {
		this.lineToFill = lineToFill;
		needsRedraw = true;
		invalidate();
	}

	public void setLines(ArrayList<GraphPointSeries> lines) {
		this.lines = lines;
	}

	public void setMinY(float minY) {
	}

	public void setOnPointClickedListener(OnPointClickListener clickListener) {
		this.clickListener = clickListener;
	}

	public void setRangeBig(boolean big) {
		this.rangeBig = big;
	}

	public void setRangeXRatio(double rangeXRatio) {
		this.rangeXRatio = rangeXRatio;
	}

	public void setRangeY(float minY, float maxY) {
		this.minY = minY;
		this.maxY = maxY;
		rangeSet = true;
	}

	public void setRangeYRatio(double rangeYRatio) {
		this.rangeYRatio = rangeYRatio;
	}

	private float toX(int x) {
		// With all x values equal, every point sits at the left margin instead of dividing by
		// zero.
		if (dataMax == dataMin)
			return sideMargin;
		// Linear map from dataMin..dataMax onto sideMargin..sideMargin+graphWidth; with dataMin 1,
		// dataMax 5, x 3 the result is sideMargin + graphWidth/2.
		return ((x - dataMin) / (dataMax - dataMin)) * graphWidth
				+ sideMargin;
	}

	private int parseNumber(String number) {
		String numString = "";
		number = number.trim();
		if (number != null && !"".equals(number)) {
			for (int i = 0; i < number.length(); i++) {
				// Keeps only the characters '0' to '9'; "a12b" gives "12" and 12, while a string
				// with no digits makes parseInt throw NumberFormatException.
				if (number.charAt(i) >= 48 && number.charAt(i) <= 57) {
					numString += number.charAt(i);
				}
			}
		}
		return Integer.parseInt(numString);
	}

	private float toY(int value) {
		if (rangeBig) {
			// Integer division: in big-range mode 40 becomes 20 and 15 becomes 7.
			value = value / 2;
		}
		// Screen y grows downward, so the value is subtracted from the bottom edge; with minY 0,
		// maxY 30 and value 10 the point is a third of graphHeight above bottomOffset.
		return getHeight() - bottomOffset
				- (((value - minY) / (maxY - minY)) * graphHeight);
	}

	private void initResources() {
		setRangeY(0, 30);
		bottomOffset = DensityUtil.dip2px(getContext(), 20);
		topOffset = DensityUtil.dip2px(getContext(), 5);
		sideMargin = DensityUtil.dip2px(getContext(), 35);
		popBg = BitmapFactory.decodeResource(getResources(),
				R.drawable.job_canvas_sign_pop_bj);
		// Screens wider than 480 pixels get the second highlight bitmap; others get the first.
		if (DensityUtil.getScreenWidth(getContext()) > 480) {
			currentBg = BitmapFactory.decodeResource(getResources(),
					R.drawable.job_canvas_sign_bg_cuurent2);
		} else {
			currentBg = BitmapFactory.decodeResource(getResources(),
					R.drawable.job_canvas_sign_bg_cuurent);
		}
		bgBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.job_canvas_sign_bg);
		okSign = BitmapFactory.decodeResource(getResources(),
				R.drawable.job_canvas_sign_ok);
		noBg = BitmapFactory.decodeResource(getResources(),
				R.drawable.job_canvas_sign_bg_no);
		noSign = BitmapFactory.decodeResource(getResources(),
				R.drawable.job_canvas_sign_no);
		// Taps are handled by a LineGraphValueListener unless setOnPointClickedListener replaces
		// it.
		clickListener = new LineGraphValueListener(this);
	}
	
	private void startRedrawThread(){
		// Marks the cache stale before the GraphRefreshRunnable thread starts.
		needsRedraw =true;
		new Thread(new GraphRefreshRunnable(this)).start();
	}
	
	public interface OnPointClickListener {
		void onPointClick(int seriesIndex, int pointIndex);
	}

}
