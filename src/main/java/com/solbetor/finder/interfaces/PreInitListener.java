/*
 * Three no-argument callbacks report whether a pre-init step succeeded, failed or was cancelled.
 */
package com.solbetor.finder.interfaces;

public interface PreInitListener {

	public void preInitSuccess();
	public void preInitFailed();
	public void preInitCancelled();
}
