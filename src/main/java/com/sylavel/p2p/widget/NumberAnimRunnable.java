/*
 * Animates an AutoNumber counting up. Each run adds one twentieth of target to start, shows the
 * value with the given NumberFormat, and reposts the number's runnable 50 ms later while current
 * is below target. Starting from 0 with a target of 1000, start grows by 50 per step and reaches
 * 1000 after 20 steps, about one second.
 */
package com.sylavel.p2p.widget;

import java.text.NumberFormat;

class NumberAnimRunnable implements Runnable{
    final AutoNumber number;
    final NumberFormat format;

    NumberAnimRunnable(AutoNumber number, NumberFormat format) {
        this.number = number;
        this.format = format;
    }

    @Override
    public void run() {
        number.start += (number.target / 20d);
        // The clamp makes the last frame show exactly target. When current is not below target,
        // the text is set only if start equals target exactly, and nothing is reposted.
        if(number.current < number.target) {
            if(number.start > number.target) {
                number.start = number.target;
            }
            number.setText(format.format(number.start));
            number.handler.postDelayed(number.runnable, 50);
        } else if(number.start == number.target){
            number.setText(format.format(number.start));
        }
    }
}
