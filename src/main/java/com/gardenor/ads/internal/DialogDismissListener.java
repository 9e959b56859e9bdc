/*
 * Click handler that first clears the banner's ad state and then dismisses the given dialog.
 */
package com.gardenor.ads.internal;

import android.app.AlertDialog;
import android.view.View;

class DialogDismissListener implements View.OnClickListener
{
	final AdBannerView outer;
	final AlertDialog dialog;
	DialogDismissListener(AdBannerView outer, AlertDialog dialog)
	{
		this.outer = outer;
		this.dialog = dialog;
	}
	@Override
	public void onClick(View view)
	{
		outer.clearAdState();
		dialog.dismiss();
	}
}
