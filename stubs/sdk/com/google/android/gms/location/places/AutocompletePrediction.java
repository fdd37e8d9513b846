// Stand-in for com.google.android.gms.location.places.AutocompletePrediction (play-services-places
// 11.x-16.x): one suggested place; the texts come with the given style on the parts the query matched.
package com.google.android.gms.location.places;

import android.text.style.CharacterStyle;

public interface AutocompletePrediction {

    String getPlaceId();

    CharSequence getFullText(CharacterStyle matchStyle);

    CharSequence getPrimaryText(CharacterStyle matchStyle);

    CharSequence getSecondaryText(CharacterStyle matchStyle);
}
