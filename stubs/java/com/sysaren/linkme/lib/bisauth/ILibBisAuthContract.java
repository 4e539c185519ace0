/*
 * Stand-in for the app's sign-in module, which is not part of this library. Nobody is signed in,
 * so getOpenId gives "".
 */
package com.sysaren.linkme.lib.bisauth;

public interface ILibBisAuthContract {

    String getOpenId();

    class Factory {
        private static ILibBisAuthContract instance = new ILibBisAuthContract() {
            @Override
            public String getOpenId() {
                return "";
            }
        };

        public static ILibBisAuthContract getSingleInstance() {
            return instance;
        }
    }
}
