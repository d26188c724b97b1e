/*
 * Creating a ScreenManager constructs a ScreenManagerService, which performs the screen service
 * lookup.
 */
package com.dravazo.manager;

public class ScreenManager {

  public ScreenManager () {  
     new ScreenManagerService();
  }
}
