/*
 * Copies each cell-info value it is told about into its DeviceInfoManager's cellInfo field.
 */
package com.obtatec.adsdk.business.info;

class CellInfoCallback implements InfoCallback {
	final DeviceInfoManager owner;
	
	CellInfoCallback(DeviceInfoManager owner) {
		this.owner = owner;
	}
    @Override
	public void onInfoChanged(String value) {
		owner.cellInfo = value;
	}
}
