/*
 * Holds the app's C2D_MESSAGE permission name as a constant string.
 */
package com.zenmerex.cushion_quiz;

public final class Manifest {
    public static final class permission {
    	public static final String C2D_MESSAGE=
    		"com.zenmerex.cushion_quiz.permission.C2D_MESSAGE";
    }
}
