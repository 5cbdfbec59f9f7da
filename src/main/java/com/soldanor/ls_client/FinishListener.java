package com.soldanor.ls_client;

/**
 * Implemented by SendMessageDispatcher and registered through ConnectionControl.setListener.
 */
interface FinishListener {
  
  public void onFinished();

}
