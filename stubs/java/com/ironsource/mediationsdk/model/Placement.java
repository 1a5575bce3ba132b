// Stand-in for IronSource's placement, as handed to the reward callback.
package com.ironsource.mediationsdk.model;

public class Placement {
}
