package com.zenvodor.mirrorphotoeffecteditor;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
