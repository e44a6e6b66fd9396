/*
 * A FrameLayout that lets a YIL_ViewRevealManager transform the canvas before each child is drawn.
 * A default manager is created in the constructor, and it can be replaced with any non-null
 * manager.
 */
package com.lf.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import com.lf.animation.YIL_RevealViewGroup;
import com.lf.animation.YIL_ViewRevealManager;

public class YIL_RevealFrameLayout extends FrameLayout implements YIL_RevealViewGroup {
    private YIL_ViewRevealManager manager;

    public YIL_RevealFrameLayout(Context context) {
        this(context, null);
    }

    public YIL_RevealFrameLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public YIL_RevealFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        manager = new YIL_ViewRevealManager();
    }

    /**
     * The canvas is saved before the transform and restored in finally. One child's transform
     * therefore never carries over to its siblings, even if drawing throws.
     */
    @Override
    protected boolean drawChild(Canvas canvas, View child, long drawingTime) {
        try {
            canvas.save();
            boolean flag = manager.transform(canvas, child);
            boolean childFlag = super.drawChild(canvas, child, drawingTime);
            // Reports true when either the manager's transform or the normal child draw reports
            // true.
            return flag | childFlag;
        } finally {
            canvas.restore();
        }
    }

    @Override
    public void setViewRevealManager(YIL_ViewRevealManager manager) {
        if (manager == null) {
            throw new NullPointerException("YIL_ViewRevealManager is null");
        }
        this.manager = manager;
    }

    @Override
    public YIL_ViewRevealManager getViewRevealManager() {
        return manager;
    }
}
