/*
 * Callback interface that receives one ping result code as an int.
 */
package com.dravazo.manager;

public interface PingListener {
      public void onPing(int code);
}
