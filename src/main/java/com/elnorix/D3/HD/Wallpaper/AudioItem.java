package com.elnorix.D3.HD.Wallpaper;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * An item of the audio player; this app has none, so it carries nothing.
 */
public class AudioItem implements Parcelable {
	@Override
	public int describeContents() {
		return 0;
	}

	/**
	 * Nothing is written, so an item read back from a parcel is always empty.
	 */
	@Override
	public void writeToParcel(Parcel dest, int flags) {
	}
}
