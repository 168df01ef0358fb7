// Stand-in for the ad SDK's ad request: it asks the ad service for nothing.
package com.google.ads;

public class AdRequest {
}
