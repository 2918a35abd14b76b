/*
 * Holds the app's custom permission name as a string constant.
 */
package com.norrino.DinoAR;

public final class Manifest
{
	public static final class permission
	{
		public static final String C2D_MESSAGE = "com.norrino.DinoAR.permission.C2D_MESSAGE";
	}
}
