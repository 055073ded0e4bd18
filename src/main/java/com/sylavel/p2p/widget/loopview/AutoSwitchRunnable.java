/*
 * Each run advances the owner one page and re-posts the owner's runnable after switchInterval; a
 * run during a touch ends the cycle until it is restarted.
 */
package com.sylavel.p2p.widget.loopview;

/**
 * 切换视图的线程
 *
 */
public class AutoSwitchRunnable implements Runnable {
	private AutoSwitchView  owner;
	
	public AutoSwitchRunnable(AutoSwitchView owner){
		this.owner = owner;
	}
	  
	
	@Override
	public void run() {
		if (null != owner && !owner.isTouching) {
			owner.scrollToNext();
			// 延时再次执行
			owner.postDelayed(owner.switchRunnable, owner.switchInterval);
		}
	}


}
