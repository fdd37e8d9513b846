// Stand-in for com.facebook.CallbackManager (Facebook Android SDK 4.x): routes login results to the
// callback registered for them. The stand-in login needs no other activity, so it delivers its result
// straight to the callback and onActivityResult finds nothing of its own (returns false).
package com.facebook;

import android.content.Intent;

import com.facebook.internal.CallbackManagerImpl;

public interface CallbackManager {

    boolean onActivityResult(int requestCode, int resultCode, Intent data);

    class Factory {
        public static CallbackManager create() {
            return new CallbackManagerImpl();
        }
    }
}
