/*
 * Callbacks for an asynchronous task's stages: before it runs, its string result, cancellation and
 * a socket timeout.
 */
package com.melveria.bluecanvasuserapp2.controller.callback;

public interface IAsyncTaskCallback
{
    void onPreExecute(Object param);
    void onPostExecute(String result);
    void onCancelled();
    void onSocketTimeOut();

}
