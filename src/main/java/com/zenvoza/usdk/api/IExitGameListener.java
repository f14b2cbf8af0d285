/*
 * Callback that a plugin's exit invokes once the player confirms leaving the game.
 */
package com.zenvoza.usdk.api;

public interface IExitGameListener {

    void onSdkExit();
}
