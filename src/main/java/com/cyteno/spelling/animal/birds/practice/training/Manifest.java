/*
 * Holds the package-qualified name of the C2D_MESSAGE permission as a string constant.
 */
package com.cyteno.spelling.animal.birds.practice.training;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.cyteno.spelling.animal.birds.practice.training.permission.C2D_MESSAGE";
    }
}
