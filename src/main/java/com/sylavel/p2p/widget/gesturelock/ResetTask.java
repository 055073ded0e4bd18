/*
 * Puts a GestureLockView back to idle after the timer delay: it clears selections, the recorded
 * sequence and the finger position, as reset() does, then asks for a redraw.
 */
package com.sylavel.p2p.widget.gesturelock;

import java.util.TimerTask;

class ResetTask extends TimerTask {
    final GestureLockView lockView;

    ResetTask(GestureLockView lockView) {
        this.lockView = lockView;
    }

    @Override
    public void run() {
        lockView.touchY = 0;
        lockView.touchX = 0;
        for (int i = 0; i < lockView.nodes.length; i++) {
            lockView.nodes[i].setSelected(false);
        }
        lockView.sequence.clear();
        lockView.path.reset();
        lockView.idle = true;
        lockView.postInvalidate();
    }
}
