package com.fendedex.game.wordguess.utils.jsonparse;

/**
 * The ad library's string helpers under the game's name.
 */
public class StringUtils extends com.brinedor.adlib.utils.jsonparse.StringUtils {
}
