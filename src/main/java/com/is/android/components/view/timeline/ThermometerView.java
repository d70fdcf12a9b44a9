package com.is.android.components.view.timeline;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.DashPathEffect;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import com.is.android.tools.Tools;

/**
 * 
 * A view to draw the lines of the TC's roadmap.
 * The height of each cell will be 60dp, and the width 4dp
 *
 */
public class ThermometerView extends View {
	
	public static final float CELL_HEIGHT_BASE = 60;

	/**
	 * Static and rewritten by every init(), so every instance shares the value last computed, not
	 * its own.
	 */
	public static float BASE_WIDTH;

	public static float DENSITY = 1f;
	
	public static final String MODE_ROADMAP_TC = "MODE_ROADMAP";
    public static final String MODE_ROADMAP_TC_CHILD = "MODE_ROADMAP_CHILD";
    public static final String MODE_ROADMAP_WALK = "MODE_WALK";
	public static final String MODE_TIMETABLE = "MODE_TIMETABLE";
	public static final String MODE_NORMAL = "MODE_NORMAL";
	public static final String MODE_PR = "MODE_PR";
	public static final String MODE_FLIGHT = "MODE_FLIGHT";
	
	public static final int THERMOMETER_IMAGE_POSITION_FIRST_DEPARTURE = 0;
	public static final int THERMOMETER_IMAGE_POSITION_END = 3;
	public static final int THERMOMETER_IMAGE_POSITION_INTERMEDIATE = 2;
	public static final int THERMOMETER_IMAGE_POSITION_TC_CHILD = 4;


	/**
	 * Read by init() before it is set, so the timetable stroke of 6 only applies once setMode()
	 * has rerun init().
	 */
	protected String DEFAULT_MODE = MODE_NORMAL;
	
	//The color which fill the view
	protected int colorBg;
	
	//The color who must be in default/intermediate thermometer
	protected int colorInner;
	
	protected Paint paint;
	protected Paint arrowPaint;
	protected Paint innerPaint;
	
	//Height cell
	public float cellHeight = CELL_HEIGHT_BASE;
	
	//Width of lines
	protected int strokeWidth = 4;
	//Distance of line to left padding
	protected int offset = 16;
	//Width of arrow's lines
	protected int arrowLineWidth = 2;
	
	protected Point startPoint;
	protected Point middlePoint;
	protected Point endPoint;
	protected Path arrowPath;
	
	//Current position of view
	protected int position;
	
	private Path path;
	private Path pathPr;
	
	private DashPathEffect effects;
	
	public ThermometerView(Context context) {
		super(context);
		init();
	}
	
	public ThermometerView(Context context, AttributeSet attrs){
		super(context, attrs);
		init();
	}
	
	public ThermometerView(Context context, AttributeSet attrs, int defStyle){
		super(context, attrs, defStyle);
		init();
	}
	
