/*
 * Timer task that sends the dialog's shared countdown to its page once a second and cancels its
 * own timer at zero.
 */
package com.gardenor.ads.internal;

import java.util.Timer;
import java.util.TimerTask;

class CountdownTask extends TimerTask
{
  final MoreGameDialog owner;
  final Timer timer;
  
  CountdownTask(MoreGameDialog owner, Timer timer)
  {
    this.owner = owner;
    this.timer = timer;
  }
  @Override
  public void run() {
    // Post-decrement sends the current value; starting from 3 it sends 3, 2, 1, then cancels.
    if (this.owner.countdown > 0)
      this.owner.jsBridge.setPopMoreGameCountDown(this.owner.countdown--);
    else
      this.timer.cancel();
  }
}
