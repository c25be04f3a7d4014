/*
 * An ImageButton that, after drawing its normal image, paints a count badge in its top-right
 * corner whenever the stored number is nonzero. refresh(int) stores the number and invalidates the
 * view so onDraw runs again with it. The size and offset fields are static, so changing them
 * affects every instance at once.
 */
package com.zentezo.customui;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ImageButton;

/*
 * 圆形按钮，能显示自己，也能显示未读信息数量
 */
public  class MyImageButton extends ImageButton {

	public static int radius=6; //半径
	public static float xDistance=5.0F; //文字距离中心点的距离
	public static float  yDistance=6.0F;//y轴距离
	private int number; //未读数字;
	private Paint paint;
	public MyImageButton(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	//刷新数字
	public void refresh(int num){
		this.number=num;
		this.invalidate();  //重绘
	}
	@Override
	protected  void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		if (paint == null){
			paint = new Paint();
			paint.setAntiAlias(true);
		}
		int width=this.getWidth();
		//绘制数值
		if(number!=0){
			paint.setColor(Color.WHITE);
			// With radius 6, this draws a white disc of radius 8 centred at (width-8, 8). The red
			// disc of radius 6 drawn on the same centre then leaves a 2-pixel white ring around
			// it.
			canvas.drawCircle(width - radius-2,radius+2,radius+2,paint);
			paint.setColor(Color.RED);
			canvas.drawCircle(width - radius-2, radius+2, radius,paint);
			paint.setColor(Color.WHITE);
			paint.setTextSize(radius + 6);
			canvas.drawText(String.valueOf(number), width -  radius-xDistance, radius+yDistance, paint);
		}
	}
}
