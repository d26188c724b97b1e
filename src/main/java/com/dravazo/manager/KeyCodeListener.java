/*
 * Callback interface that receives one key code as an int.
 */
package com.dravazo.manager;

public interface KeyCodeListener {

    void onKeyCode(int code);

}
