// Stand-in for DataEye's account reporting (analytics, not rebuilt): it does nothing.
package com.dataeye;

public class DCAccount {
    public static void logout() {
    }
}
