// Stand-in for the TV platform's system manager (vendor jar, not served); the game SDK only holds a field of this type.
package com.jamdeo.tv;

public class SystemManager {
}
