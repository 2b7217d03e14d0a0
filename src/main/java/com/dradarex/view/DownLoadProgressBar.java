/*
 * Draws download progress as a pie: a blue wedge runs clockwise from twelve o'clock for the
 * completed part, and a white wedge covers the rest. setProgress turns the value into an angle
 * before passing it to ProgressBar, and invalidate triggers the redraw.
 */
package com.dradarex.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public class DownLoadProgressBar extends ProgressBar {
  private int sweepAngle;// 当前进度对应的角度
  private Paint paint;

  public DownLoadProgressBar(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    initPaint();
  }

  public DownLoadProgressBar(Context context, AttributeSet attrs) {
    super(context, attrs);
    initPaint();
  }

  private void initPaint(){
    paint = new Paint();
  }

  @Override
  protected synchronized void onDraw(Canvas canvas) {
    super.onDraw(canvas);

    //已下载部分
    paint.setAntiAlias(true);
    paint.setStyle(Paint.Style.STROKE);  //圆弧风格
    paint.setStrokeJoin(Paint.Join.ROUND);
    paint.setColor(Color.parseColor("#328EFE")); //颜色
    paint.setStyle(Paint.Style.FILL);
    // The start angle of -90 is the top of the oval. useCenter true makes the arc a wedge, and the
    // later FILL overrides the STROKE set above.
    canvas.drawArc(0, 0, getWidth(), getHeight(), -90, sweepAngle, true, paint);

    //未下载部分
    paint.setColor(Color.parseColor("#FFFFFF")); // 未到达地方
    // The remainder starts where the done wedge ends and sweeps the rest, so the two wedges always
    // total 360 degrees.
    canvas.drawArc(0, 0, getWidth(), getHeight(), sweepAngle - 90, 360 - sweepAngle, true, paint); // 根据剩余的角度设置应该绘制的颜色
  }

  @Override
  public synchronized void setProgress(int progress) {
    setSweepAngle(progress);  // 设置当前角度
    super.setProgress(progress);
  }

  private void setSweepAngle(int progress){
    // The multiplication comes before the integer division to keep precision. For example,
    // progress 25 of max 100 gives 25*360/100 = 90 degrees, a quarter circle.
    sweepAngle = Integer.valueOf(progress * 360 / (this.getMax()));
    invalidate();
  }
}
