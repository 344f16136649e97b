/*
 * Renders two marker bitmaps for a panorama label. The constructor can draw a blue "进入" button
 * into c and record its height. a(String) later draws a dark label bubble, with a divider and blue
 * value text, into d. Both share textSize, the paddings and enterHeight, so a() relies on values
 * the constructor stored, and d stays null until a() is called. toBundle tags the marker with type
 * 1004 before handing the bundle to the superclass.
 */
package com.baidu.pano.platform.comapi.a;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Bundle;

import com.baidu.pano.platform.c.g;

public final class b extends a {

	/*这里保存传入文字，应用于文字样式改变的标注*/
	private String text;

	/*保存图片的bitmap，为了自定义复杂的文字，样式，颜色而存在*/
	public Bitmap d;
	/*文字尺寸*/
	private int textSize; 
	/*左边填充*/
	private int paddingLeft; 
	/*中间间隙*/
	private int gap; 
	/*上面填充*/
	private int paddingTop;
	/*下面填充*/
	private int paddingBottom; 
	/*高度*/
	private int enterHeight;
	/*是否显示进入*/
	public boolean b;  
	/*描述文字*/
	public String label;
	/*进入bitmap*/
	public Bitmap c;
	
	/**
	 * All five spacing values come from g.a with the given context. The button bitmap is built
	 * only when enterEnabled is true; otherwise c stays null and enterHeight keeps its default of
	 * 0.
	 */
	public b(Context context , boolean enterEnabled , String label){
		/*这里赋上相应的变量的值*/
		this.textSize = g.a(12f,context);
		this.paddingLeft = g.a(5,context);
		this.gap = g.a(5,context);
		this.paddingTop = g.a(8,context);
		this.paddingBottom = g.a(8,context);
		/*这是因为进入按钮不一定需要*/
		this.b = enterEnabled;
		this.label = label;
		if (this.b){
			Canvas canvas = new Canvas();
			Paint paint = new Paint();

			// 设置字体参数
			paint.setSubpixelText(true);
			paint.setAntiAlias(true);
			paint.setTextSize(this.textSize);

			/*得到文字的大小,及图片的大小*/
			Paint.FontMetrics fm = paint.getFontMetrics();
			int txtWidth = (int) paint.measureText("进入");
			int txtHeight = (int) Math.ceil(fm.descent - fm.ascent);
			int icHeight = com.baidu.pano.platform.b.a.a.getHeight();

			/*得到bitmap的大小*/
			int width = txtWidth + com.baidu.pano.platform.b.a.a.getWidth() + this.paddingLeft + this.gap + 15;
			// Height is both paddings plus whichever of icon and text is taller; e.g. paddings of
			// 8 each, a 20 px icon and 16 px text give 8 + 8 + 20 = 36.
			int height = this.paddingTop + this.paddingBottom;
			if (icHeight > txtHeight){
				height += icHeight;
			}else{
				height += txtHeight;
			}
			// Kept so that a() can make the label bubble at least as tall as this button.
			this.enterHeight = height;
			
			c = Bitmap.createBitmap(width, height,
					Bitmap.Config.ARGB_8888);
			canvas.setBitmap(c);
			// 透明画布
			canvas.drawColor(Color.TRANSPARENT);
			//画圆角边框
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xff3385ff);
			RectF rectF = new RectF(0,0,width,height);
			// Painting this plain rectangle from x=20 over the rounded one squares off the right
			// corners, leaving only the left side rounded, since the radius of 10 is under 20.
			Rect rect = new Rect(20,0,width,height);
			canvas.drawRoundRect(rectF, 10, 10, paint);
			canvas.drawRect(rect, paint);

			//画图标，进入两个字
			canvas.drawBitmap(com.baidu.pano.platform.b.a.a, this.paddingLeft, height / 2 - com.baidu.pano.platform.b.a.a.getHeight() / 2, paint);
			paint.setStyle(Paint.Style.FILL);
			paint.setColor(0xffebedf0);
			// The baseline -ascent + height/2 - txtHeight/2 centres the text box vertically; with
			// height 36, txtHeight 16 and ascent -13 it lands at 13 + 18 - 8 = 23.
			canvas.drawText("进入",this.paddingLeft + com.baidu.pano.platform.b.a.a.getWidth() + 15 , -fm.ascent + height / 2 - txtHeight / 2, paint);
		}
	}
	
	/**
	 * 重写toBundle函数
	 */
	@Override
	public final Bundle toBundle(String baseName, Bundle bundle){
		// Sets the marker type first, then returns whatever the superclass's toBundle gives back
		// for the same bundle.
		bundle.putInt("markerType", 1004);
		return super.toBundle(baseName, bundle);
	}

	/*通过text创造文字图片，写入到一个新的变量里面去*/
	public final void a(String text){
		this.text = text;
		Canvas canvas = new Canvas();
		Paint paint = new Paint();
		// 设置字体参数
		paint.setSubpixelText(true);
		paint.setAntiAlias(true);
		paint.setTextSize(this.textSize);

		Paint.FontMetrics fm = paint.getFontMetrics();
		int txtWidth1 = (int) paint.measureText(this.label);
		int txtHeight = (int) Math.ceil(fm.descent - fm.ascent);

		int txtWidth2 = (int) paint.measureText(this.text);

		/*算出文字需要的宽度与高度，以这个来确立bitmap的大小*/
		int width = this.paddingLeft + txtWidth1 + this.gap + 30 + 2 + txtWidth2;
		int height = this.paddingTop + txtHeight + this.paddingBottom;
		// With no button built, enterHeight is 0, so this only ever raises the height to match the
		// button.
		if (this.enterHeight > height){
			height = this.enterHeight;
		}

		d = Bitmap.createBitmap(width, height,
				Bitmap.Config.ARGB_8888);
		canvas.setBitmap(d);
		// 透明画布
		canvas.drawColor(Color.TRANSPARENT);
		//画圆角边框
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xff4e596a);
		RectF rectF = new RectF(0,0,width,height);
		canvas.drawRoundRect(rectF, 10, 10, paint);
		if (this.b){
			// With the button present, squaring the left corners leaves only the right side of
			// this bubble rounded.
			Rect rect = new Rect(0,0,width - 20,height);
			canvas.drawRect(rect, paint);
		}
		//画一根竖线
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xffebedf0);
		Rect rect = new Rect(this.paddingLeft + txtWidth1 + 15,this.paddingTop,this.paddingLeft + txtWidth1 + 15 + 2,height - this.paddingBottom);
		canvas.drawRect(rect, paint);
		//画文字
		paint.setStyle(Paint.Style.FILL);
		paint.setColor(0xffebedf0);
		canvas.drawText(this.label,this.paddingLeft , -fm.ascent + height / 2 - txtHeight / 2, paint);
		paint.setColor(0xff3385ff);
		// The value text starts 32 px after the label: 15 px of space, the 2 px divider, then 15
		// px more.
		canvas.drawText(this.text,this.paddingLeft + txtWidth1 + 30 + 2 , -fm.ascent + height / 2 - txtHeight / 2, paint);
	}
}
