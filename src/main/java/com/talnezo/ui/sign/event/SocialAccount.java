/*
 * Parcelable pair of a provider code and a token. writeToParcel writes the int and then the
 * string, and the Parcel constructor reads them back in that same order, so the two must change
 * together. The public constructor keeps any provider value, but unparcelling folds every value
 * other than 1 to 0. For example, an account built with 5 writes 5 and comes back as 0, while
 * getProviderName returns the same name for both.
 */
package com.talnezo.ui.sign.event;

import android.os.Parcel;
import android.os.Parcelable;

public class SocialAccount implements Parcelable {
	private final int provider;
	private final String token;

	public static final Creator<SocialAccount> CREATOR = new Creator<SocialAccount>() {
		@Override
		public SocialAccount createFromParcel(Parcel in) {
			return new SocialAccount(in);
		}

		@Override
		public SocialAccount[] newArray(int size) {
			return new SocialAccount[size];
		}
	};

	protected SocialAccount(Parcel in) {
		// 1 = Facebook, qualquer outro valor = Google.
		this.provider = in.readInt() == 1 ? 1 : 0;
		this.token = in.readString();
	}

	public SocialAccount(int provider, String token) {
		this.provider = provider;
		this.token = token;
	}

	public int getProvider() {
		return provider;
	}

	public String getToken() {
		return token;
	}

	public String getProviderName() {
		return provider == 1 ? "facebook" : "google";
	}

	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public void writeToParcel(Parcel dest, int flags) {
		dest.writeInt(provider);
		dest.writeString(token);
	}
}
