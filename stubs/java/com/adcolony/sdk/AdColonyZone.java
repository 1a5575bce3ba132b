// Stand-in for AdColony's zone, as handed to a request that was not filled.
package com.adcolony.sdk;

public class AdColonyZone {
}
