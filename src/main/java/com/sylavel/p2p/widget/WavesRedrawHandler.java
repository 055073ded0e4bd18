/*
 * Any message, whatever its what code, makes the WavesBallView schedule a redraw through
 * postInvalidate.
 */
package com.sylavel.p2p.widget;

import android.os.Handler;
import android.os.Message;

class WavesRedrawHandler extends Handler {

    final WavesBallView view;

    WavesRedrawHandler(WavesBallView wavesBallView) {
        super();
        view = wavesBallView;
    }

    public void handleMessage(Message message) {
        view.postInvalidate();
    }
}
