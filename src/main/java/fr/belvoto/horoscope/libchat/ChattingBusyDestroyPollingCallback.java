package fr.belvoto.horoscope.libchat;

/**
 * Callback from the Chatting service that destroys the polling if not done yet.
 */
final class ChattingBusyDestroyPollingCallback implements Callback {
	
	final ChattingBusy busy;
	
	/**
	 * Constructor.
	 * 
	 * @param busy
	 */
	ChattingBusyDestroyPollingCallback(ChattingBusy busy) {
		this.busy = busy;
	}

	@Override
	public final void onUpdate() {
		busy.activity.runOnUiThread(new Runnable() {
			@Override
			public final void run() {
				// destruction du polling
				try {
					if(!SessionManager.getInstance().isDestroyed()) { // deja detruit ?
						busy.destroyPolling();
					}
				}
				catch(Exception ex) {
					ex.printStackTrace();
				}
			}
		});
	}
	
}
