// Stand-in for Catch Indicator's DiscoveryStatus (small working replacement).
package com.levelscraft7.catchindicator.client;

public enum DiscoveryStatus { CAUGHT, SEEN, UNKNOWN }
