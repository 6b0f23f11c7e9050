// Stand-in for the Play Games sign-in base activity, under the short name the app uses. It signs
// in at once when asked (T()) and reports the silent sign-in at start as failed while signed out.
package com.google.a.a.a;

import android.app.Activity;

import com.google.android.gms.common.api.GoogleApiClient;

public class a extends Activity
{
	private final GoogleApiClient client = new GoogleApiClient();
	private boolean signedIn;
	
	@Override
	protected void onStart() {
		super.onStart();
		if (!signedIn)
			l();
	}
	
	/** The games client. */
	public GoogleApiClient R() {
		return client;
	}
	
	/** Whether the player is signed in. */
	public boolean S() {
		return signedIn;
	}
	
	/** Signs the player in. */
	public void T() {
		signedIn = true;
		m();
	}
	
	/** Sign-in failed. */
	public void l() {
	}
	
	/** Sign-in succeeded. */
	public void m() {
	}
}
