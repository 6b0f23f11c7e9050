// Stand-in for the Play services client that the sign-in activity hands to Games.
package com.google.android.gms.common.api;

public class GoogleApiClient
{
}
