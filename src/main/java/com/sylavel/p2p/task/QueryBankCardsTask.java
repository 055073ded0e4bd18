/*
 * Adds nothing to UpdateWithSessionTask: the constructor only hands over the Handler that receives
 * the posted result.
 */
package com.sylavel.p2p.task;

import android.os.Handler;

/**
 * Queries the session user's bank cards for a platType ("query", platType) and posts the result
 * with code 3005: the same request as UpdateWithSessionTask.
 */
public class QueryBankCardsTask extends UpdateWithSessionTask {

	public QueryBankCardsTask(Handler handler) {
		super(handler);
	}
}
