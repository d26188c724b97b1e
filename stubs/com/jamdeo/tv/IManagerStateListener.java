// Stand-in for the TV platform's manager state listener (vendor jar, not served); the game SDK implements it with no members.
package com.jamdeo.tv;

public interface IManagerStateListener {
}
