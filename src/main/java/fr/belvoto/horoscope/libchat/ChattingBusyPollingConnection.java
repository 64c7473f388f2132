package fr.belvoto.horoscope.libchat;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

/**
   Service connection for the Chatting service.
 */
final class ChattingBusyPollingConnection implements ServiceConnection {
	
	final ChattingBusy ChattingBusy;
	private final Callback callback1;
	private final Callback callback2;

	ChattingBusyPollingConnection(ChattingBusy ChattingBusy, Callback callback1, Callback callback2) {
		this.ChattingBusy = ChattingBusy;
		this.callback1 = callback1;
		this.callback2 = callback2;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		ChatService chattingService = ((ServiceBinder) binder).getService();
		int nbRef = 0;
		try {
			nbRef = chattingService.getListenerCount();
		}
		catch(NullPointerException ex) {	
		}
		if(nbRef!= 0) {
			for(int i =0; i < nbRef;i++) {
				chattingService.removeListener();
			}
			chattingService.addListener(callback1);
			chattingService.addListener(callback2);
		}
		else {
			chattingService.addListener(callback1);
			chattingService.addListener(callback2);
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		;
	}

}
