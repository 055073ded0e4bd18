/*
 * Counts down to clock.endTime about once per second while tickerStopped is false. Each tick shows
 * the remaining time, calls remainFiveMinutes and timeEnd on the optional listener, and
 * reschedules clock.ticker.
 */
package com.sylavel.p2p.widget;

import android.os.SystemClock;

class CountdownRunnable implements Runnable{
    final CustomDigitalClock clock;
    CountdownRunnable(CustomDigitalClock clock) {
        this.clock = clock;
    }
    public void run() {
        if (!clock.tickerStopped) {
            long now = System.currentTimeMillis();
            // Matches only during the wall-clock second exactly 300 seconds before endTime, so a
            // tick that skips that second never fires it.
            if (clock.clockListener != null && now/1000 == clock.endTime/1000 - 60 * 5){
                clock.clockListener.remainFiveMinutes();
            }
            long second = (clock.endTime - now) / 1000;
            // At zero, the clock shows 00:00:00, runs its detach logic, then notifies the
            // listener; a negative value only keeps showing zeros.
            if (second == 0) { // 时间结束
                clock.setText("00:00:00");
                clock.onDetachedFromWindow();
                if (clock.clockListener != null) {
                    clock.clockListener.timeEnd();
                }
            } else if (second < 0) {
                clock.setText("00:00:00");
            } else {
                clock.setText(CustomDigitalClock.formatTime(second));
            }
            clock.invalidate();

            long uptime = SystemClock.uptimeMillis();
            // Aligns the next tick to the next whole second of uptime: at uptime 12345 ms the next
            // run is at 13000 ms.
            long next = uptime + (1000 - uptime % 1000);
            clock.handler.postAtTime(clock.ticker, next);
        }
    }
}
