package com.umeng.soexample;

/**
 * Callback for the result of a request.
 * @param <T>
 */
public abstract class ResultCallback<T>{

    /**
     * onFailure defaults to doing nothing, so a subclass only has to implement onSuccess. The type
     * parameter is not used by either method.
     */
    public abstract void onSuccess();

    public void onFailure(){
    }
}
