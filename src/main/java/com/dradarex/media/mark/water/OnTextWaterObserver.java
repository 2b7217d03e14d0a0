package com.dradarex.media.mark.water;

/**
 * 文字水印文字变化通知接口
 */

public interface OnTextWaterObserver {

    /**
     * 文字水印变化回调接口
     * @return 文本串
     */
     String onWaterText();
}
