package com.lf.animation;

/**
 * A view group whose children can be revealed through a circle; its drawChild asks the manager to
 * clip each child.
 */
public interface YIL_RevealViewGroup {

    void setViewRevealManager(YIL_ViewRevealManager manager);

    YIL_ViewRevealManager getViewRevealManager();
}
