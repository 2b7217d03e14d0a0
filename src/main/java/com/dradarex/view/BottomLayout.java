/*
 * A reusable bottom bar with left, middle and right slots, each holding a text and an image
 * inflated from bottom_activity_layout, plus a separate indicator image. Setting a slot's text or
 * image shows that view and hides its partner. When DeviceFeatureFlags.supportsPush is false, the
 * middle slot is hidden at creation. Middle text requests then go to the left slot, and middle
 * image and middle text visibility requests do nothing.
 */
package com.dradarex.view;

import app.config.DeviceFeatureFlags;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.hytalkpro.my.R;

public class BottomLayout extends RelativeLayout {
    private TextView leftText,middleText,rightText;
    private ImageView leftImage,middleImage,rightImage,missMsgCall;

    public BottomLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context);
    }

    public void setMissMsgCallVisible(int visibility){
        missMsgCall.setVisibility(visibility);
    }
    private void initViews(Context context){
        // With attachToRoot true, the returned view is this layout, so the child lookups below
        // search its inflated children.
        View view  = LayoutInflater.from(context).inflate(R.layout.bottom_activity_layout, this,true);
        leftText = (TextView)view.findViewById(R.id.bottom_left_text);
        middleText = (TextView)view.findViewById(R.id.bottom_center_text);
        rightText=(TextView)view.findViewById(R.id.bottom_right_text);
        leftImage = (ImageView)view.findViewById(R.id.bottom_left_img);
        middleImage = (ImageView)view.findViewById(R.id.bottom_center_img);
        missMsgCall = (ImageView) view.findViewById(R.id.miss_message_call);
        rightImage = (ImageView)view.findViewById(R.id.bottom_right_img);
        if(!DeviceFeatureFlags.supportsPush){
            middleText.setVisibility(View.GONE);
            middleImage.setVisibility((View.GONE));
        }
    }

    public void setLeftTextVisible(int visible) {
        leftText.setVisibility(visible);
    }

    public int getLeftTextVisible() {
        return leftText.getVisibility();
    }

    public void setLeftText(int resid) {
        leftText.setVisibility(View.VISIBLE);
        // The image becomes INVISIBLE and keeps its space, while setLeftImage hides the text with
        // GONE.
        leftImage.setVisibility(View.INVISIBLE);
        leftText.setText(resid);
    }

    public void setMiddleText(int resid){
        // Without push support the label goes to the left slot exactly as setLeftText would, so
        // callers asking for a middle OK get it on the left.
        if(!DeviceFeatureFlags.supportsPush){
            leftText.setVisibility(View.VISIBLE);
            leftImage.setVisibility(View.INVISIBLE);
            leftText.setText(resid);
            return ;
        }
        middleText.setVisibility(View.VISIBLE);
        middleImage.setVisibility(View.GONE);
        middleText.setText(resid);
    }

    public void setMiddleTextVisible(int visible){
        // Only the text is gated; setMiddleImageVisible below changes the image even without push
        // support.
        if(DeviceFeatureFlags.supportsPush) {
            middleText.setVisibility(visible);
        }
    }

    public void setMiddleImage(int resid){
        if(DeviceFeatureFlags.supportsPush) {
            middleImage.setVisibility(View.VISIBLE);
            middleText.setVisibility(View.GONE);
            middleImage.setImageResource(resid);
        }
    }

    public void setMiddleImageVisible(int visible){
        middleImage.setVisibility(visible);
    }
    public void setLeftImage(int resid){
        leftImage.setVisibility(View.VISIBLE);
        leftText.setVisibility(View.GONE);
        leftImage.setImageResource(resid);
    }
    public void setLeftImageVisible(int visible){
        leftImage.setVisibility(visible);
    }

    public void setRightImage(int resid){
        rightImage.setVisibility(View.VISIBLE);
        rightText.setVisibility(View.GONE);
        rightImage.setImageResource(resid);
    }
    public void setRightImageVisible(int visible){
        rightImage.setVisibility(visible);
    }


    public void setRightText(int resid){
        rightText.setVisibility(View.VISIBLE);
        rightImage.setVisibility(View.INVISIBLE);
        rightText.setText(resid);
    }
    public void setRightTextVisible(int visible){
        rightText.setVisibility(visible);

    }


    public void setBottomTextColor(int color) {
        leftText.setTextColor(color);
        middleText.setTextColor(color);
        rightText.setTextColor(color);
    }

    /**
     * One listener serves the left and right texts and images, so it must tell them apart by the
     * clicked view. The middle slot gets no listener.
     */
    public void setOnclick(OnClickListener listener) {
        rightText.setOnClickListener(listener);
        rightImage.setOnClickListener(listener);
        leftText.setOnClickListener(listener);
        leftImage.setOnClickListener(listener);
    }
}
