package com.gardenor.ads.internal;

// Task that intentionally does nothing when run.
class EmptyTaskTwo implements Runnable
{
	/**
	 * The owner is stored but never read here.
	 */
	final MoreGameDialog owner;
	EmptyTaskTwo(MoreGameDialog owner)
	{
		this.owner =owner;
	}
	@Override
	public void run() {
	}

}
