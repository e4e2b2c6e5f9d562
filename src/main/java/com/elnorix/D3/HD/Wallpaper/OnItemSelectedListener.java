/*
 * Callback that receives the position of a selected item.
 */
package com.elnorix.D3.HD.Wallpaper;

public interface OnItemSelectedListener {
	void onItemSelected(int position);
}
