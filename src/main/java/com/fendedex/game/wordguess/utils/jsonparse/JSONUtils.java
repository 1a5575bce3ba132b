package com.fendedex.game.wordguess.utils.jsonparse;

/**
 * The ad library's null-safe JSON getters under the game's name.
 */
public class JSONUtils extends com.brinedor.adlib.utils.jsonparse.JSONUtils {
}
