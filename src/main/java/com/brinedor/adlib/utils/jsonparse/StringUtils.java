package com.brinedor.adlib.utils.jsonparse;

/**
 * The game's string helpers under the ad library's name.
 */
public class StringUtils extends com.fendedex.game.wordguess.utils.jsonparse.StringUtils {
}
