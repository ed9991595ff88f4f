// Stand-in for AppLovin MAX (com.applovin), written for this build: initialisation reports done, every load reports no fill.
package com.applovin.mediation;

public interface MaxReward {
}