	private void init(){
		if(DEFAULT_MODE.equals(MODE_TIMETABLE)){
			this.strokeWidth = 6;
		} else {
			this.strokeWidth = 4;
		}
		
		// Every length below is in dp and multiplied by this density; with a density of 2, the
		// 60dp cell becomes a 120px line.
		DENSITY = Tools.getDensity(getContext());

		BASE_WIDTH = strokeWidth * DENSITY;
		
		this.colorInner = getContext().getResources().getColor(android.R.color.white);
		
		paint = new Paint();
		paint.setStrokeWidth(BASE_WIDTH);
		paint.setAntiAlias(true);
		
		innerPaint = new Paint();
		// Inner line is 3dp thinner than the outer one, so on a 4dp stroke a 1dp band of colour
		// shows on each side.
		innerPaint.setStrokeWidth((strokeWidth - 3) * DENSITY);
		innerPaint.setAntiAlias(true);
		innerPaint.setColor(Color.WHITE);

		//Point
		int x = Math.round(offset * DENSITY);
		startPoint = new Point(x, 0);
		
		int y = Math.round(getHeightCell() * DENSITY);
		endPoint = new Point(x, y);
		
		int mi = Math.round(getHeightCell() * DENSITY / 2);
		middlePoint = new Point(x, mi);
		
		//Path pour gérer les traits pointillés
		float intervals[] = new float[]{20, 20};
		// Dashes and gaps are 20px each, not scaled by density, and the pattern starts 5px into
		// the first dash.
		effects = new DashPathEffect(intervals, 5);
		
		/////////ARROW//////////
		
		arrowPaint = new Paint();
		arrowPaint.setStyle(Paint.Style.STROKE);
		arrowPaint.setStrokeWidth(arrowLineWidth * DENSITY);
		arrowPaint.setStrokeCap(Paint.Cap.ROUND);
		arrowPaint.setAntiAlias(true);
		arrowPaint.setStrokeJoin(Paint.Join.ROUND);
		
		// Shadows the field offset only inside init(), so x above still uses 16dp; this one trims
		// the arrow ends on dense screens.
		float offset = 0;
		if(DENSITY > 1) {
			offset = DENSITY*2;	
		}
		
		// BASE_WIDTH already includes density and is multiplied by it again, so the arrow's size
		// grows with the square of the density.
		Point pointA = new Point(x, (int) (getHeightCell() * DENSITY/2 - BASE_WIDTH * DENSITY/2.0 + offset));
		Point pointB = new Point(x, (int) (getHeightCell() * DENSITY/2 + BASE_WIDTH * DENSITY/2.0 - offset));
		int arrowY = (int) (getHeightCell() * DENSITY/2);
		int halfBase = (int) (BASE_WIDTH * DENSITY/2.0);
		Point pointC = new Point((int) (x - halfBase + offset), arrowY);
		Point pointD = new Point((int) (x + halfBase - offset), arrowY);
		
		// Arrow drawn as a vertical stroke A to B followed by the two barbs B to C and B to D.
		arrowPath = new Path();
		arrowPath.moveTo(pointA.x, pointA.y);
		arrowPath.lineTo(pointB.x, pointB.y);
		arrowPath.lineTo(pointC.x, pointC.y);
		arrowPath.lineTo(pointB.x, pointB.y);
		arrowPath.lineTo(pointD.x, pointD.y);
		
		//PATHS
		
		path = new Path();
		path.moveTo(startPoint.x, startPoint.y);
		path.lineTo(endPoint.x, endPoint.y);
		
		pathPr = new Path();
		// Runs only over the lower half of the cell, from middle to end.
		pathPr.moveTo(middlePoint.x, middlePoint.y);
		pathPr.lineTo(endPoint.x, endPoint.y);
	}
	
	public void updatePosition(int position){
        this.position = position;
        super.invalidate();
    }
	
	@Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // A colour of -1 is the same int as opaque white, so opaque white can never be drawn;
        // nothing is drawn for it.
        if(colorBg == -1) return; 
        
        paint.setColor(colorBg);
        
