/*
 * Empty class with no fields or methods; it carries no data.
 */
package com.game.sdk.domain;

public class Proclamation {
}
