package com.solsatra.adsmanager.OfferWall;

/**
 * An offer wall handed to the game. No provider of this project serves one, so it has no members
 * of its own yet.
 */
public abstract class BaseOfferWallObject {
}
