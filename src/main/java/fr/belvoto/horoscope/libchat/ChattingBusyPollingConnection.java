/*
 * Connects the busy screen to the polling service. Once bound, it calls removeListener once for
 * each listener the service reports, then registers this screen's two callbacks. Disconnection
 * does nothing.
 */
package fr.belvoto.horoscope.libchat;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
   Service connection for the Chatting service.
 */
final class ChattingBusyPollingConnection implements ServiceConnection {
	
	final ChattingBusy chattingBusy;
	private final Callback firstCallback;
	private final Callback secondCallback;

	ChattingBusyPollingConnection(ChattingBusy chattingBusy, Callback firstCallback, Callback secondCallback) {
		this.chattingBusy = chattingBusy;
		this.firstCallback = firstCallback;
		this.secondCallback = secondCallback;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		// The binder must be a ServiceBinder; any other binder throws ClassCastException here.
		ChatService chattingService = ((ServiceBinder) binder).getService();
		// If getListenerCount throws NullPointerException, the count stays 0 and the two callbacks
		// are simply added.
		int nbRef = 0;
		try {
			nbRef = chattingService.getListenerCount();
		}
		catch(NullPointerException ex) {	
		}
		// Both branches add the same two callbacks in the same order. With 3 listeners reported,
		// removeListener runs 3 times before the adds.
		if(nbRef!= 0) {
			for(int i =0; i < nbRef;i++) {
				chattingService.removeListener();
			}
			chattingService.addListener(firstCallback);
			chattingService.addListener(secondCallback);
		}
		else {
			chattingService.addListener(firstCallback);
			chattingService.addListener(secondCallback);
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		;
	}

}
