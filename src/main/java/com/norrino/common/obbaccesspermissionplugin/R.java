package com.norrino.common.obbaccesspermissionplugin;

public final class R
{
	public static final class string
	{
		public static final int ObbAccessPermissionMessage = 2131492864;
		public static final int ObbAccessPermissionSettingsButton = 2131492865;
	}
}
