/*
 * Holds one string constant naming the app's C2D_MESSAGE permission for other code to reference.
 */
package com.zennotia.siam.sigurih;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.zennotia.siam.sigurih.permission.C2D_MESSAGE";
    }
}
