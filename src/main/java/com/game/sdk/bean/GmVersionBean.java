package com.game.sdk.bean;

import java.io.Serializable;

/**
 * The "gmversion" of the info.php reply.
 */
public class GmVersionBean implements Serializable {
}
