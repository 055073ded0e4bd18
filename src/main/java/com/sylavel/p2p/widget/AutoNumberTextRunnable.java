/*
 * Shows a fixed string on an AutoNumber, then posts the number's current runnable at once, unless
 * that runnable is this one, which would keep reposting itself.
 */
package com.sylavel.p2p.widget;

class AutoNumberTextRunnable implements Runnable {
    final AutoNumber number;
    final String text;

    AutoNumberTextRunnable(AutoNumber number, String text) {
        this.number = number;
        this.text = text;
    }

    @Override
    public void run() {
        number.setText(text.toString());

        if (number.runnable != this) {
            number.handler.postDelayed(number.runnable, 0);
        }
    }
}
