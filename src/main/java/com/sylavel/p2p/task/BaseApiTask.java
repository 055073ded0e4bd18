/*
 * Shared AsyncTask base whose buildErrorBundle turns a failed API call into a Bundle for the
 * tasks' Handlers.
 */
package com.sylavel.p2p.task;

import android.os.AsyncTask;
import android.os.Bundle;

import com.sylavel.p2p.exception.ApiServerException;

import java.io.IOException;

public abstract class BaseApiTask<Params, Progress, Result> extends AsyncTask<Params, Progress, Result>
{
    /**
     * 构建错误信息
     */
    protected Bundle buildErrorBundle(Exception exp, int bundleKey){
    	Bundle bundle = new Bundle();
		bundle.putInt("what", bundleKey);
		
    	if(exp instanceof ApiServerException){
    		bundle.putInt("what", 1003);
    		bundle.putString("msg", exp.getMessage());
    	}else if(exp instanceof IOException){
    		bundle.putInt("what", 1002);
    		bundle.putString("msg", exp.getMessage());
    	}
    	
    	// The caller's code is stored under asytaskKey whatever the exception type. An IOException
    	// in a 2001 task gives what 1002 and asytaskKey 2001; other exception types leave what at
    	// 2001.
    	bundle.putInt("asytaskKey", bundleKey);
    	return bundle;
    }
}
