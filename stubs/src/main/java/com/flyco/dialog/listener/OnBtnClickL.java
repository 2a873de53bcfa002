// Stand-in for FlycoDialog's button listener (com.flyco.dialog).
package com.flyco.dialog.listener;

public interface OnBtnClickL {
    void onBtnClick();
}
