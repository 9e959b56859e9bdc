package com.gardenor.ads.internal;

// Task that intentionally does nothing when run.
class EmptyTask implements Runnable
{
	/**
	 * The owner is stored but never read here.
	 */
	final MoreGameDialog owner;
	EmptyTask(MoreGameDialog owner)
	{
		this.owner =owner;
	}
	@Override
	public void run() {
	}

}
