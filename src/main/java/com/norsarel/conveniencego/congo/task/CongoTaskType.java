/*
 * Selects the single service call that a CongoTask runs in doInBackground.
 */
package com.norsarel.conveniencego.congo.task;

public enum CongoTaskType {	
	GET_COMPANY_INFO,
	GET_COMPANY_MANIFEST,
	GET_CONTENT,
	GET_ITEM_CONFIG,
	START_TRANSACTION, 
	SUSPEND_TRANSACTION, 
	RESUME_TRANSACTION,
	LOOKUP_QRCODE
};
