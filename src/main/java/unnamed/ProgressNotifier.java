/*
 * Forwards transfer callbacks to the UI by posting Messages to the handler that SmsShowActivity
 * returns for the owner's activity. State goes in arg1; current and total go in arg1 and arg2.
 * Download callbacks are forwarded only in mode 0, the value the one-argument constructor leaves.
 * Upload callbacks are always forwarded.
 */
package unnamed;

import android.os.Message;

import com.belvodor.freemessage.ui.SmsShowActivity;

class ProgressNotifier implements TransferListener {
	final ShowWorkerHandler owner;
	private int mode;

	public ProgressNotifier(ShowWorkerHandler owner) {
		this.owner = owner;
	}
	
	public ProgressNotifier(ShowWorkerHandler owner, int mode) {
		this.owner = owner;
		this.mode = mode;
	}
	
	@Override
	public void onDownloadState(int state) {
		if(mode == 0) {
			// Each callback takes a fresh Message from obtainMessage and posts it with
			// sendToTarget, so it is handled later on the handler's thread.
			Message message = SmsShowActivity.getHandler(owner.activity).obtainMessage(2008);
			message.arg1 = state;
			message.sendToTarget();
		}
	}

	@Override
	public void onDownloadProgress(int current, int total) {
		if(mode == 0) {
			Message message = SmsShowActivity.getHandler(owner.activity).obtainMessage(2007);
			message.arg1 = current;
			message.arg2 = total;
			message.sendToTarget();
		}
	}
	
	@Override
	public void onUploadState(int state) {
		Message message = SmsShowActivity.getHandler(owner.activity).obtainMessage(2011);
		message.arg1 = state;
		message.sendToTarget();
	}
	
	@Override
	public void onUploadProgress(int current, int total) {
		Message message = SmsShowActivity.getHandler(owner.activity).obtainMessage(2010);
		message.arg1 = current;
		message.arg2 = total;
		message.sendToTarget();
	}
	
}
