package com.gardenor.ads.internal;

import android.view.KeyEvent;
import android.view.View;

//进行返回键处理
class BackKeyListener implements View.OnKeyListener
{
	final AdBannerView outer;
	BackKeyListener(AdBannerView outer)
	{
		this.outer = outer;
	}
	@Override
	public boolean onKey(View view, int keyCode, KeyEvent event)
	{
		System.out.println("///////////////mWebViewKeyListener////////////////");
		boolean flag = false;
		// Only the back key is consumed; it sends 10009 once a press, on key up. Other keys
		// return false and pass on.
		if (keyCode == KeyEvent.KEYCODE_BACK)
		{
			if (event.getAction() == KeyEvent.ACTION_UP)
			{
				outer.handler.sendEmptyMessage(10009);
			}
			flag = true;
		}

		return flag;
	}
}
