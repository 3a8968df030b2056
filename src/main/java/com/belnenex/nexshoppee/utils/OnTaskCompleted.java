package com.belnenex.nexshoppee.utils;

/**
 * Receives the reply text of a MakeNetworkCall.
 */
public interface OnTaskCompleted {
    void getReponseFromAsyncTask(String response);
}