        if (DEFAULT_MODE.equals(MODE_ROADMAP_WALK)){
        	//Pour la marche à pied
            paint.setPathEffect(effects);
            paint.setStyle(Paint.Style.STROKE); 
            canvas.drawPath(path, paint);
            
        } else if(DEFAULT_MODE.equals(MODE_PR)){
        	
        	paint.setPathEffect(effects);
            paint.setStyle(Paint.Style.STROKE); 
            canvas.drawPath(pathPr, paint);
            
            // paint is shared by every mode, so the dash effect and style set above must be
            // cleared before the solid line.
            paint.setPathEffect(null);
            paint.setStyle(Paint.Style.FILL_AND_STROKE); 
            canvas.drawLine(startPoint.x, startPoint.y, middlePoint.x, middlePoint.y, paint);
        	
        } else if(DEFAULT_MODE.equals(MODE_FLIGHT)){
        	paint.setPathEffect(null);
        	paint.setStyle(Paint.Style.FILL_AND_STROKE); 
        	canvas.drawLine(startPoint.x, startPoint.y, endPoint.x, endPoint.y, paint);
        	
        	innerPaint.setStyle(Paint.Style.FILL_AND_STROKE); 
        	// White line drawn over the coloured one, leaving a hollow tube.
        	canvas.drawLine(middlePoint.x, startPoint.y, middlePoint.x, endPoint.y, innerPaint);
        	
        }else{
        	paint.setPathEffect(null);
        	paint.setStyle(Paint.Style.FILL_AND_STROKE); 
        	// The first departure has no upper half, so the line starts at the middle dot.
        	if (position != THERMOMETER_IMAGE_POSITION_FIRST_DEPARTURE) {
                //Tant qu'il y a un point A devant B, alors le point B est placé
                //à mi-chemin. Cela permet de stopper la ligne à mi-hauteur
                canvas.drawLine(startPoint.x, startPoint.y, middlePoint.x, middlePoint.y, paint);
            }
        	
        	// The end position has no lower half, so the line stops at the middle dot.
        	if (position != THERMOMETER_IMAGE_POSITION_END) {
        		canvas.drawLine(middlePoint.x, middlePoint.y, endPoint.x, endPoint.y, paint);
        	}
        	
        	if (DEFAULT_MODE.equals(MODE_ROADMAP_TC_CHILD)){
        		//On affiche un cercle au milieu du trait
        		canvas.drawCircle(middlePoint.x, middlePoint.y, Math.round(strokeWidth * DENSITY * 1.2) , paint);
            
        	} else if(DEFAULT_MODE.equals(MODE_NORMAL) || DEFAULT_MODE.equals(MODE_TIMETABLE)){
        		//On affiche un cercle au milieu du trait
        		canvas.drawCircle(middlePoint.x, middlePoint.y, Math.round(strokeWidth * DENSITY * 2.0) , paint);
        	
        		// Changes paint's colour until the next draw; onDraw resets it from colorBg on
        		// every pass.
        		paint.setColor(colorInner);

        		//On affiche un cercle au milieu du cercle de couleur 
        		//(Constitue le disque blanc au centre du cercle de la couleur de la walk)
        		canvas.drawCircle(middlePoint.x, middlePoint.y, Math.round(strokeWidth * 1.9 * DENSITY), paint);
        	}
		}
	}
	
	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		
		// Width is twice the line offset, so the line sits at the horizontal centre.
		int minw = Math.round(offset * DENSITY * 2);
		int minh = Math.round(getHeightCell() * DENSITY);
			
		int heightSize;

		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		heightSize = MeasureSpec.getSize(heightMeasureSpec);

		int height;

		if (heightMode == MeasureSpec.EXACTLY){
			//Must be this size
			height = heightSize;
			
		} else if (heightMode == MeasureSpec.AT_MOST) {
			//Takes all the available height
			height = heightSize;
			
		} else {
			//Be whatever you want... Can't be bigger than minh
			height =  minh;
		}
		
		//The width is always the minimal width
		setMeasuredDimension(minw, height);
	}
	
	public void reset(){
	}
	
	private class Point{
		int x;
		int y;
		
		Point(int x, int y){
			this.x = x;
			this.y = y;
		}
		
		@Override
		public String toString(){
			return ("POINT: [x: "+ x  + " y: " + y + "]");
		}
	}
	
	/**
	 * Rebuilds the points and paths so the line ends fit the new height.
	 */
	public void setCellHeight(float height){
		this.cellHeight = height;
		init();
	}

	public float getHeightCell(){
		return cellHeight;
	}
	
	public void setColor(int colorBg){
		this.colorBg = colorBg;
		invalidate();
	}
	
	/**
	 * Mode is compared by value in onDraw; a string that matches no constant falls through to the
	 * plain line with no circle.
	 */
	public void setMode(String mode){
		this.DEFAULT_MODE = mode;
		init();
		invalidate();
	}
}
